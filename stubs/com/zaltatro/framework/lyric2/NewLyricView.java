// Stand-in for the host app's lyric view with its style setters.
package com.zaltatro.framework.lyric2;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.framework.lyric.option.language.LyricLanguage;

public class NewLyricView extends BaseLyricView {
    public NewLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCellMargin(int px) {
        cellMargin = px;
    }

    public void setFrontColor(int color) {
        frontColor = color;
    }

    public void setNotPlayColor(int color) {
        notPlayColor = color;
    }

    public void setDefaultMsgColor(int color) {
        defaultMsgColor = color;
    }

    /** The first language name: the view shows the lyric's own lines whatever it is given. */
    public void setLanguage(LyricLanguage language) {
    }

    /** The second language name: TRANSLATION shows each line's translation under it. */
    public void setLanguage(com.zaltatro.framework.lyric.entity.language.LyricLanguage language) {
        showTranslation = language == com.zaltatro.framework.lyric.entity.language.LyricLanguage.TRANSLATION;
        invalidate();
    }
}
