// Stand-in for the host app's own pages that the module opens by key (home, player, web page): a plain page showing what it was given.
package com.zaltatro.android.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

public class HostPage extends DelegateFragment {
    public static final String KEY = "host_page_key";

    public static boolean isHostPage(String key) {
        return key.isEmpty() || key.endsWith("@PlayerFragment") || key.endsWith("WebFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setTextSize(18);
        text.setPadding(32, 32, 32, 32);
        return text;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String key = getArguments().getString(KEY, "");
        String title;
        String body;
        if (key.endsWith("@PlayerFragment")) {
            title = "播放";
            body = PlaybackServiceUtil.getDisplayName() + (PlaybackServiceUtil.isPlaying() ? "\n播放中" : "\n已暂停");
        } else if (key.endsWith("WebFragment")) {
            title = getArguments().getString("web_title", "网页");
            body = getArguments().getString("web_url", "");
        } else {
            title = "首页";
            body = "";
        }
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(title);
        ((TextView) getView()).setText(body);
    }
}
