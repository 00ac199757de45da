// Stand-in for the host app's lyric display language.
package com.zaltatro.framework.lyric.option.language;

public enum LyricLanguage {
    DEFAULT
}
