/*
 * Drives a page for correcting the text of an existing lyric. On first start, lyric data is read
 * on an IO thread and shown in an edit box, where newly typed characters are colored. The edited
 * text is then applied to a LyricCorrector. From there the user can go on to the make page or hand
 * the result to LyricUploadPresenter, either to upload or to save locally. SongInfoHolder is a
 * singleton shared with those pages: this class fills it from the arguments and playback, and
 * clears it in onDestroy. Every action that needs the lyric model checks it for null, because it
 * stays null until loading finishes.
 */
package com.zaltatro.android.lyricmaker.correct;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaltatro.android.common.PageNavigator;
import com.zaltatro.android.common.PlaybackController;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.lyricmaker.LyricPlaybackController;
import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.android.lyricmaker.dialog.ConfirmDialog;
import com.zaltatro.android.lyricmaker.editor.KrcWriter;
import com.zaltatro.android.lyricmaker.event.LyricRefreshEvent;
import com.zaltatro.android.lyricmaker.keyboard.KeyboardHeightProvider;
import com.zaltatro.android.lyricmaker.lyricresult.LyricUploadPresenter;
import com.zaltatro.android.lyricmaker.model.SongInfoHolder;
import com.zaltatro.android.lyricmaker.navigation.FragmentNavigator;
import com.zaltatro.android.lyricmaker.view.SongInfoContentView;
import com.zaltatro.common.base.page.PageInfo;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.OnDialogClickListener;
import com.zaltatro.common.dialog8.popdialogs.PopDialog;
import com.zaltatro.common.utils.AppUtils;
import com.zaltatro.framework.database.LyricDao;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricLoadResult;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.AdLogConfig;
import com.zaltatro.framework.statistics.easytrace.task.PageTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.SongTraceTask;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@PageInfo(id = 741552696)
public class CorrectLyricFragment extends DelegateFragment {
	// 是否从播放器进入
	private boolean fromPlayer = true;

	// 是否从播放器直接进入页面
	private boolean directFromPlayer = false;

	// 歌词文件路径
	private String path = "";

	// 页面路径，用于统计
	private String pagePath = "";

	// 原始歌词id
	private String originalLyricId = "";

	// 下面几个view，第一个是歌曲信息栏，第二个是歌词容器，第三个是下一步按钮，第四个是上传按钮，第五个是歌词编辑框
	private SongInfoContentView songInfoView;
	/**
	 * Its height is rewritten by the keyboard listener in initViews, measured against
	 * containerHeight.
	 */
	private LinearLayout lyricContainer;
	private Button nextButton;
	private Button submitButton;
	private EditText lyricEditText;

	// 进入歌词制作页面的来源
	private int enterLyricMakePage = 0;

	// 键盘助手
	private KeyboardHeightProvider keyboardHelper;

	// 布局容器的高度
	private int containerHeight;

	// 歌词的数据模型
	private LyricCorrector lyricModel;

	// 已修改文字的颜色
	private int highlightColor = Color.parseColor("#0091fd");

	// 输入键盘管理器
	private InputMethodManager inputMethodManager;

	/**
	 * attachToRoot is false because the fragment framework adds the returned view to the container
	 * itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup hostVGroup, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.m, hostVGroup, false);
	}

	/**
	 * readArguments must run before the views are built, because it fills the shared
	 * SongInfoHolder. initMakerConfig then overwrites the singer and song names with what playback
	 * reports.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		readArguments();

		initViews(view);

		initMakerConfig();

		// Registered here and unregistered in onDestroy; while registered, onEventMainThread
		// refreshes the displayed song info.
		EventBus.getDefault().register(this);

		BackgroundServiceUtil.trace(new PageTraceTask(AdLogConfig.LINK_STANDARD_LYRIC).setSvar1(pagePath + "/歌词改错"));
	}

	/**
	 * The names written here are read back by onEventMainThread when a LyricRefreshEvent arrives.
	 */
	private void initMakerConfig() {
		SongInfoHolder.getInstance().setSingerName(PlaybackController.getInstance().getArtistName());

		SongInfoHolder.getInstance().setSongName(PlaybackController.getInstance().getTrackName());
	}

