/*
 * Hosts a two-tab page of the lyrics the user made: a local tab and an upload tab, shown as child
 * fragments inside a swipe delegate under a title bar. onActivityCreated enables and sets up the
 * delegates first. It then fills subFragments, either with new children or with the ones the child
 * fragment manager restored. onResume and onPause pass through to each child's onPageResume and
 * onPagePause, so the children start and stop their own work along with this page.
 */
package com.zaltatro.android.lyricmaker.mylyric;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.SwipeCallbacks;
import com.zaltatro.android.common.delegate.SwipeDelegate;
import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.android.lyricmaker.mylyric.local.MyLocalLyricMakeFragment;
import com.zaltatro.android.lyricmaker.mylyric.upload.MyUploadLyricMakerFragment;

/**
 * 我制作的歌词主页面
 */
public class MyLyricMakeMainFragment extends DelegateFragment implements SwipeCallbacks.OnSwipeListener {

    /**
     * Indexed by tab: slot 0 is the local page and slot 1 the upload page, matching tagNames and
     * tabTitles. A slot stays null if a restored child is not found.
     */
    private MyLyricMakeSubFragment[] subFragments = new MyLyricMakeSubFragment[2];
    private MyLocalLyricMakeFragment localFragment;
    private MyUploadLyricMakerFragment uploadFragment;
    private int currentIndex = 0;
    /**
     * Each tag is given to addPage and later used with findFragmentByTag after recreation, so both
     * uses depend on these same strings.
     */
    private final String[] tagNames = {"LYRIC_MAKE_LOCAL", "LYRIC_MAKE_UPLOAD"};
    private final String[] tabTitles = {"未上传", "已上传"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lym_my_make_lyric_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before initSwipeTabs, which calls getSwipeDelegate and needs the delegates that
        // initTitleBar enables and initializes.
        initTitleBar();
        initSwipeTabs(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Slots can be null when a child was not found on restore. For example, the local page
        // re-registers its broadcast receiver on this call.
        for (MyLyricMakeSubFragment f : subFragments) {
            if (f != null) {
                f.onPageResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (MyLyricMakeSubFragment f : subFragments) {
            if (f != null) {
                f.onPagePause();
            }
        }
    }

    private void initSwipeTabs(Bundle savedInstanceState) {
        getSwipeDelegate().setOffscreenPageLimit(2);
        SwipeDelegate.PageBuilder builder = new SwipeDelegate.PageBuilder();
        for (int i = 0; i < subFragments.length; i++) {
            // On recreation the child fragment manager has already restored the children, so they
            // are looked up by tag instead of being built again.
            if (savedInstanceState != null) {
                subFragments[i] = (MyLyricMakeSubFragment) getChildFragmentManager().findFragmentByTag(tagNames[i]);
                if (i == 0) {
                    localFragment = (MyLocalLyricMakeFragment) subFragments[0];
                }
                if (i == 1) {
                    uploadFragment = (MyUploadLyricMakerFragment) subFragments[1];
                }
            } else {
                switch (i) {
                    case 0:
                        localFragment = new MyLocalLyricMakeFragment();
                        subFragments[0] = localFragment;
                        break;
                    case 1:
                        uploadFragment = new MyUploadLyricMakerFragment();
                        // Only the upload page receives this fragment's own arguments.
                        uploadFragment.setArguments(getArguments());
                        subFragments[1] = uploadFragment;
                        break;
                    default:
                        break;
                }
            }
            // A tab whose restored child is missing is left out, so fewer than two tabs can be
            // shown.
            if (subFragments[i] != null) {
                builder.addPage(subFragments[i], tabTitles[i], tagNames[i]);
            }
        }
        getSwipeDelegate().setPages(builder);
        getSwipeDelegate().getTabView().setTabStyle(R.color.white, R.drawable.lym_my_lyric_tab_text, 15);
        getSwipeDelegate().getTabView().setTabIndicatorColor(getResources().getColor(R.color.skin_common_widget));
    }

    /**
     * The swipe delegate is enabled with this fragment as its listener before initDelegates runs.
     * The title bar then hides its menu and search buttons.
     */
    private void initTitleBar() {
        enableTitleDelegate();
        enableSwipeDelegate(this);
        initDelegates();
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setBackgroundResource(com.zaltatro.common.R.drawable.skin_title);
        getTitleDelegate().setTitle(("我制作的歌词"));
    }

    public boolean hasPlayingBar() {
        return false;
    }

    public boolean hasMenu() {
        return false;
    }

    public boolean canSlide() {
        return true;
    }

    /**
     * Required by OnSwipeListener; page, scroll and tab-click events need no handling here.
     */
    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onTabClicked(int arg0) {

    }
}
