/*
 * Runs the lyric result screen after the user has made, translated or corrected lyrics for the
 * current song. The primary button goes back to editing. The secondary button copies the made
 * lyric file into the user lyric directory, writes a database record, and then either navigates on
 * or offers an upload. An upload passes prerequisite checks, runs in the background behind a
 * progress dialog, and on success saves locally a second time, marking the record uploaded with
 * the returned lyric id. Session state comes from the LyricMakeSession singleton and playback
 * values come from PlaybackServiceUtil, and a back press asks for confirmation before leaving.
 */
package com.zaltatro.android.lyricmaker.lyricresult;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.android.app.LoginHelper;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.PlaybackController;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.lyricmaker.dialog.LyricReuseDialog;
import com.zaltatro.android.lyricmaker.event.ReturnToEditEvent;
import com.zaltatro.android.lyricmaker.make.util.MakeLyricFileUtil;
import com.zaltatro.android.lyricmaker.mylyric.entity.LyricUploadedEvent;
import com.zaltatro.android.lyricmaker.mylyric.entity.MyLyricRefreshEvent;
import com.zaltatro.android.lyricmaker.navigation.FragmentNavigator;
import com.zaltatro.android.lyricmaker.navigation.LyricMakeSession;
import com.zaltatro.android.lyricmaker.upload.LyricUploader;
import com.zaltatro.android.lyricmaker.upload.entity.LyricUploadResult;
import com.zaltatro.common.R;
import com.zaltatro.common.constant.GlobalPath;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.OnDialogClickListener;
import com.zaltatro.common.dialog8.popdialogs.PopDialog;
import com.zaltatro.common.entity.AudioQuality;
import com.zaltatro.common.environment.CommonEnv;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.type.SkinColorType;
import com.zaltatro.common.utils.CommonUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.database.DatabaseUtils;
import com.zaltatro.framework.database.LyricOffsetDao;
import com.zaltatro.framework.lyric.LyricFileCache;
import com.zaltatro.framework.lyric.entity.LyricRecord;
import com.zaltatro.framework.lyric.protocol.LyricAuthorBean;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.TraceEvents;
import com.zaltatro.framework.statistics.easytrace.task.EventTask;
import com.zaltatro.framework.statistics.easytrace.task.EventTaskWithContext;
import com.zaltatro.framework.statistics.easytrace.task.MakeLyricTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.TranslateLyricTraceTask;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 自己测歌词的页面
 */
public class LyricPreviewDelegate extends LyricResultDelegate {

    /**
     * When true, bindViews shows the rhythm tip, and the local save button skips the upload
     * prompt.
     */
    private boolean beatMode;
    /**
     * Decides the author type written by saveLyricRecord: 2 when set, 1 otherwise. It is only set
     * through setFromUpload.
     */
    private boolean fromUpload;

    public LyricPreviewDelegate(LyricResultFragment fragment) {
        super(fragment);
    }

    /**
     * Call this before bindViews for the tip view to match the mode. The save button reads the
     * field when it is clicked, so later changes affect only that button.
     */
    public void setBeatMode(boolean beatMode) {
        this.beatMode = beatMode;
    }

