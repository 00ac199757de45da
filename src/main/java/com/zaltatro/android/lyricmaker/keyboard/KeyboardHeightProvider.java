/*
 * Watches the activity's content view for layout passes and turns changes in the bottom of the
 * window's visible area into keyboard and navigation-bar callbacks. The constructor registers a
 * global-layout listener and reads the navigation bar height once. On each layout pass,
 * onLayoutChanged compares the new visible bottom with the one from the last change and measures
 * how much of the screen below the status bar is lost. A loss above one sixth of that height is
 * reported as the keyboard shown; a smaller one is reported as hidden. release unregisters the
 * listener and drops every reference.
 */
package com.zaltatro.android.lyricmaker.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.ViewTreeObserverRegister;

public class KeyboardHeightProvider {

    private Activity activity;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean keyboardVisible = false;
    private View contentView;
    /**
     * Bottom of the visible frame at the last detected change; it stays 0 until the first change,
     * which is how the navigation-bar check skips the first pass.
     */
    private int previousVisibleHeight;
    private KeyboardHeightListener listener;
    private ViewTreeObserverRegister observerRegister;
    /**
     * Read once in the constructor; 0 when the platform dimension is absent, so small changes must
     * then stay under 100 px to count as the navigation bar.
     */
    private int navigationBarHeight;

    public interface KeyboardHeightListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);

        void onNavigationBarShown(int navigationBarHeight);

        void onNavigationBarHidden(int navigationBarHeight);
    }

    public KeyboardHeightProvider(Activity activity) {
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutChanged();
            }
        };
        this.activity = activity;

        // The content FrameLayout must already have a child, so this has to be constructed after
        // the activity's content view is set.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        observerRegister = new ViewTreeObserverRegister();
        observerRegister.observe(contentView, layoutListener);
        navigationBarHeight = readNavigationBarHeight();
    }

    public void setKeyboardListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    private void onLayoutChanged() {
        // Example: a root height of 2000 and a status bar of 60 give a screen height of 1940 and a
        // threshold of 323; a visible bottom of 1200 loses 740, so onKeyboardShown(740) fires.
        int currentVisibleHeight = getVisibleBottom();
        if (currentVisibleHeight != previousVisibleHeight) {
            int screenHeight = contentView.getRootView().getHeight();
            screenHeight -= getStatusBarHeight();  //显示区域在状态栏下方
            int currentLoseHeight = screenHeight - currentVisibleHeight;
            if (currentLoseHeight > keyboardThreshold(screenHeight)) {
                if (listener != null) {
                    keyboardVisible = true;
                    listener.onKeyboardShown(currentLoseHeight);
                }
            } else {
                //Keyboard is hidden
                if (listener != null) {
                    keyboardVisible = false;
                    // The hidden callback receives the growth of the visible bottom, not the
                    // keyboard height; keyboardVisible is only updated when a listener is set.
                    listener.onKeyboardHidden(currentVisibleHeight - previousVisibleHeight);
                }
            }

            // A small change after the first layout is taken as the navigation bar showing or hiding
            if (hasNavigationBar(activity.getApplicationContext()) && previousVisibleHeight != 0
                    && Math.abs(currentVisibleHeight - previousVisibleHeight) < navigationBarHeight + 100
                    && listener != null) {
                // This runs after the keyboard branch, so one pass can report both callbacks.
                // Example: with a navigation bar height of 126, a drop of the visible bottom from
                // 1940 to 1814 (126 < 226) also reports onNavigationBarShown(126).
                if (previousVisibleHeight > currentVisibleHeight) {
                    //Navigation bar is shown
                    listener.onNavigationBarShown(previousVisibleHeight - currentVisibleHeight);
                } else {
                    //Navigation bar is hidden
                    listener.onNavigationBarHidden(currentVisibleHeight - previousVisibleHeight);
                }
            }

            // Saved only when the value changed, so repeated layouts at the same height report
            // nothing.
            previousVisibleHeight = currentVisibleHeight;
        }
    }

    /**
     * Detect if the current device has a navigation bar that displays in the bottom
     *
     * @return true if there is, otherwise false
     */
    boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        // Before Ice Cream Sandwich this always answers false, so the navigation-bar callbacks
        // never fire there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id > 0) {
                // The framework's own config flag, when present, decides the answer outright.
                hasNavigationBar = rs.getBoolean(id);
            } else {
                // Fallback: a device with neither a permanent menu key nor a hardware back key is
                // assumed to draw an on-screen navigation bar.
                boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
                boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
                if (!hasMenuKey && !hasBackKey) {
                    hasNavigationBar = true;
                }
            }
        }
        return hasNavigationBar;
    }

    /**
     * @return Navigation bar height.
     */
    private int readNavigationBarHeight() {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * @return Status bar height.
     */
    protected int getStatusBarHeight() {
        return SystemUtils.getStatusBarHeight(activity);
    }

    /**
     * To get the threshold of outside area of keyboard
     * this can determine whether the keyboard is visible
     *
     * @param screenHeight The entire height of the screen
     * @return The threshold of outside area of keyboard
     */
    private int keyboardThreshold(int screenHeight) {
        // Example: a screen height of 1940 gives 323, so any loss of more than 323 px is treated
        // as the keyboard.
        return screenHeight / 6;
    }

    /**
     * @return Bottom of the visible area on screen.
     */
    private int getVisibleBottom() {
        Rect rect = new Rect();
        // The frame is in window coordinates, so its bottom is the lowest visible pixel, which is
        // above the keyboard while it is open.
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }

    public void release() {
        // After this, any later layout callback or call into this object would dereference the
        // nulled activity and content view, so it must be the last call.
        observerRegister.destroy();
        activity = null;
        contentView = null;
        listener = null;
        observerRegister = null;
    }
}
