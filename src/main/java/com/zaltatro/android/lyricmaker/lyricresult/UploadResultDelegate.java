/*
 * Drives the result page after a lyric is made, offering a return to editing or an upload. An
 * upload click runs checkUploadPrecondition, then doUpload sends the file from fragment.getPath()
 * on an IO thread and handles the result on the main thread. Success, or a local save chosen from
 * a failure dialog, calls persistLyric, which copies the file into the encrypted lyric folder,
 * resets offsets and rewrites the database record before leaveEditor runs. Song details come from
 * the playback service and controller, draft state comes from the LyricDraft singleton, and
 * subclasses change the exit by overriding leaveEditor.
 */
package com.zaltatro.android.lyricmaker.lyricresult;

import android.text.TextUtils;
import android.view.View;

import com.zaltatro.android.app.LoginHelper;
import com.zaltatro.android.app.network.NetworkPolicy;
import com.zaltatro.android.common.PlaybackController;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.android.lyricmaker.dialog.ExitConfirmDialog;
import com.zaltatro.android.lyricmaker.event.LyricUpdateEvent;
import com.zaltatro.android.lyricmaker.mylyric.entity.LocalLyricChangedEvent;
import com.zaltatro.android.lyricmaker.mylyric.entity.LyricUploadedEvent;
import com.zaltatro.android.lyricmaker.state.LyricDraft;
import com.zaltatro.android.lyricmaker.state.PendingAction;
import com.zaltatro.android.lyricmaker.upload.UploadApi;
import com.zaltatro.android.lyricmaker.upload.UploadApi.UploadResult;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogButtonListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.PopDialog;
import com.zaltatro.common.entity.PlayType;
import com.zaltatro.common.environment.CommonEnv;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.utils.FileUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.database.LyricOffsetDao;
import com.zaltatro.framework.database.SongDatabaseHelper;
import com.zaltatro.framework.lyric.protocol.LyricAuthorBean;
import com.zaltatro.framework.lyric.record.LyricRecord;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceExitTask;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceFinishTask;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceLyricTask;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 
 * base {@link LyricResultAction}
 * 歌词制作完成后的结果页面，可返回修改或上传歌词
 * 
 */
public class UploadResultDelegate extends LyricResultAction {
    

    public UploadResultDelegate(LyricResultFragment fragment) {
        super(fragment);
    }

    @Override
    public void setupTitleBar(TitleBarDelegate delegate) {
        // Fully qualified because this file imports the lyric maker's own R for its strings.
        delegate.setBackIcon(com.zaltatro.common.R.drawable.comm_titlebar_close_selector);
    }
    
