/*
 * Base for the result-page actions that the fragment picks by its mode argument. It holds the
 * fragment and, once bindViews has run on the bottom area, the tips text and the two buttons that
 * subclasses relabel, rewire or hide. The fragment calls the abstract hooks at set-up, on back,
 * when the host asks whether sliding is allowed, and in onDestroyView.
 */
package com.zaltatro.android.lyricmaker.lyricresult;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.common.widget.KGTransButton;

/**
 * 歌词结果界面风格和操作的代理类
 * 各个模式继承该类，完成自己的界面风格和操作
 */
public abstract class LyricResultAction {

    protected LyricResultFragment fragment;
    protected TextView tipsText;    // 提示文字
    protected KGTransButton uploadLyricButton;    // 上传歌词按钮
    protected KGTransButton makeLyricButton;     // 制作歌词按钮

    public LyricResultAction(LyricResultFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 绑定相关控件
     *
     * @param root 要绑定的控件所在的容器
     */
    public void bindViews(View root) {
        // These fields are null until this runs, so setTipsText and any subclass code that uses
        // the views must come after it.
        tipsText = (TextView) root.findViewById(R.id.lym_text_view_upload_tips);
        uploadLyricButton = (KGTransButton) root.findViewById(R.id.lym_button_upload_lyric);
        makeLyricButton = (KGTransButton) root.findViewById(R.id.lym_button_make_lyric);
    }

    public void setTipsText(String txt) {
        tipsText.setText(txt);
    }

    /**
     * 设置标题栏
     *
     * @param delegate 标题栏委托，这里面包含了一些对标题栏的操作方法
     */
    public abstract void setupTitleBar(TitleBarDelegate delegate);

    /**
     * 退出
     *
     * @return 是否消费掉该返回事件，返回true表示消费掉该事件，返回false表示不消费该事件，请继续传递该事件
     */
    public abstract boolean handleBack();

    /**
     * 是否允许滑动
     *
     * @return true表示可以滑动，false表示不可以
     */
    public abstract boolean allowsSlide();

    /**
     * 界面销毁时的清理
     */
    public abstract void release();
}
