/*
 * PopupWindow subclass that builds its own content: a single white TextView on a translucent black
 * background, sized to wrap the text. Callers construct it and call show with the icon view, and
 * it closes on an outside touch.
 */
package com.zaltatro.android.lyricmaker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A one-time tip under a title bar icon: it points the user at the help it opens, and closes on the
 * next touch.
 */
public class TitleTipPopup extends PopupWindow {

    public TitleTipPopup(Context context) {
        super(context);
        TextView tip = new TextView(context);
        tip.setText("点这里查看歌词制作教程");
        tip.setTextColor(Color.WHITE);
        // The padding values are raw pixels, not density-scaled, so the popup's size varies with
        // screen density.
        tip.setPadding(24, 16, 24, 16);
        setContentView(tip);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside touchable because PopupWindow, on
        // older platforms, only dismisses on outside touches when it has a background.
        setBackgroundDrawable(new ColorDrawable(0xCC000000));
        setOutsideTouchable(true);
    }

    public void show(View anchor) {
        // showAsDropDown places the popup directly below the anchor, aligned to its left edge.
        showAsDropDown(anchor);
    }
}
