// Stand-in for the host app's page base class: a Fragment with the host hooks the pages override and call.
package com.zaltatro.android.common.delegate;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zaltatro.android.app.HostActivity;

import java.util.concurrent.CountDownLatch;

public class DelegateFragment extends Fragment {
    private final CountDownLatch firstStart = new CountDownLatch(1);
    private View pageFrame;
    private TitleBarDelegate titleDelegate;
    private ProgressDialog progressDialog;
    private SwipeDelegate swipeDelegate;

    /** The host's page frame: this page's title bar and its content. */
    public void attachPageFrame(View frame) {
        pageFrame = frame;
    }

    private HostActivity host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (HostActivity) context;
    }

    /** The host activity the page was attached to; it stays set once the page is closed, as the host's does. */
    @Override
    public HostActivity getContext() {
        // Android's own Fragment.getContext gives null once the fragment is detached from its
        // activity; this override keeps returning the host activity it was attached to.
        return host;
    }

    public Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    public View findViewById(int id) {
        View view = getView() == null ? null : getView().findViewById(id);
        if (view == null && pageFrame != null) {
            view = pageFrame.findViewById(id);
        }
        return view;
    }

    public boolean hasPlayingBar() {
        return true;
    }

    public boolean hasMenu() {
        return true;
    }

    public boolean canSlide() {
        return true;
    }

    public void onFragmentFirstStart() {
    }

    public void onFragmentResume() {
    }

    public void onFragmentPause() {
    }

    public void onInitSoftInputMode() {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** Called by the host once the page is on screen for the first time. */
    public void dispatchFirstStart() {
        if (firstStart.getCount() > 0) {
            firstStart.countDown();
            onFragmentFirstStart();
        }
    }

    /** Blocks the calling (background) thread until the page has started. */
    public void waitForFragmentFirstStart() {
        try {
            firstStart.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The key the host knows the page by: its class name. */
    public String getPageKey() {
        return getClass().getName();
    }

    public String getPagePath() {
        Bundle args = getArguments();
        String path = args == null ? null : args.getString("page_path");
        return path == null ? getClass().getSimpleName() : path;
    }

    public void enableTitleDelegate() {
        if (titleDelegate == null) {
            titleDelegate = new TitleBarDelegate(this, pageFrame);
        }
    }

    public void initDelegates() {
        if (titleDelegate != null) {
            titleDelegate.show();
        }
    }

    public TitleBarDelegate getTitleDelegate() {
        return titleDelegate;
    }

    public void enableSwipeDelegate(SwipeCallbacks.OnSwipeListener listener) {
        if (swipeDelegate == null) {
            swipeDelegate = new SwipeDelegate(this, listener);
        }
    }

    public SwipeDelegate getSwipeDelegate() {
        return swipeDelegate;
    }

    public void startFragment(Class<? extends Fragment> page, Bundle args) {
        getContext().startPage(page, args);
    }

    public void startFragmentFromRecent(Class<? extends Fragment> page, Bundle args) {
        getContext().startPageFromRecent(page, args);
    }

    public void finish() {
        if (getActivity() != null) {
            getContext().finishPage(this);
        }
    }

    public void showToast(int resId) {
        showToast(getActivity().getString(resId));
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void showToastText(String text) {
        showToast(text);
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("请稍候...");
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void hideSoftInput() {
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