    @Override
    public void initTitleBar(TitleDelegate titleDelegate) {
        titleDelegate.getBackButton().setImageResource(R.drawable.ic_common_title_bar_close);
        titleDelegate.getBackButton().setColorFilter(SkinManager.getInstance().getColor(SkinColorType.TITLE_ICON), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void bindViews(View view) {
        // The base binding runs before the inherited tipView and buttons are used below.
        super.bindViews(view);

        if (!beatMode) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText("快速拖完歌词不可以哦，请逐字敲击节奏");
        }
        primaryButton.setText("返回修改");
        primaryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    DataCollector.getInstance().onViewClick(view);
                } catch (Throwable e) {
                }
                // The playback controller is reset, then ReturnToEditEvent is posted for
                // subscribers, then this fragment finishes. The trace afterwards still reads the
                // song values from PlaybackServiceUtil.
                PlaybackController.getInstance().reset();

                EventBus.getDefault().post(new ReturnToEditEvent());
                fragment.finish();

                BackgroundServiceUtil.trace(new EventTaskWithContext(fragment.getContext(), TraceEvents.LYRIC_RETURN_EDIT)
                        .setDisplayName(PlaybackServiceUtil.getDisplayName()).setHash(PlaybackServiceUtil.getStandardHash()).setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                        .setMakeSource(LyricMakeSession.getInstance().getMakeSource()));
            }
        });

        secondaryButton.setText("本地保存");
        secondaryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    DataCollector.getInstance().onViewClick(view);
                } catch (Throwable e) {
                }
                // Both branches first save locally with no lyric id and the not-uploaded state.
                // Beat mode, or a standard hash that already has an uploaded lyric in this
                // session, goes straight to the navigator; every other case is offered an upload.
                if (beatMode || LyricMakeSession.getInstance().hasUploadedLyric(PlaybackServiceUtil.getStandardHash())) {
                    saveLocally(false, 0);

                    FragmentNavigator.getInstance().navigate(fragment, null);
                    ToastUtil.show(fragment.getApplicationContext(), "本地已调用你制作的歌词");
                } else {
                    saveLocally(false, 0);
                    showUploadDialog();
                }
            }
        });
    }

    /**
     * Asks whether to upload the lyric that has already been saved. Confirming dismisses the
     * dialog and runs uploadIfValid. Declining navigates on with the same toast as the direct
     * path. Each choice is traced with its own label in svar1.
     */
    private void showUploadDialog() {
        final PopDialog dialog = new LyricReuseDialog(fragment.getActivity());
        dialog.setMessage("歌词已本地保存，是否上传到酷狗音乐(通过审核后，其他用户也可使用)");
        dialog.setPositiveHint("上传");
        dialog.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onPositiveClick() {
                BackgroundServiceUtil.trace(new EventTask(TraceEvents.LYRIC_UPLOAD_DIALOG).setSvar1("上传"));
                dialog.dismiss();
                uploadIfValid();
            }

            @Override
            public void onOptionClick(DialogOption dialogOption) {
            }

            @Override
            public void onNegativeClick() {
                BackgroundServiceUtil.trace(new EventTask(TraceEvents.LYRIC_UPLOAD_DIALOG).setSvar1("取消"));
                FragmentNavigator.getInstance().navigate(fragment, null);
                ToastUtil.show(fragment.getApplicationContext(), "本地已调用你制作的歌词");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * checkPrerequisites already shows any prompt or login screen itself. The upload click is
     * traced in both branches, with the failure reason placed in svar1 when there is one, and
     * uploadLyric starts only when the reason is null.
     */
    protected void uploadIfValid() {
        String failReason = checkPrerequisites();
        if (failReason != null) {
            BackgroundServiceUtil.trace(new EventTaskWithContext(fragment.getContext(), TraceEvents.LYRIC_UPLOAD_CLICK)
                    .setDisplayName(PlaybackServiceUtil.getDisplayName()).setHash(PlaybackServiceUtil.getStandardHash()).setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                    .setMakeSource(LyricMakeSession.getInstance().getMakeSource()).setSvar1(failReason)
                    .setFo(LyricMakeSession.getInstance().getFrom()));
        } else {
            BackgroundServiceUtil.trace(new EventTaskWithContext(fragment.getContext(), TraceEvents.LYRIC_UPLOAD_CLICK)
                    .setDisplayName(PlaybackServiceUtil.getDisplayName()).setHash(PlaybackServiceUtil.getStandardHash()).setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                    .setMakeSource(LyricMakeSession.getInstance().getMakeSource())
                    .setFo(LyricMakeSession.getInstance().getFrom()));
            uploadLyric();
        }
    }

    /**
     * Always shows a confirmation dialog and consumes the back press. The message depends on the
     * session make mode: 2 warns about losing translated content, 4 about corrected content, and 1
     * or any other mode about made content.
     */
    @Override
    public boolean onBackPressed() {
        final PopDialog dialog = new LyricReuseDialog(fragment.getActivity());
        if (LyricMakeSession.getInstance().getMakeMode() == 2) {
            dialog.setMessage("关闭页面将丢失已翻译内容，确定退出吗？");
        } else if (LyricMakeSession.getInstance().getMakeMode() == 1) {
            dialog.setMessage("关闭页面将丢失已制作内容，确定退出吗？");
        } else if (LyricMakeSession.getInstance().getMakeMode() == 4) {
            dialog.setMessage("关闭页面将会丢失已改错的内容，确定退出吗？");
        } else {
            dialog.setMessage("关闭页面将丢失已制作内容，确定退出吗？");
        }

        dialog.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                // Only modes 2 and 1 record an incomplete result trace on confirm. Every confirm
                // then navigates on from this fragment.
                if (LyricMakeSession.getInstance().getMakeMode() == 2) {
                    BackgroundServiceUtil.trace(new TranslateLyricTraceTask(fragment.getContext(),TraceEvents.LYRIC_TRANSLATE_RESULT).setExitPoint("预览歌词").setCompleted(false));
                } else if (LyricMakeSession.getInstance().getMakeMode() == 1) {
                    BackgroundServiceUtil.trace(new MakeLyricTraceTask(fragment.getContext(),TraceEvents.LYRIC_MAKE_RESULT).setExitPoint("预览歌词").setCompleted(false)
                            .setDisplayName(PlaybackServiceUtil.getDisplayName()).setHash(PlaybackServiceUtil.getStandardHash())
                            .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                            .setMakeTime(LyricMakeSession.getInstance().getMakeTime()).setLineCount(LyricMakeSession.getInstance().getLineCount())
                            .setMakeSource(LyricMakeSession.getInstance().getMakeSource()));
                }

                FragmentNavigator.getInstance().navigate(fragment, null);
            }

            @Override
            public void onOptionClick(DialogOption dialogOption) {

            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        });

        dialog.show();
        return true;
    }

    @Override
    public boolean allowsBackExit() {
        // Returns false, unlike LocalUseDelegate; leaving is handled through the dialog in
        // onBackPressed.
        return false;
    }

    @Override
    public void onClose() {

    }

    /**
     * Shows the progress dialog, runs the upload on the io scheduler, and switches to the main
     * thread to handle the result. All result handling happens inside the second map, and
     * subscribe is called without a subscriber.
     */
    private void uploadLyric() {
        fragment.showProgressDialog();

        Observable.just((Object) null
        ).subscribeOn(Schedulers.io()
        ).map(new Func1<Object, LyricUploadResult>() {

            @Override
            public LyricUploadResult call(Object o) {
                // The singer id stays 0 unless the session says this upload needs one; in that
                // case it is looked up by the controller's current hash.
                int singerId = 0;
                if (LyricMakeSession.getInstance().needsSingerId()) {
                    singerId = DatabaseUtils.getSingerId(PlaybackController.getInstance().getHash());
                }
                LyricUploader uploader = new LyricUploader();
                // The song identity comes from PlaybackController, while mix id, language, lyric
                // type and make mode come from playback and the session. The file uploaded is the
                // fragment's lyric path.
                return uploader.upload(CommonEnv.getUserId(),
                        singerId,
                        PlaybackController.getInstance().getHash(),
                        PlaybackController.getInstance().getSongName(),
                        PlaybackController.getInstance().getSingerName(),
                        LyricMakeSession.getInstance().getLanguage(),
                        LyricMakeSession.getInstance().getLyricType(),
                        fragment.getLyricPath(),
                        PlaybackServiceUtil.getMixId(),
                        LyricMakeSession.getInstance().getMakeMode());
            }
        }
        ).observeOn(AndroidSchedulers.mainThread()
        ).map(new Func1<LyricUploadResult, Object>() {

            @Override
            public Object call(LyricUploadResult uploadResult) {
                // The progress dialog is dismissed before any branch, so it closes on failure as
                // well as on success.
                fragment.dismissProgressDialog();

                // Success needs a non-null result that reports success. Only make modes 2 and 1
                // get a completed result trace, and only mode 1 records the returned lyric id in
                // that trace.
                if (uploadResult != null && uploadResult.isSuccess()) {
                    ToastUtil.show(fragment.getContext(), "上传成功并已保存到本地");

                    if (LyricMakeSession.getInstance().getMakeMode() == 2) {
                        BackgroundServiceUtil.trace(new TranslateLyricTraceTask(fragment.getContext(),TraceEvents.LYRIC_TRANSLATE_RESULT).setExitPoint("上传歌词").setCompleted(true));
                    } else if (LyricMakeSession.getInstance().getMakeMode() == 1) {
                        BackgroundServiceUtil.trace(new MakeLyricTraceTask(fragment.getContext(),TraceEvents.LYRIC_MAKE_RESULT).setExitPoint("上传歌词").setCompleted(true)
                                .setDisplayName(PlaybackServiceUtil.getDisplayName()).setHash(PlaybackServiceUtil.getStandardHash())
                                .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                                .setMakeTime(LyricMakeSession.getInstance().getMakeTime()).setLineCount(LyricMakeSession.getInstance().getLineCount())
                                .setMakeSource(LyricMakeSession.getInstance().getMakeSource()).setFrom(LyricMakeSession.getInstance().getFrom())
                                .setLyricId(String.valueOf(uploadResult.lyricId)));
                    }

                    // Saves locally a second time, now with the uploaded state and the server
                    // lyric id. The tip text is then refreshed through the fragment.
                    saveLocally(true, uploadResult.lyricId);
                    refreshFragment();
                    BackgroundServiceUtil.trace(new EventTaskWithContext

                            (fragment.getContext(), TraceEvents.LYRIC_UPLOAD_RESULT)
                    .setFs("歌词上传成功").setSvar2("预览歌词"));
                } else {
                    // A non-empty server error message is only shown as a toast. A null result, or
                    // a result with an empty message, opens the retry dialog instead. The failure
                    // trace is recorded in both cases.
                    if (uploadResult != null && !TextUtils.isEmpty(uploadResult.errorMessage)) {
                        ToastUtil.show(fragment.getContext(), uploadResult.errorMessage);
                    } else {
                        showRetryDialog();
                    }
                    BackgroundServiceUtil.trace(new EventTaskWithContext

                            (fragment.getContext(), TraceEvents.LYRIC_UPLOAD_RESULT)
                            .setFs("歌词上传失败").setSvar2("预览歌词")
                            .setSvar1(uploadResult != null ? uploadResult.errorMessage : null));
                }

                return null;
            }
        }
        ).subscribe();
    }

    /**
     * The retry dialog cannot be closed by touching outside it. Retrying reruns checkPrerequisites
     * and uploadLyric directly, so no upload click trace is recorded, unlike the path through
     * uploadIfValid.
     */
    private void showRetryDialog() {
        final PopDialog dialog = new LyricReuseDialog(fragment.getActivity());
        dialog.setTitleVisible(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("歌词上传失败，请重新尝试");
        dialog.setPositiveHint("重新上传");
        dialog.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                String failReason = checkPrerequisites();
                if (failReason == null) {
                    uploadLyric();
                }
            }

            @Override
            public void onOptionClick(DialogOption dialogOption) {
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Derives the user and temp paths by swapping the make directory for the other directory in
     * the made file's path; for example, a file under MAKE_LYRIC_DIR maps to the same file name
     * under USER_LYRIC_DIR and under TEMP_LYRIC_DIR.
     */
    private void saveLocally(boolean isUpload, int lyricId) {
        String filePath = MakeLyricFileUtil.getLyricFilePath();
        // With no made file, nothing is copied, reset or recorded, yet the callers still go on to
        // navigate or show the upload dialog.
        if (filePath == null || !StringUtils.isFileExist(filePath)) {
            return;
        }

        String filePathTemp = filePath.replace(GlobalPath.MAKE_LYRIC_DIR, GlobalPath.TEMP_LYRIC_DIR);
        String filePathUser = filePath.replace(GlobalPath.MAKE_LYRIC_DIR, GlobalPath.USER_LYRIC_DIR);

        // The copy runs only when the replacement changed the path, meaning the made path
        // contained the make directory. Cached entries for both derived paths are removed first,
        // so the next read does not return the old lyric.
        if (!TextUtils.isEmpty(filePathUser) && !TextUtils.isEmpty(filePath) && !filePathUser.equals(filePath)) {
            LyricFileCache.remove(filePathTemp);
            LyricFileCache.remove(filePathUser);
            StringUtils.copyFile(filePath, filePathUser);
        }

        // Offsets for both derived paths are reset to zero even when no copy took place.
        LyricOffsetDao.saveOffset(filePathUser, 0L);
        LyricOffsetDao.saveOffset(filePathTemp, 0L);
        saveLyricRecord(filePathUser, filePathTemp, isUpload, lyricId);
    }

    /**
     * Builds a new record for the user path. Only the author list is taken from any existing
     * record; every other field is rebuilt from playback and the session.
     */
    private void saveLyricRecord(String filePathUser, String filePathTemp, boolean isUploaded, int lyricId) {
        LyricRecord lyricRecord = DatabaseUtils.queryLyricRecord(filePathUser);
        ArrayList<LyricAuthorBean> authors = null;
        if (lyricRecord != null) {
            authors = lyricRecord.getAuthors();
        }
        // Cache entries for both paths are invalidated before the new record is written.
        LyricFileCache.invalidate(filePathUser);
        LyricFileCache.invalidate(filePathTemp);
        lyricRecord = new LyricRecord();
        lyricRecord.setLyricId(lyricId);
        lyricRecord.setPath(filePathUser);
        lyricRecord.setLocal(true);
        lyricRecord.setDeleted(false);
        lyricRecord.setCreateTime(System.currentTimeMillis() + "");
        lyricRecord.setTrackName(PlaybackServiceUtil.getTrackName());
        lyricRecord.setArtistName(PlaybackServiceUtil.getArtistName());
        lyricRecord.setDuration(PlaybackServiceUtil.getDuration());
        lyricRecord.setDisplayName(PlaybackServiceUtil.getDisplayName());
        lyricRecord.setSourceType(1);
        lyricRecord.setMakeMode(LyricMakeSession.getInstance().getMakeMode());
        // An uploaded save stores state 2, and a local-only save stores state 4.
        if (isUploaded) {
            lyricRecord.setState(2);
        } else {
            lyricRecord.setState(4);
        }

        // At standard quality the current hash is stored; at any other quality the standard hash
        // is stored instead.
        if (AudioQuality.fromValue(PlaybackServiceUtil.getCurrentPlayQuality()) == AudioQuality.STANDARD) {
            lyricRecord.setHash(PlaybackServiceUtil.getHashvalue());
        } else {
            lyricRecord.setHash(PlaybackServiceUtil.getStandardHash());
        }
        LyricAuthorBean author = new LyricAuthorBean();
        author.setNickName(CommonEnv.getNickName());
        author.setUserImage(CommonEnv.getUserImage());
        author.setUserId(String.valueOf(CommonEnv.getUserId()));
        // The time is formatted with minute precision, for example "2024/01/05 09:30".
        author.setMakeTime(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(Calendar.getInstance().getTime()));
        if (fromUpload) {
            author.setType(2);
        } else {
            author.setType(1);
        }

        if (authors != null) {
            int index = -1;
            // Only the first author whose user id matches the current user is removed, and the new
            // author is appended at the end. For example, [A, me, B] becomes [A, B, me], with the
            // new make time.
            for (int i = 0; i < authors.size(); i++) {
                LyricAuthorBean tmpAuthor = authors.get(i);
                if (tmpAuthor.getUserId() != null && tmpAuthor.getUserId().equals(String.valueOf(CommonEnv.getUserId()))) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                authors.remove(index);
            }
        }
        if (authors == null) {
            authors = new ArrayList<>();
        }
        authors.add(author);

        lyricRecord.setAuthors(authors);
        // Uploaded saves also post LyricUploadedEvent, and every save posts MyLyricRefreshEvent
        // afterwards.
        DatabaseUtils.insertLyricRecord(lyricRecord);
        if (isUploaded) {
            EventBus.getDefault().post(new LyricUploadedEvent());
        }
        EventBus.getDefault().post(new MyLyricRefreshEvent());
    }

    /**
     * Checks network, then online mode, then login, then whether the lyric file exists, and stops
     * at the first failure. Each failure shows its own feedback and returns a short reason that is
     * used as a trace value; null means every check passed.
     */
    public String checkPrerequisites() {
        String failReason = null;
        if (!CommonUtils.isNetworkAvailable(fragment.getContext())) {
            fragment.showToast(R.string.lyric_upload_network_fail);
            failReason = "网络不通";
        } else if (!EnvManager.isOnline()) {
            CommonUtils.showOfflineModeDialog(fragment.getContext());
            failReason = "仅wifi";
        } else if (!CommonEnv.isLogin()) {
            LoginHelper.startLogin(fragment);
            failReason = "未登录";
        } else if (!StringUtils.isFileExist(fragment.getLyricPath())) {
            fragment.showFailToast("歌词文件损坏，请重新制作");
            failReason = "文件损坏";
        }

        return failReason;
    }

    public void refreshFragment() {
        // Only the fragment's tip text is rebuilt; this is called after a successful upload.
        fragment.setupTipText();
    }

    /**
     * Affects only the author type of records saved after this call.
     */
    public void setFromUpload(boolean fromUpload) {
        this.fromUpload = fromUpload;
    }
}
