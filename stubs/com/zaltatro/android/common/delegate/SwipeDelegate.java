// Stand-in for the host app's swipe tab delegate: a row of tabs over the page's sub pages, one shown at a time.
package com.zaltatro.android.common.delegate;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SwipeDelegate {
    public static class PageBuilder {
        final List<Fragment> pages = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        final List<String> tags = new ArrayList<>();

        public void addPage(Fragment page, String title, String tag) {
            pages.add(page);
            titles.add(title);
            tags.add(tag);
        }
    }

    /** The tab row. */
    public class TabView {
        final LinearLayout row;
        final View indicator;

        TabView(LinearLayout row, View indicator) {
            this.row = row;
            this.indicator = indicator;
        }

        public void setTabStyle(int backgroundColorRes, int textColorRes, int textSizeSp) {
            row.setBackgroundResource(backgroundColorRes);
            for (int i = 0; i < row.getChildCount(); i++) {
                TextView tab = (TextView) row.getChildAt(i);
                tab.setTextColor(fragment.getResources().getColorStateList(textColorRes));
                tab.setTextSize(textSizeSp);
            }
        }

        public void setTabIndicatorColor(int color) {
            indicator.setBackgroundColor(color);
        }
    }

    private final DelegateFragment fragment;
    private final SwipeCallbacks.OnSwipeListener listener;
    private TabView tabView;
    private PageBuilder pages;

    public SwipeDelegate(DelegateFragment fragment, SwipeCallbacks.OnSwipeListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    /** The stand-in keeps every sub page alive, so any limit holds. */
    public void setOffscreenPageLimit(int limit) {
    }

    /** Puts the tab row and the sub pages into the page's view; the first page shows. */
    public void setPages(PageBuilder builder) {
        pages = builder;
        ViewGroup root = (ViewGroup) fragment.getView();
        LinearLayout row = new LinearLayout(fragment.getActivity());
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View indicator = new View(fragment.getActivity());
        root.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4));
        FrameLayout container = new FrameLayout(fragment.getActivity());
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        tabView = new TabView(row, indicator);
        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
        for (int i = 0; i < builder.pages.size(); i++) {
            final int position = i;
            TextView tab = new TextView(fragment.getActivity());
            tab.setText(builder.titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTabClicked(position);
                    select(position);
                }
            });
            row.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            transaction.add(container.getId(), builder.pages.get(i), builder.tags.get(i));
            if (i > 0) {
                transaction.hide(builder.pages.get(i));
            }
        }
        transaction.commit();
        row.getChildAt(0).setSelected(true);
    }

    public void select(int position) {
        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
        for (int i = 0; i < pages.pages.size(); i++) {
            tabView.row.getChildAt(i).setSelected(i == position);
            if (i == position) {
                transaction.show(pages.pages.get(i));
            } else {
                transaction.hide(pages.pages.get(i));
            }
        }
        transaction.commit();
        listener.onPageSelected(position);
    }

    public TabView getTabView() {
        return tabView;
    }
}
