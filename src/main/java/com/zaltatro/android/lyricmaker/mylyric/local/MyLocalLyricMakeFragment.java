/*
 * Lists the user's local made lyrics and lets each be uploaded or played, acting as the view for
 * LocalLyricPresenter and as the listener for LocalLyricAdapter. The presenter and the first load
 * start in onViewCreated, and a LocalLyricChangedEvent reloads. A row click saves the lyric as
 * local music, plays it and sets waitingForPlay, and the next metachanged broadcast opens the
 * lyric result page. The receiver is registered only between onPageResume and onPagePause, which
 * the host tab page forwards.
 */
package com.zaltatro.android.lyricmaker.mylyric.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.app.LoginHelper;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.android.lyricmaker.lyricresult.LyricResultFragment;
import com.zaltatro.android.lyricmaker.mylyric.MyLyricMakeSubFragment;
import com.zaltatro.android.lyricmaker.mylyric.entity.LocalLyricChangedEvent;
import com.zaltatro.android.lyricmaker.mylyric.entity.LyricFileItem;
import com.zaltatro.android.lyricmaker.mylyric.entity.LyricUploadedEvent;
import com.zaltatro.android.lyricmaker.state.LyricDraft;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.datacollect.view.KgListView;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.lyric.data.LyricRecord;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceLyricTask;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 未上传
 */
public class MyLocalLyricMakeFragment extends MyLyricMakeSubFragment implements LocalLyricView, LocalLyricAdapter.OnItemActionListener {

    private KgListView listView;
    private View emptyView;
    private LocalLyricAdapter adapter;

    private LocalLyricPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lym_my_make_lyric_local_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is built with each view, so loads report to the widgets of the current
        // view.
        presenter = new LocalLyricPresenter(getContext(), this);
        listView = (KgListView) view.findViewById(R.id.lym_list_view_local_lyric);
        emptyView = view.findViewById(R.id.lym_empty_view);
        presenter.loadLocalLyrics();

        // Paired with the unregister in onDestroyView, so events are received only while this view
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because of the onEventMainThread name, EventBus calls this on the main thread; it reloads
     * the list from the database.
     */
    public void onEventMainThread(LocalLyricChangedEvent event) {
        presenter.loadLocalLyrics();
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        registerMetaChangedReceiver();
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
        // Paired with the registration in onPageResume, so song changes are heard only while the
        // page is resumed.
        BroadcastHelper.unregisterReceiver(metaChangedReceiver);
    }

    private void registerMetaChangedReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.music.metachanged");
        BroadcastHelper.registerReceiver(metaChangedReceiver, filter);
    }

    @Override
    public void hideViews() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void showOfflineTip() {
        DisplayUtil.showOfflineDialog(getContext());
    }

    @Override
    public void goLogin() {
        LoginHelper.startLogin(this);
    }

    @Override
    public void showToast(String message) {
        ToastUtil.show(getContext(), message);
    }

    @Override
    public void showLyrics(List<LyricFileItem> items) {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // The adapter is built once per list view over the presenter's list. Later loads refill
        // that same list in place, so a notify is enough.
        if (listView.getAdapter() == null) {
            adapter = new LocalLyricAdapter(getContext(), items);
            adapter.setOnItemActionListener(this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmpty() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        ((TextView)emptyView.findViewById(R.id.lym_empty_text)).setText("本地没有未上传的歌词");
    }

    @Override
    public void onUploadSuccess(LyricFileItem item, int position) {
        ToastUtil.show(getContext(), "上传成功");
        // Removes the row from the adapter's list, which is the presenter's lyricItems, and
        // switches to the empty view when none are left. It then posts LyricUploadedEvent.
        adapter.removeItem(position);
        if (adapter.getCount() == 0) {
            showEmpty();
        }
        EventBus.getDefault().post(new LyricUploadedEvent());
    }

    @Override
    public void playMusic(KGMusic music) {
        // Set before playback starts, so the metachanged broadcast that follows opens the result
        // page.
        waitingForPlay = true;
        KGMusic[] musics = {music};
        PlaybackServiceUtil.playAll(getContext(), musics, true, getPagePath(), getContext().getPlayDelegate());
    }

    /**
     * Lyric of the last clicked row; openLyricResult reads its name, artist and path when the
     * broadcast arrives.
     */
    private LyricRecord playingLyric;

    @Override
    public void onItemClick(int position, LyricFileItem item) {
        // Stored before the save starts, so a second click before playback changes which lyric the
        // result page opens.
        playingLyric = item.getLyricInfo();
        presenter.saveAsLocalMusic(item);
        BackgroundServiceUtil.trace(new EasyTraceLyricTask(getContext(), EasyTraceEvent.LOCAL_LYRIC_CLICK).setSvar1("未上传-本地歌词"));
    }

    @Override
    public void onUploadClick(int position, LyricFileItem item) {
        presenter.uploadLyric(item, position);
    }

    private boolean waitingForPlay = false;
    private BroadcastReceiver metaChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 点击条目开始播放后，在播放切换时打开歌词结果页
            if ("com.zaltatro.android.music.metachanged".equals(action)) {
                // Cleared at once, so only the first song change after a click opens the page;
                // later changes are ignored until the next click.
                if (waitingForPlay) {
                    waitingForPlay = false;
                    openLyricResult();
                }
            }
        }
    };

    /**
     * Puts the title and artist into the shared LyricDraft, then opens LyricResultFragment with
     * the lyric path and mode 3.
     */
    private void openLyricResult() {
        LyricDraft.getInstance().setTitle(playingLyric.getSongName());
        LyricDraft.getInstance().setArtist(playingLyric.getArtist());
        Bundle bundle = new Bundle();
        bundle.putString("path", playingLyric.getPath());
        bundle.putInt("mode", 3);
        startFragment(LyricResultFragment.class, bundle);
    }
}
