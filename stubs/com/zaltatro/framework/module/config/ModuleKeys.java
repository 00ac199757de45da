// Stand-in for the host app's module key constants.
package com.zaltatro.framework.module.config;

public class ModuleKeys {
    public static final String LYRIC_MAKER = "moduleLyricMaker";
}
