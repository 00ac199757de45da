/*
 * Result-page action for a lyric that can be redone, with the same title-bar, back, release and
 * slide behaviour as the local-use action. It turns the make button into a redo button and the
 * upload button into a local-use button, and hides the tips text. For an untranslated lyric, redo
 * opens the full lyric editor at once; for a translated one, a two-item dialog chooses between
 * that editor and the translation editor. Both editors are opened the same way: playback is paused
 * and rewound to 0, and the fragment's path is passed in a bundle.
 */
package com.zaltatro.android.lyricmaker.lyricresult;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.lyricmaker.LyricAllContentEditFragment;
import com.zaltatro.android.lyricmaker.dialog.ItemListDialog;
import com.zaltatro.android.lyricmaker.mylyric.entity.UploadLyricBean;
import com.zaltatro.android.lyricmaker.mylyric.upload.UploadLyricFileHelper;
import com.zaltatro.android.lyricmaker.translate.TranslateLyricFragment;
import com.zaltatro.common.R;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvents;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceLyricTask;

/**
 * 可重做歌词的结果页代理类
 */
public class RetryResultAction extends LyricResultAction {

    /**
     * Used only by the local-use button, for the download check and the save.
     */
    private UploadLyricBean uploadLyric;    // 歌词信息

    public RetryResultAction(LyricResultFragment fragment, UploadLyricBean lyric) {
        super(fragment);
        uploadLyric = lyric;
    }

    @Override
    public void setupTitleBar(TitleBarDelegate delegate) {
        delegate.setBackIcon(R.drawable.comm_titlebar_back_selector);
    }

    @Override
    public boolean handleBack() {
        fragment.finish();
        return true;
    }

    @Override
    public void release() {
        PlaybackServiceUtil.pause();
    }

    @Override
    public boolean allowsSlide() {
        return true;
    }

    @Override
    public void bindViews(View root) {
        super.bindViews(root);
        super.bindViews(root);

        makeLyricButton.setText("重做");
        makeLyricButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DataCollector.getInstance().trackClick(view);
                } catch (Throwable e) {}

                handleRetryClick(view);
            }

            private void handleRetryClick(View view) {
                // isTranslated reflects both the is_translate argument and a translation found
                // while loading, so either one leads to the dialog.
                if (!fragment.isTranslated()) {
                    openLyricEditor();
                    // Only this direct path sends a remake trace event; choices made in the dialog
                    // send none.
                    BackgroundServiceUtil.trace(new EasyTraceLyricTask(fragment.getContext(), EasyTraceEvents.LYRIC_REMAKE)
                            .setFo(fragment.getPagePath() + "/歌词预览"));
                } else {
                    // Item position decides the action below: position 0 opens the lyric editor,
                    // position 1 the translation editor, and any other position does nothing.
                    final ItemListDialog dialog = new ItemListDialog(fragment.getActivity(),
                            new CharSequence[]{"重做原歌词", "重做翻译"},
                            new CharSequence[]{"0", "1"}, -1);
                    dialog.setTitle("重做歌词");
                    dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                DataCollector.getInstance().trackItemClick(parent, view, position, id);
                            } catch (Throwable e) {}

                            handleItemSelected(parent, view, position, id);
                        }

                        private void handleItemSelected(AdapterView<?> parent, View view, int i, long l) {
                            switch (i) {
                                case 0:
                                    openLyricEditor();
                                    break;
                                case 1:
                                    openTranslateEditor();
                                    break;
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });

        tipsText.setVisibility(View.GONE);

        uploadLyricButton.setText("本地使用");
        uploadLyricButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DataCollector.getInstance().trackClick(view);
                } catch (Throwable e) {}

                handleClick(view);
            }

            public void handleClick(View view) {
                // Same logic as in the local-use action: an already downloaded lyric is skipped;
                // otherwise it is saved from the fragment's path, with a toast and a use-locally
                // trace event.
                if (!UploadLyricFileHelper.isAlreadyDownloaded(fragment.getContext(), uploadLyric)) {
                    UploadLyricFileHelper.saveLyricLocally(fragment.getPath(), uploadLyric);
                    ToastUtil.showToast(fragment.getContext(), "歌词已保存本地");
                    BackgroundServiceUtil.trace(new EasyTraceLyricTask(
                            fragment.getContext(), EasyTraceEvents.LYRIC_USE_LOCALLY).setFo("预览歌词页面"));
                }
            }
        });
    }

    /**
     * Pauses and rewinds playback, then opens TranslateLyricFragment with the lyric path,
     * is_from_player false and enter_lyric_make_page 1. It differs from openLyricEditor only in
     * the fragment it opens.
     */
    final void openTranslateEditor() {
        PlaybackServiceUtil.pause();
        PlaybackServiceUtil.seekTo(0);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_player", false);
        bundle.putString("path", fragment.getPath());
        bundle.putInt("enter_lyric_make_page", 1);
        fragment.startFragment(TranslateLyricFragment.class, bundle);
    }

    final void openLyricEditor() {
        PlaybackServiceUtil.pause();
        PlaybackServiceUtil.seekTo(0);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_player", false);
        bundle.putString("path", fragment.getPath());
        bundle.putInt("enter_lyric_make_page", 1);
        fragment.startFragment(LyricAllContentEditFragment.class, bundle);
    }
}
