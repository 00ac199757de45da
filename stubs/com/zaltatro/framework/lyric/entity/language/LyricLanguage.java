// Stand-in for the host app's second lyric language name: the original lines, or the lines with their translation.
package com.zaltatro.framework.lyric.entity.language;

public enum LyricLanguage {
    ORIGIN, TRANSLATION
}