    @Override
    public void bindViews(View view){
        super.bindViews(view);
        tipsText.setVisibility(View.GONE);
        makeLyricButton.setText("返回修改");
        makeLyricButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().onViewClick(v);
                } catch (Throwable ignored) {
                    // 采集失败不影响点击
                }
                // Same return-to-editing sequence as RhythmIncompleteDelegate: pause, post
                // LyricUpdateEvent, finish, then trace.
                PlaybackController.getInstance().pause();
                EventBus.getDefault().post(new LyricUpdateEvent());
                fragment.finish();
                EasyTraceLyricTask task = new EasyTraceLyricTask(fragment.getContext(), EasyTraceEvent.LYRIC_BACK_TO_EDIT);
                BackgroundServiceUtil.trace(task.setHash(PlaybackServiceUtil.getCurrentHash()).setSongName(PlaybackServiceUtil.getDisplayName()).setDuration(String.valueOf(PlaybackServiceUtil.getDuration())).setEnabledLyricId(LyricDraft.getInstance().getEnabledLyricId()));
            }
        });
        
        uploadLyricButton.setText("上传歌词");
        uploadLyricButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().onViewClick(v);
                } catch (Throwable ignored) {
                    // 采集失败不影响点击
                }
                uploadLyric();
            }
        });
    }
    
    /**
     * Both branches trace LYRIC_UPLOAD_CLICK. When a precondition fails, its reason string goes
     * into svar1, for example 未登录 when the user is not logged in, and the upload is not started.
     */
    protected void uploadLyric() {
        String result = checkUploadPrecondition();
        if (result != null) {
            EasyTraceLyricTask trackTask = new EasyTraceLyricTask(fragment.getContext(), EasyTraceEvent.LYRIC_UPLOAD_CLICK);
            BackgroundServiceUtil.trace(trackTask.setHash(PlaybackServiceUtil.getCurrentHash()).setSongName(PlaybackServiceUtil.getDisplayName()).setDuration(String.valueOf(PlaybackServiceUtil.getDuration())).setEnabledLyricId(LyricDraft.getInstance().getEnabledLyricId()).setSvar1(result));
        } else {
            EasyTraceLyricTask trackTask = new EasyTraceLyricTask(fragment.getContext(), EasyTraceEvent.LYRIC_UPLOAD_CLICK);
            BackgroundServiceUtil.trace(trackTask.setHash(PlaybackServiceUtil.getCurrentHash()).setSongName(PlaybackServiceUtil.getDisplayName()).setDuration(String.valueOf(PlaybackServiceUtil.getDuration())).setEnabledLyricId(LyricDraft.getInstance().getEnabledLyricId()));
            doUpload();
        }
    }

    /**
     * Same confirmation as RhythmIncompleteDelegate, except that confirming calls leaveEditor, so
     * subclasses decide how the page exits; returning true consumes the back press.
     */
    @Override
    public boolean handleBack() {
        final PopDialog dialog = new ExitConfirmDialog(fragment.getActivity());
        if(fragment.isTranslated()) {
            dialog.setMessage("关闭页面将丢失已翻译内容，确定退出吗？");
        } else {
            dialog.setMessage("关闭页面将丢失已制作内容，确定退出吗？");
        }
        
        dialog.setOnDialogClickListener(new DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                if(fragment.isTranslated()) {
                    EasyTraceFinishTask task = new EasyTraceFinishTask(fragment.getContext(), EasyTraceEvent.LYRIC_TRANSLATE_EXIT);
                    BackgroundServiceUtil.trace(task.setSource("预览歌词").setResult(false));
                } else {
                    EasyTraceExitTask task = new EasyTraceExitTask(fragment.getContext(), EasyTraceEvent.LYRIC_MAKER_EXIT);
                    BackgroundServiceUtil.trace(task.setSource("预览歌词").setResult(false).setHash(PlaybackServiceUtil.getCurrentHash()).setSongName(PlaybackServiceUtil.getDisplayName()).setDuration(String.valueOf(PlaybackServiceUtil.getDuration())).setStatus(LyricDraft.getInstance().getStatus()).setLyricId(LyricDraft.getInstance().getLyricId()).setEnabledLyricId(LyricDraft.getInstance().getEnabledLyricId()));
                }
                leaveEditor();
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

    @Override
    public boolean allowsSlide() {
        return false;
    }

    /**
     * This class does not pause playback on release; SavedResultDelegate overrides this to pause.
     */
    @Override
    public void release() {
    }

    /**
     * The progress dialog opens before any work and is dismissed first in the result handler.
     * Observable.just(null) only triggers the chain. subscribeOn(Schedulers.io()) runs the first
     * map, which does the network upload, off the main thread.
     * observeOn(AndroidSchedulers.mainThread()) moves the second map, which touches dialogs and
     * toasts, back onto it.
     */
    private void doUpload() {
        fragment.showProgressDialog();
        Observable.just((Object) null)
        .subscribeOn(Schedulers.io())
        .map(new Func1<Object, UploadResult>() {
            @Override
            public UploadResult call(Object t) {
                // The singer id is looked up from the song database by the playing hash only when
                // the draft is enabled; otherwise 0 is sent.
                int singerId = LyricDraft.getInstance().isEnabled() ? SongDatabaseHelper.getSingerId(PlaybackController.getInstance().getPlayingHashvalue()) : 0;
                // Sends the user id, singer id, playing hash, duration and display name, the
                // draft's artist and title, the lyric file path and the playback mix id.
                return new UploadApi().uploadLyric(CommonEnv.getUserId(), singerId, PlaybackController.getInstance().getPlayingHashvalue(), PlaybackController.getInstance().getDuration(), PlaybackController.getInstance().getDisplayName(), LyricDraft.getInstance().getArtist(), LyricDraft.getInstance().getTitle(), fragment.getPath(), PlaybackServiceUtil.getMixId());
            }
        }).observeOn(AndroidSchedulers.mainThread()).map(new Func1<UploadResult, Object>() {
            @Override
            public Object call(UploadResult result) {
                fragment.dismissProgressDialog();
                // A null result counts as failure, the same as a result whose isSuccess is false.
                if (result != null && result.isSuccess()) {
                    ToastUtil.show(fragment.getContext(), "上传成功并已保存到本地");
                    if(fragment.isTranslated()) {
                        EasyTraceFinishTask task = new EasyTraceFinishTask(fragment.getContext(), EasyTraceEvent.LYRIC_TRANSLATE_EXIT);
                        BackgroundServiceUtil.trace(task.setSource("上传歌词").setResult(true));
                    } else {
                        EasyTraceExitTask task = new EasyTraceExitTask(fragment.getContext(), EasyTraceEvent.LYRIC_MAKER_EXIT);
                        BackgroundServiceUtil.trace(task.setSource("上传歌词").setResult(true).setHash(PlaybackServiceUtil.getCurrentHash()).setSongName(PlaybackServiceUtil.getDisplayName()).setDuration(String.valueOf(PlaybackServiceUtil.getDuration())).setStatus(LyricDraft.getInstance().getStatus()).setLyricId(LyricDraft.getInstance().getLyricId()).setEnabledLyricId(LyricDraft.getInstance().getEnabledLyricId()));
                    }
                    // persistLyric(true) copies the file and writes a record marked as uploaded;
                    // it runs before leaveEditor, which finishes the fragment in
                    // SavedResultDelegate.
                    persistLyric(true);
                    leaveEditor();
                    EasyTraceLyricTask traceTask = new EasyTraceLyricTask(fragment.getContext(), EasyTraceEvent.LYRIC_UPLOAD_RESULT);
                    BackgroundServiceUtil.trace(traceTask.setFs("歌词上传成功").setSvar2("预览歌词"));
                }else{
                    // A non-empty failInfo from UploadApi is shown as-is in a dialog that only
                    // offers a local save or cancel; a null result or empty failInfo gets the
                    // generic dialog that also offers a retry.
                    if(result != null && !TextUtils.isEmpty(result.failInfo)) {
                        showSaveLocalDialog(result.failInfo);
                    } else {
                        showUploadFailedDialog();
                    }
                    
                    EasyTraceLyricTask traceTask = new EasyTraceLyricTask(fragment.getContext(), EasyTraceEvent.LYRIC_UPLOAD_RESULT);
                    // svar1 carries failInfo, or null when no result came back.
                    BackgroundServiceUtil.trace(traceTask.setFs("歌词上传失败").setSvar2("预览歌词").setSvar1(result != null ? result.failInfo : null));
                }
                return null;
            }
        }).subscribe();
    }

    /**
     * Shows the failure text as the message, with no title and no dismissal by touching outside,
     * so the user must pick saving locally or cancelling.
     */
    private void showSaveLocalDialog(final String info) {
        final PopDialog dialog = new ExitConfirmDialog(fragment.getActivity());
        dialog.setTitleVisible(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(info);
        dialog.setPositiveHint("本地保存");
        dialog.setNegativeHint("取消");
        dialog.setOnDialogClickListener(new DialogButtonListener() {
            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                // Dismisses first; saveLocal then traces the exit, persists with upload flag false
                // and calls leaveEditor.
                dialog.dismiss();
                saveLocal(info);
            }

            @Override
            public void onOptionClick(DialogOption option) {
            }
        });
        dialog.show();
    }

    /**
     * Offers three options, handled by onOptionClick by their index in the order added: 0 retries,
     * 1 saves locally, 2 cancels. The positive and negative callbacks are left empty.
     */
    private void showUploadFailedDialog() {
        final PopDialog dialog = new ExitConfirmDialog(fragment.getActivity());
        dialog.setTitleVisible(false);
        dialog.setButtonMode(3);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("歌词上传失败，你可以重新上传或保存到本地");
        dialog.addOption("重新上传");
        dialog.addOption("保存到本地");
        dialog.addOption("取消");
        dialog.setOnDialogClickListener(new DialogButtonListener() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onOptionClick(DialogOption option) {
                switch(option.getIndex()) {
                case 0:
                    dialog.dismiss();
                    // Retry checks the preconditions again, and a failing check shows its own
                    // toast, dialog or login screen; unlike uploadLyric, it sends no click trace
                    // before doUpload.
                    if(checkUploadPrecondition() == null) {
                        doUpload();
                    }
                    break;
                case 1:
                    dialog.dismiss();
                    // Passes an empty string since this dialog has no failure text.
                    saveLocal("");
                    break;
                case 2:
                    dialog.dismiss();
                    break;
                }
            }

            @Override
            public void onNegativeClick() {
            }
        });
        dialog.show();
    }
    

    /**
     * Traces the exit with source 保存本地 and result false, then persists with upload flag false and
     * leaves through leaveEditor, the same order the success path uses.
     */
    private void saveLocal(String info) {
        if(fragment.isTranslated()) {
            BackgroundServiceUtil.trace(new EasyTraceFinishTask(fragment.getContext(), EasyTraceEvent.LYRIC_TRANSLATE_EXIT).setSource("保存本地").setResult(false));
        } else {
            BackgroundServiceUtil.trace(new EasyTraceExitTask(fragment.getContext(), EasyTraceEvent.LYRIC_MAKER_EXIT).setSource("保存本地").setResult(false).setHash(PlaybackServiceUtil.getCurrentHash()).setSongName(PlaybackServiceUtil.getDisplayName()).setDuration(String.valueOf(PlaybackServiceUtil.getDuration())).setStatus(LyricDraft.getInstance().getStatus()).setLyricId(LyricDraft.getInstance().getLyricId()).setEnabledLyricId(LyricDraft.getInstance().getEnabledLyricId()));
        }
        persistLyric(false);
        leaveEditor();
    }

    private void persistLyric(boolean uploaded) {
        copyLyricFile(fragment.getPath(), uploaded);
    }
    
    private void copyLyricFile(String filePath, boolean uploaded) {
        // A null or missing file returns early, so no offsets are reset and no database record or
        // events are produced.
        if (filePath == null || !FileUtil.exists(filePath)){
            return;
        }
        
        // Both targets come from swapping the maker folder in the path: newpath for the lyric
        // folder, encodePath for the encrypted folder. If the path lacks
        // PathConstants.MAKER_LYRIC_DIR, replace returns it unchanged and encodePath equals
        // filePath. The copy block is then skipped, and the offset and record below are keyed to
        // the original file.
        String newpath = filePath.replace(PathConstants.MAKER_LYRIC_DIR, PathConstants.LYRIC_DIR);
        String encodePath = filePath.replace(PathConstants.MAKER_LYRIC_DIR, PathConstants.ENCRYPTED_LYRIC_DIR);
        if (!TextUtils.isEmpty(encodePath) && !TextUtils.isEmpty(filePath) && !encodePath.equals(filePath)) {
            // Stale files at both targets are removed, but only encodePath receives the copy;
            // newpath is deleted and not rewritten here.
            if (FileUtil.exists(encodePath)){
                FileUtil.delete(encodePath);
            }
            
            if (FileUtil.exists(newpath)){
                FileUtil.delete(newpath);
            }
            
            FileUtil.copyFile(filePath, encodePath);
        }
        // Both paths get a zero offset, including newpath, whose file was just removed.
        LyricOffsetDao.saveOffset(encodePath, 0L);
        LyricOffsetDao.saveOffset(newpath, 0L);
        // The database record is keyed by encodePath, and newpath is passed so that its old record
        // is also removed.
        saveLyricRecord(encodePath, newpath, uploaded);
    }

    private void saveLyricRecord(String filePath, String newpath, boolean uploaded) {
        // 先删除旧记录，再插入新记录，保留旧记录中的作者列表
        LyricRecord bean = SongDatabaseHelper.queryLyricRecord(filePath);
        ArrayList<LyricAuthorBean> authorList = null;
        if (bean != null) {
            authorList = bean.getAuthorList();
        }
        // Rows for both paths are deleted, so the insert below leaves a single record for this
        // lyric, with the author list read above carried over.
        SongDatabaseHelper.deleteLyricRecord(filePath);
        SongDatabaseHelper.deleteLyricRecord(newpath);

        LyricRecord record = new LyricRecord();
        record.setId(0);
        record.setFilePath(filePath);
        record.setUserMade(true);
        record.setHidden(false);
        record.setUpdateTime("" + System.currentTimeMillis());
        record.setArtistName(PlaybackServiceUtil.getArtistName());
        record.setTrackName(PlaybackServiceUtil.getTrackName());

        record.setDuration(PlaybackServiceUtil.getDuration());
        record.setHash(PlaybackServiceUtil.getCurrentHash());
        record.setLyricType(1);
        // The upload state tells records written after a successful upload apart from those
        // written by saveLocal.
        if (uploaded) {
            record.setUploadState(2);
        } else {
            record.setUploadState(4);
        }
        // Local playback names the song by its file name; other play types use the display name.
        if (PlayType.from(PlaybackServiceUtil.getPlayType()) == PlayType.LOCAL) {
            record.setSongName(PlaybackServiceUtil.getLocalFileName());
        } else {
            record.setSongName(PlaybackServiceUtil.getDisplayName());
        }

        LyricAuthorBean mAuthorBean = new LyricAuthorBean();
        mAuthorBean.setNickName(CommonEnv.getNickName());
        mAuthorBean.setAvatarUrl(CommonEnv.getAvatarUrl());
        mAuthorBean.setUserId(String.valueOf(CommonEnv.getUserId()));
        // Author time uses the default locale and time zone with minute precision.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        mAuthorBean.setTime(sdf.format(Calendar.getInstance().getTime()));
        // The current user's first earlier entry, matched by user id string, is removed and a
        // fresh one is appended. A list [A, me, B] thus becomes [A, B, me] with an updated name,
        // avatar and time. With no previous record, the list starts with just the current user.
        if (authorList != null) {
            int position = -1;
            for (int index = 0; index < authorList.size(); index++) {
                LyricAuthorBean authorBean = authorList.get(index);
                if ((authorBean.getUserId() != null) && (authorBean.getUserId().equals(String.valueOf(CommonEnv.getUserId())))) {
                    position = index;
                    break;
                }
            }
            if (position != -1) {
                authorList.remove(position);
            }
        } else {
            authorList = new ArrayList<LyricAuthorBean>();
        }
        authorList.add(mAuthorBean);
        record.setAuthorList(authorList);
        SongDatabaseHelper.insertLyricRecord(record);
        // LyricUploadedEvent goes out only after an upload; LocalLyricChangedEvent goes out on
        // both paths, after the insert.
        if (uploaded) {
            EventBus.getDefault().post(new LyricUploadedEvent());
        }
        EventBus.getDefault().post(new LocalLyricChangedEvent());
    }

    /**
     * Checks run in the order network reachability, network policy, login, then lyric file. The
     * first failure shows its own toast, wifi-only dialog or login screen and returns a short
     * reason used in traces. Null means uploading may proceed.
     */
    public String checkUploadPrecondition() {
        if (!DisplayUtil.isNetworkAvailable(fragment.getContext())) {
            fragment.showToast(R.string.network_error);
            return "网络不通";
        } else if (!NetworkPolicy.isNetworkAllowed()) {
            DisplayUtil.showWifiOnlyDialog(fragment.getContext());
            return "仅wifi";
        } else if (!CommonEnv.isLogin()) {
            LoginHelper.startLogin(fragment);
            return "未登录";
        } else if (!FileUtil.exists(fragment.getPath())) {
            fragment.showToast("歌词文件损坏，请重新制作");
            return "文件损坏";
        }
        return null;
    }

    /**
     * Public so SavedResultDelegate can override it to finish the fragment; here it hands the
     * fragment to PendingAction with a null argument.
     */
    public void leaveEditor() {
        PendingAction.getInstance().runAction(fragment, null);
    }

}
