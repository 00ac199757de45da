/*
 * Screen for editing the singer and song title held in the LyricData2 singleton. Both fields are
 * filled from that model when the view is created. The title bar's right button serves as the save
 * button and is enabled only while both fields hold non-blank text. Saving writes both values
 * back, posts a LyricRefreshEvent on the default EventBus so listeners can redraw, and closes the
 * page. On open, the song name field gets focus with the cursor at its end, and the soft keyboard
 * is shown half a second later through a task that holds the page weakly.
 */
package com.zaltatro.android.lyricmaker;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.lyricmaker.event.LyricRefreshEvent;
import com.zaltatro.android.lyricmaker.model.LyricData2;
import com.zaltatro.common.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class SongInfoEditFragment extends DelegateFragment {
    private EditText singerInput;
    private EditText songNameInput;
    private Button saveButton;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lyric_maker_song_info_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        singerInput = (EditText) findViewById(R.id.singer_edit);
        songNameInput = (EditText) findViewById(R.id.song_name_edit);
        singerInput.setText(LyricData2.getInstance().getSinger());
        songNameInput.setText(LyricData2.getInstance().getSongTitle());
        // The save button is looked up before any listener is attached, because the text watchers
        // below call updateSaveButtonState, which uses it.
        saveButton = (Button) findViewById(R.id.title_right_button);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("保存");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check looks only for empty text; whitespace-only input never gets here,
                // because updateSaveButtonState trims before deciding and disables the button, and
                // a disabled button receives no clicks.
                if (TextUtils.isEmpty(songNameInput.getText())) {
                    ToastUtil.show(getContext(), "歌曲名称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(singerInput.getText())) {
                    ToastUtil.show(getContext(), "歌手名称不能为空");
                    return;
                }
                LyricData2.getInstance().setSinger(singerInput.getText().toString());
                LyricData2.getInstance().setSongTitle(songNameInput.getText().toString());
                // The event carries no data, so receivers read the new singer and title back from
                // LyricData2; the setters must run before the post.
                EventBus.getDefault().post(new LyricRefreshEvent());
                finish();
            }
        });
        singerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true marks an Enter key event as handled, so Enter does nothing in
                // this single-line form; IME action presses with a null event return false and get
                // the default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) return true;
                return false;
            }
        });
        songNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) return true;
                return false;
            }
        });
        singerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonState();
            }
        });
        songNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonState();
            }
        });
        // The setText calls above run before the watchers are attached, so the prefilled values
        // never trigger a check, and the initial state must be set here.
        updateSaveButtonState();
        focusTitleInput();
    }

    private void focusTitleInput() {
        songNameInput.requestFocus();
        // Puts the cursor after the last character, e.g. a prefilled title "abc" gives selection
        // 3; an empty field gives 0.
        int inputTextLen = TextUtils.isEmpty(songNameInput.getText().toString()) ? 0 : songNameInput.getText().toString().length();
        songNameInput.setSelection(inputTextLen);
        // The delay gives the view time to take focus before the keyboard is requested; the task
        // checks that the page is still attached before acting.
        songNameInput.postDelayed(new ShowKeyboardTask(this), 500);
    }

    private void updateSaveButtonState() {
        // Both fields are trimmed first, so "  " counts as empty; the button is dimmed to alpha
        // 0.3 and disabled until both contain visible text.
        if (TextUtils.isEmpty(songNameInput.getText().toString().trim()) || TextUtils.isEmpty(singerInput.getText().toString().trim())) {
            saveButton.setAlpha(0.3f);
            saveButton.setEnabled(false);
        } else {
            saveButton.setAlpha(1.0f);
            saveButton.setEnabled(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title bar is set up here, after onViewCreated has already used the title bar's right
        // button as the save button.
        initTitleBar();
    }

    private void initTitleBar() {
        // enableTitleDelegate and initDelegates run before any getTitleDelegate call in this
        // method.
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setTitle("歌曲信息编辑");
        getTitleDelegate().setTitleBackground(com.zaltatro.android.lyricmaker.R.drawable.skin_title);
        getTitleDelegate().setBackIcon(com.zaltatro.android.lyricmaker.R.drawable.comm_titlebar_close_selector);
    }

    /**
     * Each of these three methods returns false, so this page reports no playing bar, no menu and
     * no sliding.
     */
    public boolean hasPlayingBar() {
        return false;
    }

    public boolean hasMenu() {
        return false;
    }

    public boolean canSlide() {
        return false;
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as a soft request for the song name field; it runs
        // only from ShowKeyboardTask.
        imm.showSoftInput(songNameInput, InputMethodManager.SHOW_IMPLICIT);
    }

    // 弱引用持有页面，避免延迟任务导致泄漏
    private static class ShowKeyboardTask implements Runnable {

        private final WeakReference<SongInfoEditFragment> fragmentRef;

        public ShowKeyboardTask(SongInfoEditFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            // The fragment may already be collected or closed when the task runs; in that case
            // nothing happens.
            if (fragmentRef == null || fragmentRef.get() == null || !fragmentRef.get().isAdded()) {
                return;
            }
            fragmentRef.get().showKeyboard();
        }
    }
}
