// Stand-in for the host app's swipe tab callbacks.
package com.zaltatro.android.common.delegate;

public class SwipeCallbacks {
    public interface OnSwipeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float offset, int offsetPixels);

        void onPageScrollStateChanged(int state);

        void onTabClicked(int position);
    }
}
