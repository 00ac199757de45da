// Stand-in for the host app's title bar delegate: binds one page's title bar (back icon, title, right buttons).
package com.zaltatro.android.common.delegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.R;

public class TitleDelegate {
    public interface TitleBackListener {
        void onBackClick(View v);
    }

    public interface TitleBackClickListener extends TitleBackListener {
    }

    public interface OnBackClickListener extends TitleBackListener {
    }

    public interface TitleClickListener {
        void onRightClick(View v);
    }

    public interface OnRightIconClickListener {
        void onRightIconClick(View v);
    }

    protected final DelegateFragment fragment;
    private final View bar;
    private TitleBackListener backListener;

    public TitleDelegate(DelegateFragment fragment, View pageFrame) {
        this.fragment = fragment;
        this.bar = pageFrame.findViewById(R.id.host_title_bar);
        getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBackClick(v);
                } else {
                    TitleDelegate.this.fragment.finish();
                }
            }
        });
    }

    void show() {
        bar.setVisibility(View.VISIBLE);
    }

    public ImageView getBackIcon() {
        return (ImageView) bar.findViewById(R.id.host_title_back);
    }

    public void setBackEnabled(boolean enabled) {
        getBackIcon().setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setLeftButtonVisible(boolean visible) {
        setBackEnabled(visible);
    }

    /** The right icon, shown once a page asks for it. */
    public ImageView getRightIcon() {
        ImageView icon = (ImageView) bar.findViewById(R.id.host_title_right_icon);
        icon.setVisibility(View.VISIBLE);
        return icon;
    }

    public void setRightIcon(int resId) {
        getRightIcon().setImageResource(resId);
    }

    public void setOnRightClickListener(final TitleClickListener listener) {
        getRightIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightClick(v);
            }
        });
    }

    public void setOnRightIconClickListener(final OnRightIconClickListener listener) {
        setOnRightClickListener(new TitleClickListener() {
            @Override
            public void onRightClick(View v) {
                listener.onRightIconClick(v);
            }
        });
    }

    public void setTitle(String title) {
        ((TextView) bar.findViewById(R.id.host_title_text)).setText(title);
    }

    public void setTitleBackground(int resId) {
        bar.setBackgroundResource(resId);
    }

    public void setBackgroundResource(int resId) {
        setTitleBackground(resId);
    }

    public void setTitleSkin(int resId) {
        setTitleBackground(resId);
    }

    public void setBackIcon(int resId) {
        getBackIcon().setImageResource(resId);
    }

    public void setBackButtonIcon(int resId) {
        setBackIcon(resId);
    }

    public void setBackButtonResource(int resId) {
        setBackIcon(resId);
    }

    public void setOnBackListener(TitleBackListener listener) {
        backListener = listener;
    }

    public void setOnBackClickListener(TitleBackListener listener) {
        backListener = listener;
    }

    /** The stand-in's bar has no menu, search or extra buttons: these only keep the pages' calls. */
    public void setMenuVisible(boolean visible) {
    }

    public void setMenuButtonVisible(boolean visible) {
    }

    public void setSearchVisible(boolean visible) {
    }

    public void setRightButtonVisible(boolean visible) {
    }

    public void setSearchButtonVisible(boolean visible) {
    }

    public void setSearchEnabled(boolean enabled) {
    }

    public void setMenuEnabled(boolean enabled) {
    }
}
