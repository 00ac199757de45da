/*
 * A song header that shows the current song's title, artist and cover, a play/pause button, a seek
 * bar and a speed label that cycles when tapped. inflateView wires the views and starts loading
 * the cover. init makes the play button toggle playback and listens for play-state broadcasts, and
 * release undoes both. setViewStatus drives the display: status 1 shows the playing icon and
 * starts a handler loop that reads the player position about every 60 ms; status 2 shows the
 * paused icon, stops the loop and refreshes once. Progress is kept as a percentage of duration and
 * converted back to milliseconds when the user seeks.
 */
package com.zaltatro.android.lyricmaker.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.PlaybackController;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.android.lyricmaker.event.LyricProgressEvent;
import com.zaltatro.android.lyricmaker.model.LyricData2;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.framework.common.utils.CoverImageLoader;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.TraceEvents;
import com.zaltatro.framework.statistics.easytrace.task.ClickTraceTask;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;

public class SongInfoContentView extends LinearLayout implements View.OnClickListener {

    private PositionHandler handler;
    private TextView songNameText;
    private TextView artistText;
    private ImageView coverImage;
    private ImageView playButton;
    /**
     * 1 means playing and 2 means paused. It stays 0 until setViewStatus is first called, and
     * while it is 0 setSongInfo ignores its input.
     */
    private int status;
    private LyricMakerSeekBar seekBar;
    private ImageView editButton;
    private CoverImageLoader imageLoader;
    private OnRightButtonClickListener rightButtonListener;
    private OnSongPositionChangedListener positionListener;
    private TextView speedText;
    private OnPlaySpeedChangedListener speedListener;
    private BroadcastReceiver playStateReceiver;
    /**
     * The speeds a tap on the speed control steps through, normal first.
     */
    private static final float[] SPEEDS = {1.0f, 0.75f, 0.5f};

