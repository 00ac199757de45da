/*
 * Previews a finished lyric against the playing song and lets the user upload it, return to
 * editing or leave. Setup in onViewCreated reads the arguments and wires the views, then
 * loadLyric, on an io thread, restarts playback from zero, loads the lyric and starts a
 * MSG_REFRESH_LYRIC loop in LyricHandler that re-aligns LyricManager to the playback position
 * every 60 ms. Sliding the lyric view shows lyricContainer and records a time, and the sync button
 * seeks playback there. Upload runs checkUploadError and then uploadLyric; success or "save
 * locally" writes a lyric record and opens the player. The play-state receiver is registered in
 * onActivityCreated and unregistered in onDestroyView.
 */
package com.zaltatro.android.lyricmaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.app.LoginUtil;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.LyricNavigator;
import com.zaltatro.android.common.PlaybackController;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.lyricmaker.dialog.ExitDialog;
import com.zaltatro.android.lyricmaker.event.LyricUpdateEvent;
import com.zaltatro.android.lyricmaker.export.KrcWriter;
import com.zaltatro.android.lyricmaker.model.LyricData2;
import com.zaltatro.android.lyricmaker.upload.LyricUploader;
import com.zaltatro.android.lyricmaker.view.SongInfoContentView;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.PopDialog;
import com.zaltatro.common.entity.AudioQuality;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.CommonUtil;
import com.zaltatro.common.utils.DimenUtil;
import com.zaltatro.common.utils.FileWriterUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.KGTransButton;
import com.zaltatro.framework.database.LyricDbHelper;
import com.zaltatro.framework.database.SongDbUtil;
import com.zaltatro.framework.lyric.LyricLoadResult;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.entity.LyricRecord;
import com.zaltatro.framework.lyric.option.language.LyricLanguage;
import com.zaltatro.framework.lyric.protocol.LyricAuthorBean;
import com.zaltatro.framework.lyric2.BaseLyricView;
import com.zaltatro.framework.lyric2.NewLyricView;
import com.zaltatro.framework.lyric2.cache.LyricCache;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceCode;
import com.zaltatro.framework.statistics.easytrace.task.ClickTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.ExitTraceTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LyricResultFragment extends DelegateFragment {

    /**
     * Message codes handled by LyricHandler. MSG_REFRESH_LYRIC re-posts itself from refreshLyric,
     * so once sent it repeats until it is removed.
     */
    private static final int MSG_HIDE_LYRIC = 1003;
    private static final int MSG_SHOW_LYRIC = 1002;
    private static final int MSG_REFRESH_LYRIC = 1001;

    private NewLyricView lyricView;
    private ImageView syncButton;
    private KGTransButton uploadButton;
    private KGTransButton editButton;

    /**
     * Set from the "path" argument; loadLyric, checkUploadError and uploadLyric all read it, and
     * it stays null without arguments.
     */
    private String lyricPath;
    private RelativeLayout lyricContainer;
    private Handler handler;
    private TextView completeHint;
    /**
     * Set from the "complete" argument. It picks the labels and upload state in updateButtons and
     * the trace code sent by returnToEdit.
     */
    private boolean complete;
    /**
     * Set in onPause so that onResume can tell a real resume from the first one and restart the
     * refresh loop that onPause stopped.
     */
    private boolean paused;
    private LyricManager lyricController;
    /**
     * Last playback time reported while the user slides the lyric view; the sync button seeks to
     * it. It starts at 0, so tapping sync before any slide seeks to the start of the song.
     */
    private long seekPosition = 0;
    private SongInfoContentView songInfoView;
    /**
     * Keeps songInfoView in step with play or pause changes made outside this screen. Status 1 is
     * the playing layout and 2 the paused one. It acts only when the shown status disagrees with
     * the player, so the play() or pause() it issues matches the player's current state.
     */
    private BroadcastReceiver playStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zaltatro.android.music.playstatechanged".equals(intent.getAction())) {
                if (PlaybackController.getInstance().isPlaying()) {
                    if (songInfoView != null && songInfoView.getCurrentStatus() == 2) {
                        setPlayingStatus();
                    }
                } else {
                    if (songInfoView != null && songInfoView.getCurrentStatus() == 1) {
                        setPausedStatus();
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lyric_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before updateButtons below, which reads the complete flag set here.
        readArguments();
        lyricContainer = (RelativeLayout) view.findViewById(R.id.lyric_container);
        songInfoView = (SongInfoContentView) view.findViewById(R.id.song_info_view);
        songInfoView.setCanSeek(true);
        lyricView = (NewLyricView) view.findViewById(R.id.lyric_view);
        syncButton = (ImageView) view.findViewById(R.id.sync_button);
        completeHint = (TextView) view.findViewById(R.id.complete_hint);
        // Starts in the playing layout because loadLyric starts playback.
        songInfoView.setViewStatus(1);
        songInfoView.setSongInfo(LyricData2.getInstance().getSongTitle(), LyricData2.getInstance().getSinger());
        songInfoView.setOnRightButtonClickListener(new SongInfoContentView.OnRightButtonClickListener() {
            @Override
            public void onRightButtonClick() {
                // Toggles on the player's real state rather than on the view status, so the button
                // still behaves correctly if the two ever drift apart.
                if (PlaybackController.getInstance().isPlaying()) {
                    setPausedStatus();
                } else {
                    setPlayingStatus();
                }
            }
        });
        uploadButton = (KGTransButton) view.findViewById(R.id.upload_button);
        editButton = (KGTransButton) view.findViewById(R.id.edit_button);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed check returns its reason and has already shown its own feedback. The
                // click is traced either way, with the reason added as svar1 only on failure, and
                // the upload starts only when every check passed.
                String error = checkUploadError();
                if (error != null) {
                    BackgroundServiceUtil.trace(new ClickTraceTask(getContext(), EasyTraceCode.TRACE_UPLOAD_CLICK)
                            .setDisplayName(PlaybackServiceUtil.getDisplayName())
                            .setHash(PlaybackServiceUtil.getPlayingHashvalue())
                            .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                            .setSongId(String.valueOf(PlaybackServiceUtil.getCurrentSongId()))
                            .setLyricId(LyricData2.getInstance().getKrcIdIfEnabled())
                            .setSvar1(error));
                } else {
                    BackgroundServiceUtil.trace(new ClickTraceTask(getContext(), EasyTraceCode.TRACE_UPLOAD_CLICK)
                            .setDisplayName(PlaybackServiceUtil.getDisplayName())
                            .setHash(PlaybackServiceUtil.getPlayingHashvalue())
                            .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                            .setSongId(String.valueOf(PlaybackServiceUtil.getCurrentSongId()))
                            .setLyricId(LyricData2.getInstance().getKrcIdIfEnabled()));
                    uploadLyric();
                }
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToEdit();
            }
        });
        // The method parameter shadows the field; both branches pass the field's current value.
        if (complete) {
            updateButtons(true);
        } else {
            updateButtons(false);
        }
        setupLyricView(lyricView);
        // Applied before the view draws anything, so the lyric view renders on a software layer.
        setSoftwareLayer(lyricView);
        // The listener holds this fragment through a WeakReference, so the lyric view does not
        // keep the fragment alive.
        lyricView.setSlidingListener(new LyricSlidingListener(this));
        // Sync resumes playback at the slid time, hides lyricContainer and re-aligns the lyric
        // controller. handler and lyricController are assigned further down, but this runs only on
        // a click, after onViewCreated has finished.
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlayingStatus();
                PlaybackController.getInstance().seekTo((int) seekPosition);
                LyricResultFragment.this.handler.sendEmptyMessage(MSG_HIDE_LYRIC);
                lyricController.seekTo(PlaybackController.getInstance().getCurrentPosition());
                lyricController.start();
            }
        });
        // Both fields must be set before loadLyric, whose background work posts to handler and
        // calls lyricController. The handler is built on the main thread, so its messages run
        // there even when they are sent from the io thread.
        handler = new LyricHandler(this);
        lyricController = LyricManager.getInstance();
        lyricController.setLyricView(lyricView);
        loadLyric();
    }

    /**
     * Pauses playback, posts LyricUpdateEvent through EventBus, closes this page, and then traces
     * TRACE_RETURN_EDIT for a complete lyric or TRACE_CONTINUE_COMPLETE otherwise.
     */
    private void returnToEdit() {
        PlaybackController.getInstance().pause();
        EventBus.getDefault().post(new LyricUpdateEvent());
        finish();
        if (complete) {
            BackgroundServiceUtil.trace(new ClickTraceTask(getContext(), EasyTraceCode.TRACE_RETURN_EDIT)
                    .setDisplayName(PlaybackServiceUtil.getDisplayName())
                    .setHash(PlaybackServiceUtil.getPlayingHashvalue())
                    .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                    .setLyricId(LyricData2.getInstance().getKrcIdIfEnabled()));
        } else {
            BackgroundServiceUtil.trace(new ClickTraceTask(getContext(), EasyTraceCode.TRACE_CONTINUE_COMPLETE)
                    .setDisplayName(PlaybackServiceUtil.getDisplayName())
                    .setHash(PlaybackServiceUtil.getPlayingHashvalue())
                    .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                    .setLyricId(LyricData2.getInstance().getKrcIdIfEnabled()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the 60 ms refresh loop while the page is not in the foreground.
        paused = true;
        handler.removeMessages(MSG_REFRESH_LYRIC);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume, since loadLyric starts the loop itself. Removing before
        // sending keeps only one chain of refresh messages running.
        if (paused) {
            handler.removeMessages(MSG_REFRESH_LYRIC);
            handler.sendEmptyMessage(MSG_REFRESH_LYRIC);
        }
        paused = false;
    }

    /**
     * Incomplete: show the hint, label the edit button "继续完成" and disable upload. Complete: hide
     * the hint and use "返回修改"; upload keeps the state it has from the layout.
     */
    private void updateButtons(boolean complete) {
        if (complete) {
            completeHint.setVisibility(View.GONE);
            editButton.setText("返回修改");
        } else {
            completeHint.setVisibility(View.VISIBLE);
            editButton.setText("继续完成");
            // 歌词未完成时禁用上传
            uploadButton.setDisableMode(true);
            uploadButton.setEnabled(false);
        }
    }

    /**
     * Derives two sibling paths by suffix replacement, replaces the local copy with the file at
     * destPath, resets the stored status of both paths to 0, and writes a fresh lyric record. If
     * destPath lacks ORIGINAL_SUFFIX, both derived paths equal destPath, the delete-and-copy block
     * is skipped, and status and record are written for destPath itself.
     */
    private void prepareLyricFiles(String destPath) {
        // A null or missing file returns with nothing copied and no record written.
        if (destPath == null || !FileWriterUtil.isFileExists(destPath)) {
            return;
        }
        String destDecodePath = destPath.replace(PathConstants.ORIGINAL_SUFFIX, PathConstants.LYRIC_SUFFIX);
        String destLocalPath = destPath.replace(PathConstants.ORIGINAL_SUFFIX, PathConstants.DECODED_SUFFIX);

        // The equality guard keeps the source file from being deleted. Stale copies at both
        // derived paths are removed before the fresh copy is made.
        if (!TextUtils.isEmpty(destLocalPath) && !TextUtils.isEmpty(destPath) && !destLocalPath.equals(destPath)) {
            if (FileWriterUtil.isFileExists(destLocalPath)) {
                FileWriterUtil.deleteFile(destLocalPath);
            }
            if (FileWriterUtil.isFileExists(destDecodePath)) {
                FileWriterUtil.deleteFile(destDecodePath);
            }
            FileWriterUtil.copyFile(destPath, destLocalPath);
        }
        LyricDbHelper.setLyricStatus(destLocalPath, 0L);
        LyricDbHelper.setLyricStatus(destDecodePath, 0L);

        saveLyricRecord(destLocalPath, destDecodePath);
    }

    /**
     * Keeps the author list of any existing record for the local path, deletes the records for
     * both paths, and saves one new record for the local path with the current user as the newest
     * author.
     */
    private void saveLyricRecord(String destLocalPath, String destDecodePath) {
        LyricRecord record = SongDbUtil.getLyricRecord(destLocalPath);
        ArrayList<LyricAuthorBean> authorList = null;
        if (record != null) {
            authorList = record.getAuthorList();
        }
        SongDbUtil.deleteLyricRecord(destLocalPath);
        SongDbUtil.deleteLyricRecord(destDecodePath);

        record = new LyricRecord();
        record.setType(0);
        record.setPath(destLocalPath);
        record.setUploaded(true);
        record.setLocal(false);
        // Timestamp is stored as the decimal string of epoch milliseconds.
        record.setTimestamp(System.currentTimeMillis() + "");
        record.setFormat(1);

        // The hash comes from getHashvalue when the current play quality parses as HIGH_QUALITY,
        // and from the playing hash otherwise.
        if (AudioQuality.parseQuality(PlaybackServiceUtil.getCurrentPlayQuality()) == AudioQuality.HIGH_QUALITY) {
            record.setHash(PlaybackServiceUtil.getHashvalue());
        } else {
            record.setHash(PlaybackServiceUtil.getPlayingHashvalue());
        }
        LyricAuthorBean author = new LyricAuthorBean();
        author.setNickname(UserEnvironment.getNickname());
        author.setAvatarUrl(UserEnvironment.getAvatarUrl());
        author.setUserId(String.valueOf(UserEnvironment.getUserId()));
        // Author time is local time at minute precision, in the form year/month/day hour:minute.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        author.setTime(sdf.format(Calendar.getInstance().getTime()));

        // Only the first entry with the current user id is removed, then the new entry is
        // appended. For example, [me, A] becomes [A, me-new], and a list without the user simply
        // gains me-new at the end.
        int existIndex = -1;
        if (authorList != null) {
            for (int i = 0; i < authorList.size(); i ++) {
                LyricAuthorBean bean = authorList.get(i);
                if (bean.getUserId() != null && bean.getUserId().equals(String.valueOf(UserEnvironment.getUserId()))) {
                    existIndex = i;
                    break;
                }
            }
            if (existIndex != -1) {
                authorList.remove(existIndex);
            }
        } else {
            authorList = new ArrayList<LyricAuthorBean>();
        }
        authorList.add(author);
        record.setAuthorList(authorList);
        SongDbUtil.saveLyricRecord(record);
    }

    /**
     * Runs on Schedulers.io(), so the wait, the playback calls and the lyric load stay off the
     * main thread. If the load fails, nothing is shown, no refresh loop starts and no error is
     * reported.
     */
    private void loadLyric() {
        Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                waitForFragmentFirstStart();
                // Preview always restarts from the start of the song, and playback is started only
                // if it is not already running.
                PlaybackController.getInstance().seekTo(0);
                if (!PlaybackController.getInstance().isPlaying()) {
                    PlaybackController.getInstance().play();
                }
                //[load lyric]
                LyricLoadResult result = lyricController.loadLyric(lyricPath);
                if (result.success) {
                    lyricController.showLyric(result.lyricContent);
                    // Starts the refresh loop; the message is handled on the main thread, where
                    // the handler was created.
                    handler.sendEmptyMessage(MSG_REFRESH_LYRIC);
                }
                return null;
            }
        }).subscribe();
    }

    /**
     * Checks run in order: network, online state, login, then the lyric file. The first failure
     * shows its own feedback (a toast, the Wi-Fi settings or a login request) and returns a short
     * reason string. It returns null only when all four pass.
     */
    private String checkUploadError() {
        String error = null;
        if (!CommonUtil.isNetworkConnected(getContext())) {
            showToast(2131823025);
            error = "网络不通";
            return error;
        }
        if (!EnvManager.isOnline()) {
            CommonUtil.openWifiSettings(getContext());
            error = "仅wifi";
            return error;
        }
        if (!UserEnvironment.isLogin()) {
            LoginUtil.requestLogin(this);
            error = "未登录";
            return error;
        }
        if (!FileWriterUtil.isFileExists(lyricPath)) {
            showToast("歌词文件损坏，请重新制作");
            error = "文件损坏";
            return error;
        }
        return error;
    }

    /**
     * Shows a progress dialog, uploads on an io thread and handles the result on the main thread.
     */
    private void uploadLyric() {
        showProgressDialog();

        Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, LyricUploader.UploadResult>() {
            @Override
            public LyricUploader.UploadResult call(Object o) {
                // state stays 0 unless lyrics are enabled in LyricData2, in which case it is the
                // stored lyric count for the playing hash.
                int state = 0;
                if (LyricData2.getInstance().isLyricEnabled()) {
                    state = SongDbUtil.getLyricCountByHash(PlaybackController.getInstance().getPlayingHashvalue());
                }
                LyricUploader uploader = new LyricUploader();
                return uploader.upload(
                        UserEnvironment.getUserId(), state,
                        PlaybackController.getInstance().getPlayingHashvalue(),
                        PlaybackController.getInstance().getDuration(),
                        PlaybackController.getInstance().getDisplayName(),
                        LyricData2.getInstance().getSinger(),
                        LyricData2.getInstance().getSongTitle(),
                        lyricPath, PlaybackServiceUtil.getCurrentSongId());
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<LyricUploader.UploadResult, Object>() {
                    // Runs on the main thread through observeOn, because it dismisses the dialog
                    // and shows toasts and dialogs. A null result or one without failInfo leads to
                    // the retry dialog.
                    @Override
                    public Object call(LyricUploader.UploadResult result) {
                        dismissProgressDialog();
                        if (result != null && result.isSuccess()) {
                            // 成功
                            ToastUtil.show(getContext(), "上传成功并已保存到本地");
                            BackgroundServiceUtil.trace(new ExitTraceTask(getContext(), EasyTraceCode.TRACE_LYRIC_EXIT)
                                    .setAction("上传歌词")
                                    .setUploaded(true)
                                    .setDisplayName(PlaybackServiceUtil.getDisplayName())
                                    .setHash(PlaybackServiceUtil.getPlayingHashvalue())
                                    .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                                    .setStatus(LyricData2.getInstance().getStatus())
                                    .setKrcId(LyricData2.getInstance().getKrcId())
                                    .setLyricId(LyricData2.getInstance().getKrcIdIfEnabled()));
                            // A successful upload also saves the lyric locally before leaving for
                            // the player.
                            saveLyricToLocal();
                            LyricNavigator.openPlayerFromLyric(null);
                        } else if (result != null && !TextUtils.isEmpty(result.failInfo)) {
                            // 错误原因提示
                            showUploadErrorDialog(result.failInfo);
                        } else {
                            // 其它错误原因
                            showRetryUploadDialog();
                        }
                        return null;
                    }
                }).subscribe();
    }

    private void saveLyricToLocal() {
        String destPath = KrcWriter.buildFilePath();
        prepareLyricFiles(destPath);
    }

    /**
     * Shows the server's failInfo. The positive button saves locally and leaves through
     * saveLocalAndReport; the negative button only closes the dialog, and touches outside do not
     * close it.
     */
    private void showUploadErrorDialog(String tip) {
        final PopDialog dialog = new ExitDialog(getActivity());
        dialog.setTitleVisible(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(tip);
        dialog.setPositiveHint("本地保存");
        dialog.setNegativeHint("取消");
        dialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                saveLocalAndReport();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }

            @Override
            public void onOptionClick(DialogOption option) {

            }
        });
        dialog.show();
    }

    /**
     * The three option rows arrive in onOptionClick as indexes 0 to 2, in the order they are
     * added. The positive and negative callbacks do nothing here.
     */
    private void showRetryUploadDialog() {
        final PopDialog dialog = new ExitDialog(getActivity());
        dialog.setTitleVisible(false);
        dialog.setButtonMode(3);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("歌词上传失败，你可以重新上传或保存到本地");
        dialog.addOptionRow("重新上传");
        dialog.addOptionRow("保存到本地");
        dialog.addOptionRow("取消");
        dialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {

            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onOptionClick(DialogOption option) {
                switch(option.getIndex()) {
                    case 0:
                        dialog.dismiss();
                        // Retry runs the checks again. A failed check has already shown its own
                        // feedback, so only a passing one restarts the upload.
                        String error = checkUploadError();
                        if (error == null) {
                            uploadLyric();
                        }
                        break;
                    case 1:
                        dialog.dismiss();
                        saveLocalAndReport();
                        break;
                    case 2:
                        dialog.dismiss();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Shared by both failure dialogs: traces an exit with uploaded false, saves the lyric locally
     * and opens the player.
     */
    private void saveLocalAndReport() {
        BackgroundServiceUtil.trace(new ExitTraceTask(getContext(), EasyTraceCode.TRACE_LYRIC_EXIT)
                .setAction("保存本地")
                .setUploaded(false)
                .setDisplayName(PlaybackServiceUtil.getDisplayName())
                .setHash(PlaybackServiceUtil.getPlayingHashvalue())
                .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                .setStatus(LyricData2.getInstance().getStatus())
                .setKrcId(LyricData2.getInstance().getKrcId())
                .setLyricId(LyricData2.getInstance().getKrcIdIfEnabled()));
        saveLyricToLocal();
        LyricNavigator.openPlayerFromLyric(null);
    }

    /**
     * Updates the view before the player, so the receiver finds status 1 and does not call play()
     * a second time.
     */
    private void setPlayingStatus() {
        songInfoView.setViewStatus(1);
        PlaybackController.getInstance().play();
    }

    /**
     * Sets status 2 first, so the resulting play-state broadcast finds the view already paused.
     */
    private void setPausedStatus() {
        songInfoView.setViewStatus(2);
        PlaybackController.getInstance().pause();
    }

    /**
     * Pauses and releases the lyric controller, clears LyricCache, drops every pending handler
     * message (which ends the refresh loop) and unregisters the receiver added in
     * onActivityCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (lyricController != null) {
            lyricController.pause();
            lyricController.release();
            LyricCache.clear();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        BroadcastHelper.unregister(playStateReceiver);
    }

    /**
     * Sets the line spacing as 21 dp and the text size as 16 sp, both converted to pixels, applies
     * skin colours, turns off long click and sets the default lyric language.
     */
    private void setupLyricView(NewLyricView lyricView) {
        lyricView.setCellMargin(CommonUtil.dp2px(getContext(), 21f));
        lyricView.setFrontColor(getResources().getColor(com.zaltatro.common.R.color.skin_common_widget));
        lyricView.setNotPlayColor(getResources().getColor(com.zaltatro.common.R.color.skin_primary_text));
        lyricView.setDefaultMsgColor(getResources().getColor(com.zaltatro.common.R.color.skin_common_widget));
        lyricView.setLongClickable(false);
        lyricView.setTextSize(DimenUtil.sp2px(getContext(), 16f));
        lyricView.setLanguage(LyricLanguage.DEFAULT);
    }

    /**
     * Switches to LAYER_TYPE_SOFTWARE only when hardware acceleration is on and the API level is
     * HONEYCOMB or higher.
     */
    private void setSoftwareLayer(View view) {
        if (CommonUtil.isHardwareEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ViewCompat.setLayerType(view, ViewCompat.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both steps need the host activity, which is ready only from this callback on.
        initTitleBar();
        registerPlayStateReceiver();
    }

    private void registerPlayStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.music.playstatechanged");
        BroadcastHelper.register(playStateReceiver, filter);
    }

    /**
     * With no arguments, lyricPath stays null and complete stays false, so the page shows the
     * incomplete state.
     */
    private void readArguments() {
        if (getArguments() != null) {
            lyricPath = getArguments().getString("path");
            complete = getArguments().getBoolean("complete");
        }
    }

    /**
     * The back icon is the close selector, and tapping it asks for confirmation through
     * confirmExit instead of leaving at once.
     */
    private void initTitleBar() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setMenuButtonVisible(false);
        getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setTitle("预览歌词");
        getTitleDelegate().setTitleBackground(com.zaltatro.common.R.drawable.skin_title);
        getTitleDelegate().setBackButtonIcon(com.zaltatro.common.R.drawable.comm_titlebar_close_selector);
        getTitleDelegate().setOnBackClickListener(new TitleDelegate.TitleBackListener() {
            @Override
            public void onBackClick(View v) {
                confirmExit();
            }
        });
    }

    /**
     * This page hides the host's playing bar and menu and turns off slide gestures.
     */
    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean canSlide() {
        return false;
    }

    private void hideLyricView() {
        lyricContainer.setVisibility(View.GONE);
    }

    private void showLyricView() {
        lyricContainer.setVisibility(View.VISIBLE);
    }

    /**
     * One step of the refresh loop: seek the lyric controller to the player position, start it,
     * and schedule the next step in 60 ms, about 16 updates a second.
     */
    private void refreshLyric() {
        if (lyricController != null) {
            long position = PlaybackController.getInstance().getCurrentPosition();
            lyricController.seekTo(position);
            lyricController.start();
            handler.sendEmptyMessageDelayed(MSG_REFRESH_LYRIC, 60);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If the parent does not consume Back, confirmExit shows the dialog and returns true,
            // so Back never leaves the page directly.
            return super.onKeyDown(keyCode, event) || confirmExit();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming traces an exit labelled "预览歌词" with uploaded false and opens the player.
     * Cancelling only closes the dialog, and the method always returns true.
     */
    private boolean confirmExit() {
        final PopDialog dialog = new ExitDialog(getActivity());
        dialog.setMessage("关闭页面将丢失已制作内容，确定退出吗？");
        dialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                BackgroundServiceUtil.trace(new ExitTraceTask(getContext(), EasyTraceCode.TRACE_LYRIC_EXIT)
                        .setAction("预览歌词")
                        .setUploaded(false)
                        .setDisplayName(PlaybackServiceUtil.getDisplayName())
                        .setHash(PlaybackServiceUtil.getPlayingHashvalue())
                        .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                        .setStatus(LyricData2.getInstance().getStatus())
                        .setKrcId(LyricData2.getInstance().getKrcId())
                        .setLyricId(LyricData2.getInstance().getKrcIdIfEnabled()));
                LyricNavigator.openPlayerFromLyric(null);
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }

            @Override
            public void onOptionClick(DialogOption option) {
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Holds the fragment weakly, so pending delayed refresh messages do not keep a destroyed
     * fragment in memory.
     */
    private static class LyricHandler extends Handler {

        private final WeakReference<LyricResultFragment> fragmentRef;

        public LyricHandler(LyricResultFragment fragment) {
            fragmentRef = new WeakReference<LyricResultFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the fragment has been collected, messages are dropped, which also ends the
            // refresh loop.
            if (fragmentRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH_LYRIC:
                    fragmentRef.get().refreshLyric();
                    break;
                case MSG_SHOW_LYRIC:
                    fragmentRef.get().showLyricView();
                    break;
                case MSG_HIDE_LYRIC:
                    fragmentRef.get().hideLyricView();
                    break;
                default:
                    break;
            }
        }
    }

    private void requestHideLyric() {
        handler.sendEmptyMessage(MSG_HIDE_LYRIC);
    }

    /**
     * Records the latest slide time for the sync button; equal values leave the field unchanged.
     */
    private void setSeekPosition(long position) {
        if (seekPosition != position) {
            seekPosition = position;
        }
    }

    private void requestShowLyric() {
        handler.sendEmptyMessage(MSG_SHOW_LYRIC);
    }

    /**
     * Slide start shows lyricContainer, position changes update seekPosition, and slide end hides
     * the container again. Cancel, line and move events are ignored.
     */
    private static class LyricSlidingListener implements BaseLyricView.SlidingListener {

        private final WeakReference<LyricResultFragment> fragmentRef;

        public LyricSlidingListener(LyricResultFragment fragment) {
            fragmentRef = new WeakReference<LyricResultFragment>(fragment);
        }

        @Override
        public void onSlidingCancel() {

        }

        @Override
        public void onSlidingEnd() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            fragmentRef.get().requestHideLyric();
        }

        @Override
        public void onSlidingLine(BaseLyricView.SlidingLine line) {

        }

        @Override
        public void onSlidingPositionChanged(long position) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            fragmentRef.get().setSeekPosition(position);
        }

        @Override
        public void onSlidingStart() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            fragmentRef.get().requestShowLyric();
        }

        @Override
        public void onSlidingMove(long time) {

        }
    }
}
