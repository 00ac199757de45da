/*
 * A guide page for lyric making: on view creation it enters lyric-maker mode, stops and rewinds
 * playback, and records the current song. The make and translate buttons open their editor pages
 * directly when that recorded song is the one now playing. Otherwise they set a pending flag and
 * start the song, and the playback receiver finishes the navigation on the next track-change
 * broadcast, or drops the request on a play error. The receiver listens only between resume and
 * pause. Two other controls open a web page and the user's own-lyrics list, and every click is
 * tracked.
 */
package com.zaltatro.android.lyricmaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaltatro.android.common.PlaybackController;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.lyricmaker.mylyric.MyLyricMakeMainFragment;
import com.zaltatro.android.lyricmaker.translate.TranslateLyricFragment;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.KGTransTextView;
import com.zaltatro.framework.router.FragmentRouter;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceLyricTask;

public class LyricGuideFragment extends DelegateFragment {

    private KGTransTextView requestLyricView;
    private Button makeLyricButton;
    private Button translateButton;
    /**
     * Set by the make button while another song is playing and cleared by the receiver. If both
     * pending flags are set, the receiver serves this one first and leaves the translate flag set.
     */
    private boolean waitingForMakeLyric;
    private boolean waitingForTranslateLyric;
    private BroadcastReceiver playbackReceiver;
    private Button myLyricButton;
    /**
     * Recorded once in onViewCreated and possibly null; isCurrentSongPlaying treats null as
     * already playing.
     */
    private KGSong currentSong;