	@Override
	public void onInitSoftInputMode() {
		// ADJUST_RESIZE makes the window shrink when the keyboard opens, which the
		// KeyboardHeightProvider listener reacts to; STATE_HIDDEN keeps the keyboard closed on
		// entry.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. When the superclass does not handle it, the exit confirmation
		// is shown, and leaving then depends on that dialog's positive button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean result = super.onKeyDown(keyCode, event);
			if (!result) {
				if (!showExitDialog()) {
					exitPage();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 读取传递的参数，需要判断是否从播放器进入以及是否从播放器直接进入
	private void readArguments() {
		// Each key falls back to a default when absent, so by default the page behaves as if
		// opened from the player with no path.
		fromPlayer = getArguments().getBoolean("is_from_player", true);

		directFromPlayer = getArguments().getBoolean("is_direct_from_player", false);

		path = getArguments().getString("path", "");

		pagePath = getArguments().getString("page_path", "");

		originalLyricId = getArguments().getString("original_lyric_id", "");

		enterLyricMakePage = getArguments().getInt("enter_lyric_make_page", 0);

		// From the player, the source id is the database lyric id for the playing track's hash;
		// otherwise it is the id passed in the arguments.
		if (fromPlayer) {// 从播放器进入

			SongInfoHolder.getInstance().setSourceId(String.valueOf(LyricDao.queryLyricId(PlaybackServiceUtil.getPlayingHashvalue())));

		} else {

			SongInfoHolder.getInstance().setSourceId(originalLyricId);
		}

		if (directFromPlayer) {// 直接从播放器进入

			// Only a direct entry from the player notifies the playback controller that lyric
			// making has started.
			LyricPlaybackController.getInstance().enterLyricMaker();
		}

		SongInfoHolder.getInstance().setMakeMode(4);

		// The navigator singleton keeps this jump type, and every exit path on this page goes
		// through its navigate call.
		FragmentNavigator.getInstance().setJumpType(enterLyricMakePage);
	}

	private void initViews(View view) {
		songInfoView = (SongInfoContentView) view.findViewById(R.id.a6);

		songInfoView.initView();

		songInfoView.setShowSpeed(false);

		// After a trace event, the song-info edit page opens; the names shown here are refreshed
		// through LyricRefreshEvent.
		songInfoView.setEditSongInfoListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Tracking failures are swallowed so the click still carries out its real
					// action.
					DataCollector.getInstance().trackClick(v);
				} catch (Throwable ignored) {
				}

				BackgroundServiceUtil.trace(new SongTraceTask(getContext(), AdLogConfig.LYRIC_CHECKEDIT_BUTTON).setSongName(PlaybackServiceUtil.getDisplayName())
						.setHash(PlaybackServiceUtil.getPlayingHashvalue()).setDuration(String.valueOf(PlaybackServiceUtil.getDuration())).setLyricId(SongInfoHolder.getInstance().getSourceId()));

				PageNavigator.openSongInfoEdit(CorrectLyricFragment.this, null);
			}
		});

		lyricContainer = (LinearLayout) view.findViewById(R.id.a7);

		nextButton = (Button) view.findViewById(R.id.ac);

		submitButton = (Button) view.findViewById(R.id.ab);

		lyricEditText = (EditText) view.findViewById(R.id.a_);

		fixLineSpacing(lyricEditText);

		keyboardHelper = new KeyboardHeightProvider(getActivity());

		songInfoView.setViewStatus(2);

		songInfoView.setCanSeek(true);

		songInfoView.setSongInfo(PlaybackController.getInstance().getTrackName(), PlaybackController.getInstance().getArtistName());

