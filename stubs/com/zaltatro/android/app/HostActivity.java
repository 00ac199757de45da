// Stand-in for the host app's launcher activity: a stack of pages, each with its own title bar.
package com.zaltatro.android.app;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.R;
import com.zaltatro.framework.router.FragmentRouter;

import java.util.ArrayList;
import java.util.List;

public class HostActivity extends Activity {
    /** Intent extras: the page to open (a registered key or a fragment class name) and its arguments. */
    public static final String EXTRA_PAGE = "page";
    public static final String EXTRA_ARGS = "args";

    private static HostActivity current;
    private final List<Fragment> pages = new ArrayList<>();
    private FrameLayout root;
    private final Object playDelegate = new Object();

    public static HostActivity getCurrent() {
        return current;
    }

    /** The host's play delegate handed to the player with a play request. */
    public Object getPlayDelegate() {
        return playDelegate;
    }

    /** The host's second name for the play delegate. */
    public Object getMusicFeesDelegate() {
        return getPlayDelegate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        root = new FrameLayout(this);
        setContentView(root);
        String page = getIntent().getStringExtra(EXTRA_PAGE);
        if (page != null) {
            FragmentRouter.getInstance().startFragment(page, getIntent().getBundleExtra(EXTRA_ARGS), false);
        }
    }

    public List<Fragment> getPages() {
        return pages;
    }

    public Fragment getTopPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public void startPage(Class<? extends Fragment> pageClass, Bundle args) {
        Fragment page;
        try {
            page = pageClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot open " + pageClass, e);
        }
        page.setArguments(args == null ? new Bundle() : args);
        Fragment top = getTopPage();
        if (top instanceof DelegateFragment) {
            ((DelegateFragment) top).onFragmentPause();
        }
        if (top != null && top.getView() != null) {
            ((View) top.getView().getParent().getParent()).setVisibility(View.GONE);
        }
        View frame = LayoutInflater.from(this).inflate(R.layout.host_page_frame, root, false);
        View content = frame.findViewById(R.id.host_page_content);
        content.setId(View.generateViewId());
        root.addView(frame);
        pages.add(page);
        if (page instanceof DelegateFragment) {
            ((DelegateFragment) page).attachPageFrame(frame);
        }
        getFragmentManager().beginTransaction().add(content.getId(), page).commitNow();
        if (page instanceof DelegateFragment) {
            final DelegateFragment started = (DelegateFragment) page;
            started.onInitSoftInputMode();
            root.post(new Runnable() {
                @Override
                public void run() {
                    started.dispatchFirstStart();
                    if (started == getTopPage()) {
                        started.onFragmentResume();
                    }
                }
            });
        }
    }

    /** Opens the page anew, closing the pages above an open instance of it and that instance. */
    public void startPageFromRecent(Class<? extends Fragment> pageClass, Bundle args) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getClass() == pageClass) {
                while (pages.size() > i) {
                    removeTop();
                }
                break;
            }
        }
        startPage(pageClass, args);
    }

    public void finishPage(Fragment page) {
        if (page != getTopPage()) {
            if (pages.remove(page)) {
                removeFrame(page);
            }
            return;
        }
        removeTop();
        Fragment top = getTopPage();
        if (top == null) {
            finish();
            return;
        }
        if (top.getView() != null) {
            ((View) top.getView().getParent().getParent()).setVisibility(View.VISIBLE);
        }
        if (top instanceof DelegateFragment) {
            ((DelegateFragment) top).onFragmentResume();
        }
    }

    /** Closes every page, as the host does before it opens one of its own main pages. */
    public void clearPages() {
        while (!pages.isEmpty()) {
            removeTop();
        }
    }

    private void removeTop() {
        Fragment page = pages.remove(pages.size() - 1);
        if (page instanceof DelegateFragment) {
            ((DelegateFragment) page).onFragmentPause();
        }
        removeFrame(page);
    }

    private void removeFrame(Fragment page) {
        View frame = page.getView() == null ? null : (View) page.getView().getParent().getParent();
        getFragmentManager().beginTransaction().remove(page).commitNow();
        if (frame != null) {
            root.removeView(frame);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment top = getTopPage();
        if (top instanceof DelegateFragment && ((DelegateFragment) top).onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && top != null) {
            finishPage(top);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
    }
}