    {
        // Once the requested song starts playing, continue to the pending lyric page
        playbackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Any track-change broadcast completes a pending request, not only one for
                // currentSong; playback is paused before the page opens, with the fragment's own
                // arguments.
                if ("com.zaltatro.android.music.metachanged".equals(action)) {
                    if (waitingForMakeLyric) {
                        PlaybackServiceUtil.pause();
                        waitingForMakeLyric = false;
                        startFragment(LyricAllContentEditFragment.class, getArguments());
                    } else if (waitingForTranslateLyric) {
                        PlaybackServiceUtil.pause();
                        waitingForTranslateLyric = false;
                        startFragment(TranslateLyricFragment.class, getArguments());
                    }
                } else if ("com.zaltatro.android.music.playerror".equals(action)) {
                    waitingForMakeLyric = false;
                    waitingForTranslateLyric = false;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lym_lyric_make_guide_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with notifyLyricChanged in onDestroy.
        LyricPlaybackController.getInstance().enterLyricMaker();
        // Stopping and then seeking to 0 leaves the player stopped at the start of the track.
        PlaybackController.getInstance().stop();
        PlaybackController.getInstance().seekTo(0);
        this.currentSong = PlaybackServiceUtil.getCurrentSong();
        makeLyricButton = (Button) findViewById(R.id.lym_button_make_current_song_lyric);
        translateButton = (Button) findViewById(R.id.lym_button_translate_current_song_lyric);
        requestLyricView = (KGTransTextView) findViewById(R.id.lym_text_view_request_song_lyric);
        makeLyricButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {}
                // Example: if the recorded song's key equals the playing key, the editor opens at
                // once; otherwise the flag is set and the editor opens only after the receiver
                // sees the track change.
                if (isCurrentSongPlaying()) {
                    startFragment(LyricAllContentEditFragment.class, getArguments());
                } else {
                    waitingForMakeLyric = true;
                    playCurrentSong();
                }
            }
        });
        translateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {}
                BackgroundServiceUtil.trace(EasyTraceEvent.TRANSLATE_LYRIC_CLICK);
                // A missing "path" argument falls back to the empty string, so both missing and
                // empty mean no lyric file: only a toast is shown, and nothing is played or
                // flagged.
                String lyricFile = getArguments().getString("path", "");
                if (TextUtils.isEmpty(lyricFile)) {
                    //没有歌词
                    ToastUtil.show(getContext(), "无歌词，不能进行翻译");
                } else {
                    if (isCurrentSongPlaying()) {
                        startFragment(TranslateLyricFragment.class, getArguments());
                    } else {
                        waitingForTranslateLyric = true;
                        playCurrentSong();
                    }
                }


            }
        });
        requestLyricView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {}
                // Without a network connection the click ends after a toast, before any bundle is
                // built or navigation happens.
                if (!DisplayUtil.isNetworkAvailable(getContext())) {
                    showToast(R.string.no_network);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("web_url", "http://www2.lyrics.example/apps/userLyric/html/index.html");
                bundle.putString("web_title", "求歌词榜");
                bundle.putBoolean("felxo_fragment_has_title_menu", false);
                bundle.putBoolean("felxo_fragment_has_playing_bar", false);
                // These flags ask the web page for no title menu, no playing bar, and stopped
                // playback on exit.
                bundle.putBoolean("felxo_fragment_exit_stop_play", true);
                FragmentRouter.getInstance().navigate("kugou@common@KGFelxoWebFragment", bundle);
            }
        });
        myLyricButton = (Button) findViewById(R.id.lym_title_bar_custom_right_button);
        myLyricButton.setVisibility(View.VISIBLE);
        myLyricButton.setText("我的制作");

        myLyricButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {}
                Bundle bundle = new Bundle();
                // The new page's path is this page's "page_path" argument with a fixed suffix
                // appended.
                bundle.putString("page_path", getArguments().getString("page_path") + "/新歌词页曝光" );
                startFragment(MyLyricMakeMainFragment.class, bundle);

                EasyTraceLyricTask easyTraceLyricTask = new EasyTraceLyricTask(getContext(), EasyTraceEvent.MY_LYRIC_CLICK);
                easyTraceLyricTask.setFo(getArguments().getString("page_path"));
                BackgroundServiceUtil.trace(easyTraceLyricTask);
            }
        });

        // Sent on every view creation, so recreating the view reports the exposure again.
        BackgroundServiceUtil.trace(new EasyTraceLyricTask(getContext(), EasyTraceEvent.LYRIC_GUIDE_EXPOSURE).setFo(getArguments().getString("page_path")));
    }

    private void playCurrentSong() {
        // Starts the recorded song; completion is observed only through the metachanged or
        // playerror broadcasts handled by playbackReceiver.
        PlaybackServiceUtil.playSong(getContext(), currentSong, true, getPagePath(), getContext().getPlayDelegate());
    }

    private boolean isCurrentSongPlaying() {
        // With no recorded song there is nothing to play, so returning true makes both buttons
        // navigate directly instead of waiting on a broadcast that may not come.
        if (currentSong == null) return true;
        return currentSong.getSongKey().equals(PlaybackServiceUtil.getCurrentSongKey());
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean canSlide() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Title bar setup runs here, after the activity exists, rather than in onViewCreated.
        setupTitleBar();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Because registration lasts only from resume to pause, a track change that happens while
        // paused is not seen and any pending flag stays set.
        registerPlaybackReceiver();
    }

    private void registerPlaybackReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.music.metachanged");
        filter.addAction("com.zaltatro.android.music.playerror");
        BroadcastHelper.registerReceiver(playbackReceiver, filter);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        BroadcastHelper.unregisterReceiver(playbackReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on destroy rather than on view destruction, closing the lyric-maker session begun
        // by enterLyricMaker in onViewCreated.
        LyricPlaybackController.getInstance().notifyLyricChanged();
    }

    /**
     * 设置titleBar
     */
    private void setupTitleBar() {
        enableTitleDelegate();
        initDelegates();
        // getTitleDelegate is used only after enableTitleDelegate and initDelegates have run
        // above, which this order relies on.
        getTitleDelegate().setMenuButtonVisible(false);
        getTitleDelegate().setSearchButtonVisible(false);
        getTitleDelegate().setBackgroundResource(com.zaltatro.common.R.drawable.skin_title);
        getTitleDelegate().setTitle("歌词制作");
    }

}
