/*
 * Uploads a made lyric file, or saves it locally, and reports outcomes to an optional
 * LyricUploadListener. startUpload first runs validateUpload, whose network, online mode, login
 * and file checks each show their own feedback. When they pass, the upload runs on an IO thread
 * and its result is handled on the main thread. Success saves the files with the server's lyric
 * id. Failure shows either the server's message with a local save choice, or a retry, local save
 * or cancel dialog. Local saving moves the temp lyric file to the saved location, resets offsets
 * and replaces database records for the paths.
 */
package com.zaltatro.android.lyricmaker.lyricresult;

import android.text.TextUtils;

import com.zaltatro.android.R;
import com.zaltatro.android.app.LoginHelper;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.PlaybackController;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.lyricmaker.dialog.ExitDialog;
import com.zaltatro.android.lyricmaker.editor.KrcWriter;
import com.zaltatro.android.lyricmaker.model.SongInfoHolder;
import com.zaltatro.android.lyricmaker.upload.LyricUploader;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.OnDialogClickListener;
import com.zaltatro.common.dialog8.popdialogs.PopDialog;
import com.zaltatro.common.utils.CommonUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.database.DatabaseUtils;
import com.zaltatro.framework.lyric.model.LyricRecord;
import com.zaltatro.framework.lyric.protocol.LyricAuthorBean;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LyricUploadPresenter {

    private DelegateFragment fragment;
    private String lyricPath;
    private LyricUploadListener listener;
    /**
     * Written as the author type in saveToDatabase; it starts at 1 and setUploadType changes it
     * for later saves.
     */
    private int uploadType = 1;

    public interface LyricUploadListener {
        void onUploadSuccess();
        void onUploadError(String errorMsg);
        void onUploadFailed();
        void onLocalSave();
    }

    public LyricUploadPresenter(DelegateFragment fragment, String lyricPath) {
        this.fragment = fragment;
        this.lyricPath = lyricPath;
    }

    public void setListener(LyricUploadListener listener) {
        this.listener = listener;
    }

    public void startUpload() {
        // On failure the listener only receives the short label, because validateUpload has
        // already shown the user its own toast, dialog or login screen.
        String validateError = validateUpload();
        if (validateError != null) {
            if (listener != null) listener.onUploadError(validateError);
            return;
        }
        uploadLyric();
    }

    public void saveLocally() {
        saveLocalAndFinish();
    }

    private void uploadLyric() {
        // The progress dialog is dismissed in the second map on the main thread, before the result
        // is examined.
        fragment.showProgressDialog();

        // Observable.just(null) is only a trigger. subscribeOn puts the first map on
        // Schedulers.io(), observeOn moves the second map to the Android main thread where dialogs
        // and toasts are used, and the bare subscribe starts the chain.
        Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, LyricUploader.UploadResult>() {
            @Override
            public LyricUploader.UploadResult call(Object o) {
                // Only modify mode (correcting a lyric, make mode 4) reuses the stored lyric id for
                // the current hash; a new lyric sends 0.
                int lyricId = SongInfoHolder.getInstance().getMakeMode() == 4 ? DatabaseUtils
                        .getLyricId(PlaybackController.getInstance().getPlayingHashvalue()) : 0;
                LyricUploader uploader = new LyricUploader();
                return uploader
                        .upload(com.zaltatro.common.environment.UserEnvironment.getUserId(), lyricId,
                                PlaybackController.getInstance().getPlayingHashvalue(),
                                PlaybackController.getInstance().getDuration(),
                                PlaybackController.getInstance().getDisplayName(),
                                SongInfoHolder.getInstance().getSingerName(),
                                SongInfoHolder.getInstance().getSongName(), lyricPath,
                                PlaybackServiceUtil.getCurrentAudioId());
            }
        }).observeOn(AndroidSchedulers.mainThread()).map(new Func1<LyricUploader.UploadResult, Object>() {
            @Override
            public Object call(LyricUploader.UploadResult result) {
                fragment.dismissProgressDialog();

                // A null result counts as a failure. onUploadFailed fires before the dialog is
                // shown: a non-empty failInfo gets the server-message dialog, anything else the
                // generic retry dialog.
                if (result != null && result.isSuccess()) {
                    ToastUtil.show(fragment.getContext(), "上传成功并已保存到本地");
                    // Passing result.lyricId stores the server id on the record;
                    // saveLocalAndFinish passes 0 instead.
                    saveLyricFiles(true, result.lyricId);
                    if (listener != null) listener.onUploadSuccess();
                } else {
                    if (listener != null) listener.onUploadFailed();
                    if (result != null && !TextUtils.isEmpty(result.failInfo)) {
                        showUploadError(result.failInfo);
                    } else {
                        showUploadFailDialog();
                    }
                }
                return null;
            }
        }).subscribe();
    }

    private void saveLyricFiles(boolean uploadSuccess, int lyricId) {
        // If KrcWriter gives no path or the file is missing, nothing is moved, reset or written to
        // the database.
        String lyricDirPath = null;
        String tempPath = KrcWriter.buildFileName();
        if (tempPath != null && StringUtils.fileExists(tempPath)) {
            // Both targets come from swapping the temp segment, and String.replace swaps every
            // occurrence. For example, a path made of the temp segment plus "/a.krc" gives the
            // LYRIC segment plus "/a.krc" here and the LYRIC_MAKE_SAVED segment plus "/a.krc" for
            // savedPath.
            lyricDirPath = tempPath.replace(PathConstants.LYRIC_MAKE_TEMP, PathConstants.LYRIC);
            String savedPath = tempPath.replace(PathConstants.LYRIC_MAKE_TEMP, PathConstants.LYRIC_MAKE_SAVED);

            // The file is moved only when the swap actually changed the path. If tempPath lacks the
            // temp segment, savedPath equals tempPath and the file stays put.
            if (!TextUtils.isEmpty(savedPath) && !TextUtils.isEmpty(tempPath)
                    && !savedPath.equals(tempPath)) {
                // Files already at the saved path and the lyric path are deleted before the move,
                // so only the newly saved copy remains.
                if (StringUtils.fileExists(savedPath)) {
                    StringUtils.deleteFile(savedPath);
                }
                if (StringUtils.fileExists(lyricDirPath))
                    StringUtils.deleteFile(lyricDirPath);
                StringUtils.moveFile(tempPath, savedPath);
            }
            // Offsets are reset for both paths even when no move happened and savedPath is still
            // tempPath.
            com.zaltatro.framework.database.LyricOffsetDao.setOffset(savedPath, 0L);
            com.zaltatro.framework.database.LyricOffsetDao.setOffset(lyricDirPath, 0L);
            saveToDatabase(savedPath, lyricDirPath, uploadSuccess, lyricId);
        }
    }

    private void saveToDatabase(String savedPath, String lyricDirPath, boolean uploadSuccess, int lyricId) {
        LyricRecord record = new LyricRecord();
        record.setLyricId(lyricId);
        record.setPath(savedPath);
        record.setSelfMade(true);
        record.setOfficial(false);

        record.setCreateTime("" + System.currentTimeMillis());
        record.setTrackName(PlaybackServiceUtil.getTrackName());
        record.setArtistName(PlaybackServiceUtil.getArtistName());
        record.setDuration(PlaybackServiceUtil.getDuration());
        record.setDisplayName(PlaybackServiceUtil.getDisplayName());
        record.setSourceType(1);
        record.setMakeType(SongInfoHolder.getInstance().getMakeMode());
        // Upload state 2 marks a successful upload and 4 a local-only save.
        if (uploadSuccess) {
            record.setUploadState(2);
        } else {
            record.setUploadState(4);
        }
        // Standard quality stores PlaybackServiceUtil.getHashvalue; any other quality level stores
        // getCurrentHash.
        if (com.zaltatro.common.entity.QualityLevel.fromValue(PlaybackServiceUtil.getCurrentPlayQuality()) == com.zaltatro.common.entity.QualityLevel.STANDARD) {
            record.setHash(PlaybackServiceUtil.getHashvalue());
        } else {
            record.setHash(PlaybackServiceUtil.getCurrentHash());
        }

        ArrayList<LyricAuthorBean> authors = new ArrayList<>();
        LyricAuthorBean lyricAuthorBean = new LyricAuthorBean();
        lyricAuthorBean.setNickName(com.zaltatro.common.environment.UserEnvironment.getNickName());
        lyricAuthorBean.setUserPic(com.zaltatro.common.environment.UserEnvironment.getUserPic());
        lyricAuthorBean.setUserId(String.valueOf(com.zaltatro.common.environment.UserEnvironment.getUserId()));
        // Uses the device's default locale and time zone, for example "2020/01/31 18:05" style
        // year/month/day hour:minute.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        lyricAuthorBean.setTime(format.format(Calendar.getInstance().getTime()));
        lyricAuthorBean.setType(uploadType);
        authors.add(lyricAuthorBean);

        record.setAuthors(authors);
        // Deleting by both paths before inserting leaves at most one record, keyed by the saved
        // path, after repeated saves of the same song.
        DatabaseUtils.deleteByPath(savedPath);
        DatabaseUtils.deleteByPath(lyricDirPath);
        DatabaseUtils.insert(record);
    }

    private void showUploadError(String errorMsg) {
        // The positive button saves locally and calls onLocalSave; the negative button only
        // dismisses and sends no further callback.
        final PopDialog dialog = new ExitDialog(fragment.getActivity());
        dialog.setTitleVisible(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(errorMsg);
        dialog.setPositiveHint("本地保存");
        dialog.setNegativeHint("取消");
        dialog.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                saveLocalAndFinish();
            }

            @Override
            public void onOptionClick(DialogOption option) {
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showUploadFailDialog() {
        final PopDialog dialog = new ExitDialog(fragment.getActivity());
        dialog.setTitleVisible(false);
        // In button mode 3 the choices arrive through onOptionClick by row index, in the order
        // added: 0 retry, 1 save locally, 2 cancel.
        dialog.setButtonMode(3);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("歌词上传失败，你可以重新上传或保存到本地");
        dialog.addOptionRow("重新上传");
        dialog.addOptionRow("保存到本地");
        dialog.addOptionRow("取消");
        dialog.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onOptionClick(DialogOption option) {
                switch (option.getIndex()) {
                    case 0:
                        dialog.dismiss();
                        // If validation fails here, only its own feedback appears and the listener
                        // hears nothing; if it passes, startUpload validates a second time before
                        // uploading.
                        if (validateUpload() == null) {
                            startUpload();
                        }
                        break;
                    case 1:
                        dialog.dismiss();
                        saveLocalAndFinish();
                        break;
                    case 2:
                        dialog.dismiss();
                        break;
                }
            }

            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {
            }
        });
        dialog.show();
    }

    private void saveLocalAndFinish() {
        // Passing false and 0 gives upload state 4 and lyric id 0. The listener is told even when
        // no file existed to save.
        saveLyricFiles(false, 0);
        if (listener != null) listener.onLocalSave();
    }

    private String validateUpload() {
        String errorMsg = null;
        // The checks run in order and the first one that fails shows its feedback and sets the
        // label, so later checks are skipped; null means all passed.
        if (!CommonUtils.isNetworkAvailable(fragment.getContext())) {
            fragment.showToast(R.string.alert_no_network);
            errorMsg = "网络不通";
        } else if (!EnvManager.isOnline()) {
            CommonUtils.showOnlyWifiDialog(fragment.getContext());
            errorMsg = "仅wifi";
        } else if (!com.zaltatro.common.environment.UserEnvironment.isLogin()) {
            LoginHelper.startLogin(fragment);
            errorMsg = "未登录";
        } else if (!StringUtils.fileExists(lyricPath)) {
            fragment.showToastText("歌词文件损坏，请重新制作");
            errorMsg = "文件损坏";
        }
        return errorMsg;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }
}