		// Both buttons start disabled because the edit box stays empty until loadLyricData
		// delivers text.
		updateButtonState();

		// The height is only known after the first layout pass, so it is read in a posted
		// runnable; until then containerHeight is 0.
		lyricContainer.post(new Runnable() {

			@Override
			public void run() {
				containerHeight = lyricContainer.getHeight();
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					DataCollector.getInstance().trackClick(v);
				} catch (Throwable ignored) {
				}

				// Taps before loading finishes, or after a load that returned null, do nothing.
				if (lyricModel != null) {

					// The model is updated before the file name is built and the make page is
					// opened, so the next page sees the corrected lyric.
					lyricModel.correctLyric(lyricEditText.getText().toString());
					// The tapping page takes its lines from the session, as after the edit page.
					SongInfoHolder.getInstance().setLyrics(lyricEditText.getText().toString());

					Bundle bundle = new Bundle();

					bundle.putString("path", KrcWriter.buildFileName());

					bundle.putInt("mode", 7);

					bundle.putBoolean("show_speed", false);

					// 跳转到下一步
					PageNavigator.openLyricMake(CorrectLyricFragment.this, bundle);
				}
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					DataCollector.getInstance().trackClick(v);
				} catch (Throwable ignored) {
				}

				showUploadDialog();
			}
		});

		lyricEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					DataCollector.getInstance().trackClick(v);
				} catch (Throwable ignored) {
				}

				requestInputFocus();
			}
		});

		// 根据键盘和可用高度的变化调整歌词容器的高度
		keyboardHelper.setKeyboardListener(new KeyboardHeightProvider.KeyboardHeightListener() {

			@Override
			public void onKeyboardShown(int keyboardHeight) {
				// The container shrinks by the keyboard height, for example a 1200 px container
				// with a 500 px keyboard becomes 700 px.
				lyricContainer.getLayoutParams().height = containerHeight - keyboardHeight;

				lyricContainer.requestLayout();
			}

			@Override
			public void onKeyboardHidden(int keyboardHeight) {
				// If the height has not been measured yet, the layout height is left untouched
				// rather than being set to 0.
				if (containerHeight > 0) {
					lyricContainer.getLayoutParams().height = containerHeight;

					lyricContainer.requestLayout();
				}
			}

			@Override
			public void onNavigationBarShown(int offset) {
				// Both the stored baseline and the current height move by the offset, for example
				// 1200 and 700 become 1100 and 600 when a 100 px bar appears, so a later keyboard
				// hide restores the right size.
				containerHeight = containerHeight - offset;

				lyricContainer.getLayoutParams().height = lyricContainer.getLayoutParams().height - offset;

				lyricContainer.requestLayout();
			}

			@Override
			public void onNavigationBarHidden(int offset) {
				containerHeight = containerHeight + offset;

				lyricContainer.getLayoutParams().height = lyricContainer.getLayoutParams().height + offset;

				lyricContainer.requestLayout();
			}
		});
	}

	// 显示上传对话框
	private void showUploadDialog() {
		// Outside touches are disabled, so the dialog closes only through a button or back;
		// positive uploads, negative saves only locally.
		PopDialog dialog = new ConfirmDialog(getContext());

		dialog.setTitleVisible(false);

		dialog.setButtonMode(2);

		dialog.setCanceledOnTouchOutside(false);

		dialog.setMessage("是否上传歌词");

		dialog.setPositiveHint("上传");

		dialog.setNegativeHint("仅本地保存");

		dialog.setOnDialogClickListener(new OnDialogClickListener() {

			@Override
			public void onPositiveClick() {
				uploadLyric();
			}

			@Override
			public void onOptionClick(DialogOption optionId) {
			}

			@Override
			public void onNegativeClick() {
				saveLocalLyric();
			}
		});

		dialog.show();
	}

	private void fixLineSpacing(EditText editText) {
		String os = AppUtils.getRomVersion();

		// Line spacing is reset only when the ROM version string matches exactly; every other ROM
		// keeps the layout's spacing.
		if ("EmotionUI_4.1".equals(os)) {// 华为 EmotionUI_4.1
			editText.setLineSpacing(0f, 1.0f);
		}
	}

	// 上传歌词
	private void uploadLyric() {
		// Identical to saveLocalLyric except for the final call. Success or a local save leaves
		// the page; errors and failures keep the user here.
		if (lyricModel != null) {

			lyricModel.correctLyric(lyricEditText.getText().toString());

			LyricUploadPresenter uploadPresenter = new LyricUploadPresenter(this, KrcWriter.buildFileName());

			uploadPresenter.setListener(new LyricUploadPresenter.LyricUploadListener() {

				@Override
				public void onUploadError(String errorInfo) {
				}

				@Override
				public void onUploadSuccess() {
					FragmentNavigator.getInstance().navigate(CorrectLyricFragment.this, null);
				}

				@Override
				public void onUploadFailed() {
				}

				@Override
				public void onLocalSave() {
					FragmentNavigator.getInstance().navigate(CorrectLyricFragment.this, null);
				}
			});

			uploadPresenter.startUpload();
		}
	}

	// 仅保存到本地
	private void saveLocalLyric() {
		if (lyricModel != null) {
			lyricModel.correctLyric(lyricEditText.getText().toString());

			LyricUploadPresenter uploadPresenter = new LyricUploadPresenter(this, KrcWriter.buildFileName());

			uploadPresenter.setListener(new LyricUploadPresenter.LyricUploadListener() {

				@Override
				public void onUploadError(String errorInfo) {
				}

				@Override
				public void onUploadSuccess() {
					FragmentNavigator.getInstance().navigate(CorrectLyricFragment.this, null);
				}

				@Override
				public void onUploadFailed() {
				}

				@Override
				public void onLocalSave() {
					FragmentNavigator.getInstance().navigate(CorrectLyricFragment.this, null);
				}
			});

			uploadPresenter.saveLocally();
		}
	}

	// 更新按钮状态
	private void updateButtonState() {
		// Because the text is trimmed, whitespace-only lyrics disable both buttons too.
		String text = lyricEditText.getText().toString().trim();

		if (TextUtils.isEmpty(text)) {
			nextButton.setEnabled(false);
			submitButton.setEnabled(false);
		} else {
			nextButton.setEnabled(true);
			submitButton.setEnabled(true);
		}
	}

	private void requestInputFocus() {
		// Only a focused box whose keyboard is not active is handled. Clearing and re-requesting
		// focus rebinds the input method before the keyboard is asked to show.
		if (lyricEditText.hasFocus()) {
			if (getInputMethod() != null && !getInputMethod().isActive(lyricEditText)) {
				lyricEditText.clearFocus();
				lyricEditText.requestFocus();
				getInputMethod().showSoftInput(lyricEditText, InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}

	private InputMethodManager getInputMethod() {
		// The service is looked up once and cached for later calls.
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		return inputMethodManager;
	}

	/**
	 * EventBus delivers events to methods with this name on the main thread, so touching the view
	 * here is allowed.
	 */
	public void onEventMainThread(LyricRefreshEvent event) {

		songInfoView.setSongInfo(SongInfoHolder.getInstance().getSongName(), SongInfoHolder.getInstance().getSingerName());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The title bar is set up here rather than in onViewCreated, after the activity exists.
		initTitleBar();
	}

	// 初始标题栏委托
	private void initTitleBar() {
		enableTitleDelegate();
		initDelegates();
		// Delegates must be enabled and initialised before getTitleDelegate is used.
		getTitleDelegate().setMenuButtonVisible(false);

		getTitleDelegate().setSearchVisible(false);

		getTitleDelegate().setTitle("歌词改错");// 标题

		getTitleDelegate().setBackgroundResource(2130842142);

		getTitleDelegate().setBackButtonResource(2130838001);

		getTitleDelegate().setOnBackClickListener(new TitleDelegate.OnBackClickListener() {
			@Override
			public void onBackClick(View v) {
				// Same flow as the hardware back key, so the title back button also goes through
				// the confirmation.
				if (!showExitDialog()) {
					exitPage();
				}
			}
		});
	}

	/**
	 * Returns true right after showing the dialog, without waiting for a choice; only its positive
	 * button calls exitPage.
	 */
	private boolean showExitDialog() {
		PopDialog dialog = new ConfirmDialog(getActivity());

		dialog.setMessage("关闭页面将会丢失已编辑的内容，确定退出吗？");

		dialog.setOnDialogClickListener(new OnDialogClickListener() {

			@Override
			public void onPositiveClick() {
				exitPage();
			}

			@Override
			public void onOptionClick(DialogOption optionId) {
			}

			@Override
			public void onNegativeClick() {
			}
		});

		dialog.show();

		return true;
	}

	private void exitPage() {
		FragmentNavigator.getInstance().navigate(this, null);
	}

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

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clears the session shared with the make and upload pages, so it must not run before
		// those pages have read it.
		SongInfoHolder.getInstance().clear();

		EventBus.getDefault().unregister(this);

		songInfoView.release();

		// keyboardHelper is created in initViews, so it can be null if the view was never built.
		if (keyboardHelper != null) {
			keyboardHelper.release();
		}
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();

		// Lyric data is loaded only on the first start, not on every resume.
		loadLyricData();
	}

	private void loadLyricData() {
		// Reading runs on an IO thread and waits on waitForFragmentFirstStart; the result is then
		// applied on the main thread, where views may be touched.
		Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, LyricData>() {

			@Override
			public LyricData call(Object o) {
				waitForFragmentFirstStart();

				return readLyricData();
			}
		}).observeOn(AndroidSchedulers.mainThread()).map(new Func1<LyricData, Object>() {

			@Override
			public Object call(LyricData result) {
				applyLyricData(result);
				return null;
			}
		}).subscribe();
	}

	private void applyLyricData(LyricData lyricData) {
		// A null result leaves lyricModel null and both buttons disabled.
		if (lyricData != null) {

			lyricModel = new LyricCorrector(lyricData);

			// The text is set before the watcher is attached, so the loaded lyric is not colored
			// as an edit.
			lyricEditText.setText(lyricModel.getLyricText());
			updateButtonState();

			lyricEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Only the inserted range is colored, for example typing two characters at
					// offset 10 colors 10 to 12; a pure deletion has count 0 and adds an empty
					// span.
					lyricEditText.getEditableText().setSpan(new ForegroundColorSpan(highlightColor), start, start + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Button state follows every edit, so clearing the box disables upload and
					// next.
					updateButtonState();
				}
			});
		}
	}

	// 读取歌词
	private LyricData readLyricData() {
		LyricData lyricData = null;

		// From the player, or when no path is given, the lyric currently loaded by the manager is
		// preferred. A non-empty path is parsed only if that lyric is missing.
		if (fromPlayer || TextUtils.isEmpty(path)) {
			// 如果是从播放器进入的，或者传入的歌词路径是空的

			lyricData = LyricManager.getInstance().getCurrentLyricData();

			if (lyricData == null) {

				if (!TextUtils.isEmpty(path)) {
					// 尝试直接解析传入的歌词路径
					LyricLoadResult result = LyricManager.getLyricLoader().load(path);

					// A load that reports an error yields null, which applyLyricData treats as
					// nothing to show.
					if (!result.hasError) {
						lyricData = result.lyricData;
					}
				}
			}
		} else {
			LyricLoadResult result = LyricManager.getLyricLoader().load(path);

			if (!result.hasError) {
				lyricData = result.lyricData;
			}
		}
		return lyricData;
	}
}