    public SongInfoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    public SongInfoContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView();
    }

    /**
     * The header plays and pauses the song itself, follows the player's state and shows the
     * speed control.
     */
    public void init() {
        setShowSpeed(true);
        // Whether to play or pause is decided from the player at click time, not from status.
        setOnRightButtonClickListener(new OnRightButtonClickListener() {
            @Override
            public void onRightButtonClick() {
                if (PlaybackController.getInstance().isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        playStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast rereads the player instead of the intent, and setViewStatus then
                // starts or stops the polling to match.
                setViewStatus(PlaybackController.getInstance().isPlaying() ? 1 : 2);
            }
        };
        // Must be paired with release, which unregisters this receiver.
        BroadcastUtil.registerReceiver(playStateReceiver,
                new IntentFilter("com.zaltatro.android.music.playstatechanged"));
    }

    public void initView() {
        init();
    }

    public void play() {
        // Updates the view first, which starts polling, then tells the player.
        setViewStatus(1);
        PlaybackController.getInstance().play();
    }

    public void pause() {
        setViewStatus(2);
        PlaybackController.getInstance().pause();
    }

    public void setShowSpeed(boolean show) {
        speedText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setSpeedText(String text) {
        speedText.setText(text);
    }

    public void setOnPlaySpeedChangedListener(OnPlaySpeedChangedListener listener) {
        speedListener = listener;
    }

    /**
     * Adapts the PlaySpeedListener form onto the single stored listener, replacing any listener
     * set before.
     */
    public void setOnPlaySpeedChangedListener(final PlaySpeedListener listener) {
        setOnPlaySpeedChangedListener(new OnPlaySpeedChangedListener() {
            @Override
            public void onPlaySpeedChanged(String speed) {
                listener.onSpeedChanged(speed);
            }
        });
    }

    /**
     * Moves the player to the next speed, after the slowest back to normal, and tells the
     * listener and the other pages.
     */
    private void changeSpeed() {
        int next = 0;
        // Finds the index of the current speed by exact float comparison; a speed that is not in
        // the table leaves next at SPEEDS.length.
        while (next < SPEEDS.length && SPEEDS[next] != PlaybackServiceUtil.getPlaySpeed()) {
            next++;
        }
        // Wraps around: 1.0 goes to 0.75, 0.75 to 0.5, and 0.5 back to 1.0. An unknown speed gives
        // index (3 + 1) % 3 = 1, so 0.75.
        float speed = SPEEDS[(next + 1) % SPEEDS.length];
        PlaybackServiceUtil.setPlaySpeed(speed);
        // Float concatenation gives labels such as 0.75x and 1.0x.
        String text = speed + "x";
        setSpeedText(text);
        if (speedListener != null) {
            speedListener.onPlaySpeedChanged(text);
        }
        // Other parts of the app learn the new label through this EventBus event as well as
        // through the direct listener.
        EventBus.getDefault().post(new LyricProgressEvent(text));
    }

    public void setOnRightButtonClickListener(OnRightButtonClickListener listener) {
        rightButtonListener = listener;
    }

    public void setViewStatus(int status) {
        this.status = status;
        // Always passes true, so playing starts the poll loop and pausing forces one immediate
        // refresh.
        updateStatus(true);
    }

    public void setCanSeek(boolean canSeek) {
        seekBar.setCanSeek(canSeek);
        // Only enabling installs a listener; the seek bar's own flag decides whether dragging
        // works.
        if (canSeek) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Polling stops during a drag so the timer does not move the thumb under the
                    // finger.
                    removeProgressMessage();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int position = SongInfoContentView.this.seekBar.getProgress();
                    // When playback is stopped, the seek goes through the service and also starts
                    // playback; while playing, only the position changes. A progress of 25 with a
                    // 200000 ms duration seeks to 50000 ms.
                    if (!PlaybackServiceUtil.isPlaying()) {
                        PlaybackServiceUtil.seekTo((int) (position
                                * PlaybackController.getInstance().getDuration() / 100));
                        PlaybackServiceUtil.play();
                        // Polling restarts after the seek, whichever branch ran.
                        scheduleProgressMessage();
                    } else {
                        PlaybackController.getInstance().seekTo(
                                (int) (SongInfoContentView.this.seekBar.getProgress()
                                        * PlaybackController.getInstance().getDuration() / 100));
                        scheduleProgressMessage();
                    }
                    if (positionListener != null) {
                        // The listener gets the dragged position in milliseconds, from the same
                        // percentage conversion.
                        positionListener.onDragPosition(position * PlaybackController.getInstance().getDuration() / 100);
                    }
                }
            });
        }
    }

    public void setEditSongInfoListener(OnClickListener clickListener) {
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(clickListener);
    }

    private void updateStatus(boolean sendProgress) {
        // Any status other than 1 or 2 leaves the view unchanged.
        switch (status) {
            case 1:
                updatePlayIcon(true);
                if (sendProgress) {
                    scheduleProgressMessage();
                }
                break;
            case 2:
                updatePlayIcon(false);
                removeProgressMessage();
                if (sendProgress) {
                    sendProgressNow();
                }
                break;
        }
    }

    private void updatePlayIcon(boolean playing) {
        if (playing) {
            playButton.setImageResource(R.drawable.ic_status_playing);
        } else {
            playButton.setImageResource(R.drawable.ic_status_paused);
        }
    }

    private void removeProgressMessage() {
        handler.removeMessages(UPDATE_PROGRESS);
    }

    private void scheduleProgressMessage() {
        // Removing first keeps at most one tick pending, so repeated calls do not multiply the
        // loop.
        handler.removeMessages(UPDATE_PROGRESS);
        handler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 60);
    }

    private void sendProgressNow() {
        // This one-shot message refreshes without rescheduling.
        handler.sendEmptyMessage(UPDATE_PROGRESS_NOW);
    }

    /**
     * Message codes read by PositionHandler.
     */
    private static final int UPDATE_PROGRESS = 1001;
    private static final int UPDATE_PROGRESS_NOW = 1002;

    private static class PositionHandler extends Handler {

        /**
         * Holds the view weakly so pending messages do not keep it alive; messages that arrive
         * after it is collected are dropped.
         */
        private final WeakReference<SongInfoContentView> viewRef;

        public PositionHandler(SongInfoContentView view) {
            viewRef = new WeakReference<SongInfoContentView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef.get() != null) {
                switch (msg.what) {
                    case UPDATE_PROGRESS:
                        viewRef.get().updateProgress(false);
                        break;
                    case UPDATE_PROGRESS_NOW:
                        viewRef.get().updateProgress(true);
                        break;
                }
            }
        }
    }

    public void setSongInfo(String title, String artist) {
        // Title and artist are shown only once a status of 1 or 2 has been set.
        switch (status) {
            case 1:
            case 2:
                updateSongInfo(title, artist);
                break;
        }
    }

    public int getCurrentStatus() {
        return status;
    }

    private void updateSongInfo(String songName, String artistName) {
        artistText.setText(artistName);
        songNameText.setText(songName);
    }

    private void inflateView() {
        inflate(getContext(), R.layout.song_info_content_view, this);
        songNameText = (TextView) findViewById(R.id.song_name_text);
        artistText = (TextView) findViewById(R.id.artist_text);
        playButton = (ImageView) findViewById(R.id.play_button);
        playButton.setOnClickListener(this);
        coverImage = (ImageView) findViewById(R.id.cover_image);
        editButton = (ImageView) findViewById(R.id.edit_button);
        seekBar = (LyricMakerSeekBar) findViewById(R.id.song_seek_bar);
        speedText = (TextView) findViewById(R.id.speed_text);
        // The label starts from the speed the playback service holds now, in the same form
        // changeSpeed writes.
        speedText.setText(PlaybackServiceUtil.getPlaySpeed() + "x");
        speedText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSpeed();
            }
        });
        handler = new PositionHandler(this);
        imageLoader = new CoverImageLoader(getContext());
        // The default cover shows at once while the real one loads.
        coverImage.setImageResource(R.drawable.default_cover);
        String imageUrl = imageLoader.getCachedImagePath(true, PlaybackServiceUtil.getCurrentHashvalue(),
                PlaybackController.getInstance().getDisplayName());
        // A cached image path loads straight through Glide; otherwise the loader fetches the image
        // and Glide displays the path it reports back.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(getContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.default_cover)
                    .centerCrop().crossFade()
                    .into(coverImage);
        } else {
            imageLoader.loadImage(true, true,
                    PlaybackServiceUtil.getCurrentHashvalue(),
                    PlaybackController.getInstance().getDisplayName(),
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap bitmap, String loadedUrl) {
                            Glide.with(getContext())
                                    .load(loadedUrl)
                                    .placeholder(R.drawable.default_cover)
                                    .centerCrop().crossFade()
                                    .into(coverImage);
                        }
                    }, 15000);
        }
    }

    @Override
    public void onClick(View v) {
        // The trace records the playing state from before the click is handled, because the
        // listener toggles playback afterwards.
        BackgroundServiceUtil.trace(new ClickTraceTask(getContext(), TraceEvents.LYRIC_MAKER_PLAY_BUTTON_CLICK)
                .setDisplayName(PlaybackServiceUtil.getDisplayName())
                .setHash(PlaybackServiceUtil.getPlayingHashvalue())
                .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                .setKrcId(LyricData2.getInstance().getKrcIdIfEnabled())
                .setFs(PlaybackController.getInstance().isPlaying() ? "播放" : "暂停"));
        // Without init no listener is set, and the click only records the trace.
        if (rightButtonListener != null) {
            rightButtonListener.onRightButtonClick();
        }
    }

    private void updateProgress(boolean sendNow) {
        long current = PlaybackController.getInstance().getCurrentPosition();
        long duration = PlaybackController.getInstance().getDuration();
        // An integer percentage of duration, or 0 when the duration is 0. For example, 30000 of
        // 120000 ms gives 25.
        int progress = duration == 0 ? 0 : (int) (100 * current / duration);
        seekBar.setProgress(progress);
        if (positionListener != null) {
            positionListener.onPositionChanged(current);
        }
        // The periodic message reschedules itself here; the immediate one does not.
        if (!sendNow) {
            scheduleProgressMessage();
        }
    }

    public interface OnRightButtonClickListener {
        void onRightButtonClick();
    }

    public void setOnSongPositionChangedListener(OnSongPositionChangedListener listener) {
        positionListener = listener;
    }

    public interface OnSongPositionChangedListener {
        void onPositionChanged(long position);

        /** The seek bar was dragged to the position. */
        void onDragPosition(long position);
    }

    public interface OnPlaySpeedChangedListener {
        void onPlaySpeedChanged(String speed);
    }

    public interface PlaySpeedListener {
        void onSpeedChanged(String speed);
    }

    /** Stops the position polling and, after init, stops following the player. */
    public void release() {
        // Without init there is no receiver, and only the polling stops.
        removeProgressMessage();
        if (playStateReceiver != null) {
            BroadcastUtil.unregisterReceiver(playStateReceiver);
        }
    }
}
