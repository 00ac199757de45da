/*
 * Shows the signed-in user's uploaded lyrics in a paging list and lets the user either play one
 * and open its result page or save it locally. It is the view the presenter drives: presenter
 * callbacks switch which of the list, empty, refresh, login and loading panels is visible, and
 * list paging calls back into the presenter. Tapping a row records the bean and asks the presenter
 * to download it. On success playLyric starts playback and raises a flag, and the next
 * meta-changed broadcast then opens the result page with the recorded path and bean. The receiver
 * is registered only between onPageResume and onPagePause.
 */
package com.zaltatro.android.lyricmaker.mylyric.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.app.LoginHelper;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.android.lyricmaker.lyricresult.LyricResultFragment;
import com.zaltatro.android.lyricmaker.mylyric.MyLyricMakeSubFragment;
import com.zaltatro.android.lyricmaker.mylyric.entity.LyricDownloadResult;
import com.zaltatro.android.lyricmaker.mylyric.entity.LyricUploadedEvent;
import com.zaltatro.android.lyricmaker.mylyric.entity.UploadLyricBean;
import com.zaltatro.android.lyricmaker.state.LyricDraft;
import com.zaltatro.android.lyricmaker.view.LoadMoreListView;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceLyricTask;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyUploadLyricMakerFragment extends MyLyricMakeSubFragment implements LyricUploadView, UploadLyricAdapter.OnItemActionListener, LoadMoreListView.OnLoadMoreListener {

    private LoadMoreListView listView;

    private View emptyView;



    private UploadLyricAdapter adapter;

    private UploadLyricPresenter presenter;

    /**
     * Set when the login button starts the login flow; onPageResume clears it and reloads page
     * one, so the list appears after login without another tap.
     */
    private boolean pendingLogin;

    private View refreshView;

    private View loginView;

    private View loadingView;

    /**
     * The bean last tapped; openUploadedResult reads its names and state code, so onItemClick sets
     * it before starting the download whose result leads there.
     */
    private UploadLyricBean selectedLyric;

    private BroadcastReceiver metaChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // opens the result page once the chosen lyric's song has started playing
            if ("com.zaltatro.android.music.metachanged".equals(intent.getAction()) && waitingMetaChanged) {
                waitingMetaChanged = false;
                openUploadedResult();

            }

        }
    };


    /**
     * Download path from the last successful playLyric, passed to the result page under "path".
     */
    private String selectedPath;
    /**
     * True from playLyric until the next meta-changed broadcast; broadcasts arriving while it is
     * false, such as ordinary track changes, are ignored.
     */
    private boolean waitingMetaChanged = false;


    @Override


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {




        return inflater.inflate(R.layout.lym_my_make_lyric_upload_fragment, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        listView = (LoadMoreListView) view.findViewById(R.id.lym_load_more_list_view);


        // The presenter owns the list of loaded lyrics and keeps it across reloads; this fragment
        // only displays it.
        presenter = new UploadLyricPresenter(getContext(), this);

        loginView = view.findViewById(R.id.lym_login_view);
        refreshView = view.findViewById(R.id.lym_refresh_view);
        emptyView = view.findViewById(R.id.lym_empty_view);
        loadingView = view.findViewById(R.id.lym_loading_view);
        // Runs after all panel lookups, because it can call showLogin, showLoading or
        // showRefreshError at once, and those touch every panel.
        presenter.loadFirstPage();
        // Paired with unregister in onDestroyView. While registered, any LyricUploadedEvent
        // reloads page one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A change drops all appended pages and starts again from page one, with paging on again.
     */
    public void onEventMainThread(LyricUploadedEvent event) {
        listView.enableLoadMore();
        presenter.loadFirstPage();
    }

    @Override
    public void showEmpty() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loginView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showRefreshError() {
        listView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loginView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        // A new listener is set each time the error panel is shown and replaces the previous one,
        // so clicks never stack; a failure in click tracking is swallowed so the reload still
        // runs.
        refreshView.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable ignored) {
                }
                presenter.loadFirstPage();
            }
        });
    }

    @Override
    public void showLogin() {
        // Unlike the other panel methods, this leaves the list view's visibility as it is.
        loginView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loginView.findViewById(R.id.lym_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable ignored) {
                }
                pendingLogin = true;
                LoginHelper.startLogin(MyUploadLyricMakerFragment.this);
            }
        });
    }

    @Override
    public void showLoading() {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loginView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showLyrics(List<UploadLyricBean> data) {
        loginView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // The paging listener is set on every display; repeated calls simply set the same listener
        // again.
        listView.setOnLoadMoreListener(this);


        if (LogUtil.isDebug) {
            LogUtil.debug("get upload lyric", "get upload lyric size" + data.size());
            for (UploadLyricBean bean : data) {
                LogUtil.debug("get upload lyric", "get upload lyric " + bean.toString());
            }
        }

        listView.setVisibility(View.VISIBLE);

        // The presenter always passes the same list object, cleared and appended in place. Once
        // the list view has its adapter, that adapter holds this list, so notifyDataSetChanged is
        // enough.
        if (listView.getAdapter() == null) {
            // First display binds the adapter to the presenter's list, so later appends only need
            // a notify.
            adapter = new UploadLyricAdapter(getContext(), data);
            listView.setAdapter(adapter);
            adapter.setOnItemActionListener(this);


        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showToast(String tip) {
        ToastUtil.show(getContext(), tip);
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        dismissProgressDialog();
    }

    @Override
    public void showNetworkSettings() {
        DisplayUtil.showNetworkSettings(getContext());
    }

    @Override
    public void showLoadMoreLoading() {
        listView.startLoadMore();
    }

    @Override
    public void hideLoadMore() {
        listView.resetLoadMore();
    }

    @Override
    public void showNoMoreData() {
        listView.showNoMoreContent();
    }

    @Override
    public void playLyric(LyricDownloadResult result) {
        // The flag is raised before playback is requested so that the meta-changed broadcast
        // caused by this playback is the one that opens the result page.
        waitingMetaChanged = true;
        selectedPath = result.getPath();
        KGMusic kgmusic = result.getMusic();
        // Plays a one-track array holding the music record built by the presenter for the
        // downloaded lyric.
        PlaybackServiceUtil.playAll(getContext(), new KGMusic[]{kgmusic}, true, getPagePath(), getContext().getPlayDelegate());
    }

    @Override
    public void onLoadMore() {
        presenter.loadNextPage();
    }

    @Override
    public void onItemClick(int pos, UploadLyricBean bean) {
        selectedLyric = bean;
        presenter.downloadLyric(bean);
        // The trace label stays empty for any state code other than 1, 2 or 3; it only affects the
        // traced event, not navigation.
        String performText = "";
        if(bean.getStateCode() ==3){
            performText = "已上传-通过审核歌词";
        }else if(bean.getStateCode() ==1){
            performText = "已上传-未审核歌词";
        }else if(bean.getStateCode() ==2){
            performText = "已上传-未通过审核歌词";
        }
        BackgroundServiceUtil.trace(new EasyTraceLyricTask(getContext(), EasyTraceEvent.CLICK_UPLOADED_LYRIC).setSvar1(performText));

    }

    @Override
    public void onActionClick(int pos, UploadLyricBean bean) {
        presenter.saveLyricToLocal(bean);
        BackgroundServiceUtil.trace(new EasyTraceLyricTask(getContext(), EasyTraceEvent.SAVE_UPLOADED_LYRIC).setFo("我制作的歌词-已上传页面"));

    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Reload only after a login attempt started here, so ordinary resumes do not refetch page
        // one.
        if (pendingLogin) {
            pendingLogin = false;
            presenter.loadFirstPage();

            if (LogUtil.isDebug) {
                LogUtil.debug("upload lyric", "upload lyric onResume reload data");
            }

        }

        if (LogUtil.isDebug) {
            LogUtil.debug("upload lyric ", "call upload resume");
        }
        // Registered on every resume and removed on every pause, so only a visible page reacts to
        // track changes.
        registerMetaReceiver();
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
        BroadcastHelper.unregisterReceiver(metaChangedReceiver);
    }

    private void registerMetaReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.music.metachanged");
        BroadcastHelper.registerReceiver(metaChangedReceiver, filter);
    }


    private void openUploadedResult() {
        // The shared draft gets the song and singer before the result fragment starts, so that
        // page can read them.
        LyricDraft.getInstance().setTitle(selectedLyric.getSongName());
        LyricDraft.getInstance().setArtist(selectedLyric.getSingerName());

        Bundle bundle = new Bundle();
        bundle.putString("path", selectedPath);
        // The page path is the parent's "page_path" argument plus a suffix, so this fragment needs
        // arguments carrying that key.
        bundle.putString("page_path", getArguments().getString("page_path") + "/已上传");

        // State 3 maps to mode 6 and state 1 to mode 4; every other state code, including 2, falls
        // through to mode 5.
        if(selectedLyric.getStateCode()==3){
            bundle.putInt("mode", 6); // UPLOAD,审核通过
        }else if(selectedLyric.getStateCode()==1){
            bundle.putInt("mode", 4); // UPLOAD,未审核
        }else{
            bundle.putInt("mode", 5); // UPLOAD,未通过
        }
        bundle.putParcelable("upload_lyric",selectedLyric);
        startFragment(LyricResultFragment.class, bundle);
    }
}
