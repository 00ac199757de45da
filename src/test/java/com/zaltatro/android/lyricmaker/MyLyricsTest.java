/*
 * Tests the page of the user's own lyrics, reached from the guide. Its local tab lists lyrics
 * saved through the correct page, and its uploaded tab lists what UploadApi sent to LyricServer.
 * Tapping a row opens LyricResultFragment in a mode chosen by the row's state. Helpers first build
 * that state with saved and upload, then open the page with myLyrics and drive it with tap,
 * rowButton and open. Each of these ends in settle, so background loads and callbacks have run
 * before any assertion. Review outcomes are set on LyricServer by upload number before the page
 * loads, and pullUp drives the list's load-more footer with touch events.
 */
package com.zaltatro.android.lyricmaker;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.app.HostActivity;
import com.zaltatro.android.app.HostPage;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.lyricmaker.correct.CorrectLyricFragment;
import com.zaltatro.android.lyricmaker.lyricresult.LyricResultFragment;
import com.zaltatro.android.lyricmaker.mylyric.MyLyricMakeMainFragment;
import com.zaltatro.android.lyricmaker.mylyric.entity.LyricUploadedEvent;
import com.zaltatro.android.lyricmaker.mylyric.entity.UploadLyricBean;
import com.zaltatro.android.lyricmaker.mylyric.upload.UploadLyricAdapter;
import com.zaltatro.android.lyricmaker.translate.TranslateLyricFragment;
import com.zaltatro.android.lyricmaker.upload.UploadApi;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.database.SongDatabaseHelper;
import com.zaltatro.framework.lyric2.NewLyricView;
import com.zaltatro.framework.server.LyricServer;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "我制作的歌词" from the guide's 我的制作: the local and uploaded tabs, and the result page in modes 3 to 6. */
@RunWith(RobolectricTestRunner.class)
public class MyLyricsTest {

    /** The guide page for the playing song, then 我的制作. */
    static HostActivity myLyrics() throws Exception {
        // The title bar's right button on the guide page leads to this page. settle then gives
        // both tabs time to load.
        HostActivity activity = BPages.guide(true);
        HostRun.click(activity, R.id.lym_title_bar_custom_right_button);
        settle();
        return activity;
    }

    /** The song's lyric corrected and saved without uploading (the correct page's 仅本地保存); returns its file. */
    static File saved(String song) throws Exception {
        // Reuses the correct page with BPages.LYRIC, with the song named by host.song, so each
        // call adds one made-lyric record.
        Properties settings = MakePagesTest.page(CorrectLyricFragment.class, BPages.LYRIC);
        settings.setProperty("host.song", song);
        HostActivity a = HostRun.start(settings);
        HostRun.waitFor(() -> ((TextView) HostRun.view(a, R.id.a_)).length() > 0);
        HostRun.view(a, R.id.ab).performClick();
        HostRun.click(a, "仅本地保存");
        // Callers compare, delete or overwrite the returned file, so they rely on get(0) being the
        // record that was just saved.
        return new File(SongDatabaseHelper.getMadeLyrics().get(0).getPath());
    }

    /** Uploads a lyric of the playing song as the signed-in user; the server numbers uploads 1, 2, ... */
    static void upload(String... songs) throws Exception {
        // One krc file is written from the shared lyric and sent for every name given. Each call
        // sends the playing song's hash and passes the name in two fields, and every upload must
        // succeed.
        File krc = BPages.krc("up.krc", BPages.LYRIC);
        for (String song : songs) {
            assertTrue(new UploadApi().uploadLyric(UserEnvironment.getUserId(), 0, PlaybackServiceUtil.getCurrentHash(),
                    240000, song, "示例歌手", song, krc.getPath(), 0).isSuccess());
        }
    }

    /**
     * Taps the view showing the text: the nearest clickable view holding it, or its row of a list; the top dialog first.
     * Then settles (HostRun.click taps the text view itself and moves the clock on).
     */
    static void tap(HostActivity activity, String text) throws Exception {
        // The roots are the activity's window followed by each open dialog. Searching from the
        // last root backwards tries the topmost dialog first.
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        HostRun.dialogs().forEach(d -> roots.add(d.getWindow().getDecorView()));
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = HostRun.find(roots.get(i), text);
            // Climbs from the text view until it reaches a clickable view or a direct child of an
            // AdapterView. If find returns null, nothing is climbed and the next root is tried.
            while (view != null && !view.isClickable() && !(view.getParent() instanceof AdapterView)) {
                view = (View) view.getParent();
            }
            if (view != null) {
                if (view.isClickable()) {
                    view.performClick();
                } else {
                    // A list row is not clickable itself, so the click goes through the list's
                    // performItemClick with the row's position, which runs the list's item
                    // listener.
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    list.performItemClick(view, list.getPositionForView(view), 0);
                }
                settle();
                return;
            }
        }
        // This is reached only when no root, the window or any dialog, shows the text.
        throw new AssertionError("not on screen: " + text);
    }

    /** Taps the row's 本地使用 / 上传 button of the row showing the song. */
    static void rowButton(HostActivity activity, String song) throws Exception {
        // Walks up from the song's text to the row layout found by its id. The action button is
        // then looked up inside that row, so the button pressed belongs to the row with this song
        // even when several rows show one.
        View row = HostRun.find(activity.getWindow().getDecorView(), song);
        while (row.getId() != R.id.lym_relative_layout_my_lyric_item) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.lym_button_my_lyric_action).performClick();
        settle();
    }

    /** Opens the preview by tapping the row; returns its mode. */
    static int open(HostActivity activity, String text) throws Exception {
        tap(activity, text);
        // Waits for the result page to come on top. Its mode argument then tells which row state
        // was seen: these tests expect 3 for a local lyric, 4 for waiting, 5 for failed and 6 for
        // passed.
        assertTrue(HostRun.until(() -> activity.getTopPage() instanceof LyricResultFragment));
        settle();
        return activity.getTopPage().getArguments().getInt("mode");
    }

    /** Runs the main thread for a moment, letting background work finish. */
    static void settle() throws InterruptedException {
        // Thirty rounds of idle, each followed by 10 ms of real sleep (about 300 ms in all), give
        // background threads time to post their results and the main looper a chance to run them.
        for (int i = 0; i < 30; i++) {
            HostRun.idle();
            Thread.sleep(10);
        }
    }


    @Test
    public void localTabListsTheSavedLyricsNewestFirstWithTheirTime() throws Exception {
        // Three lyrics are saved and the third one's file is deleted. The tab must list 新歌 above
        // 旧歌 and leave out the record whose file is gone.
        saved("旧歌");
        File newer = saved("新歌");
        saved("没了的歌").delete();
        HostActivity activity = myLyrics();
        List<String> texts = HostRun.texts(activity);
        assertTrue(texts.indexOf("新歌") >= 0 && texts.indexOf("新歌") < texts.indexOf("旧歌"));
        assertFalse(texts.contains("没了的歌"));
        // The row's time text is the record's create time, stored as a millisecond string and
        // formatted as yyyy-MM-dd HH:mm with " | " in front. It appears two entries after the song
        // name in the screen's text order.
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(
                new java.util.Date(Long.parseLong(SongDatabaseHelper.queryByPath(newer.getPath()).getCreateTime())));
        assertEquals(" | " + time, texts.get(texts.indexOf("新歌") + 2));
    }

    @Test
    public void tappingALocalLyricPlaysItAndPreviewsItForUpload() throws Exception {
        File lyric = saved("示例歌曲");
        HostActivity activity = myLyrics();
        // A local row opens mode 3, starts playback and hands the result page the saved file's
        // path.
        assertEquals(3, open(activity, "示例歌曲"));
        assertTrue(PlaybackServiceUtil.isPlaying());
        assertEquals(lyric.getPath(), ((LyricResultFragment) activity.getTopPage()).getPath());
        // After 2500 ms of playback the lyric view must be on line index 1. Going back must return
        // to the list with no dialog left open.
        HostRun.step(2500);
        assertEquals(1, ((NewLyricView) activity.findViewById(R.id.lym_lyric_view)).getCurrentLine());
        HostRun.back(activity);
        assertEquals(MyLyricMakeMainFragment.class, activity.getTopPage().getClass());
        assertTrue(HostRun.dialogs().isEmpty());
        assertEquals(3, open(activity, "示例歌曲"));
        // Uploading from the preview returns to the list with a toast. The row then moves from the
        // unuploaded tab to the uploaded one, labelled 等待审核, and the record's upload state becomes
        // 2.
        tap(activity, "上传歌词");
        assertTrue(HostRun.until(() -> activity.getTopPage() instanceof MyLyricMakeMainFragment));
        assertEquals("上传成功并已保存到本地", ShadowToast.getTextOfLatestToast());
        settle();
        tap(activity, "已上传");
        assertTrue(HostRun.shows(activity, "等待审核"));
        tap(activity, "未上传");
        assertTrue(HostRun.shows(activity, "本地没有未上传的歌词"));
        assertEquals(2, SongDatabaseHelper.queryByPath(lyric.getPath()).getUploadState());
    }

    /** Network, online mode, sign-in and the file are checked in turn, then the server; an upload moves the row over. */
    @Test
    public void localUploadIsRefusedUntilEveryCheckPasses() throws Throwable {
        File lyric = saved("示例歌曲");
        // The file's bytes are kept so the file can be deleted, emptied and then restored between
        // attempts.
        byte[] bytes = Files.readAllBytes(lyric.toPath());
        HostActivity activity = myLyrics();
        // Presses the row's upload button through the network, online-mode and sign-in refusals
        // before the file checks below.
        HostRun.uploadRefusedUntilOnlineAndSignedIn(activity, "网络错误，请重试", () -> rowButton(activity, "示例歌曲"));
        // A missing file is caught on the device with its own toast. An empty file reaches the
        // server, which refuses it, and the row stays in this tab.
        lyric.delete();
        rowButton(activity, "示例歌曲");
        assertEquals("歌词文件损坏，请重新制作", ShadowToast.getTextOfLatestToast());
        Files.write(lyric.toPath(), new byte[0]); // the server refuses an empty lyric
        rowButton(activity, "示例歌曲");
        assertTrue(HostRun.until(() -> "歌词文件为空".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(HostRun.shows(activity, "示例歌曲"));
        // With the bytes restored, the upload succeeds, this tab empties, the record's state
        // becomes 2 and the uploaded tab shows the lyric as waiting.
        Files.write(lyric.toPath(), bytes);
        rowButton(activity, "示例歌曲");
        assertTrue(HostRun.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        settle();
        assertTrue(HostRun.shows(activity, "本地没有未上传的歌词"));
        assertEquals(2, SongDatabaseHelper.queryLyricRecord(lyric.getPath()).getUploadState());
        tap(activity, "已上传");
        assertTrue(HostRun.shows(activity, "等待审核"));
    }

    @Test
    public void uploadedRowsOpenThePreviewInTheModeOfTheirReview() throws Exception {
        BPages.guide(true);
        // The server numbers the three uploads 1, 2 and 3 in order. So 1 passes, 2 fails, and 3
        // gets no result and stays waiting.
        upload("通过的歌", "没通过的歌", "待审的歌");
        LyricServer.setReviewResult("1", true);
        LyricServer.setReviewResult("2", false);
        HostActivity activity = myLyrics();
        tap(activity, "已上传");
        assertEquals(4, open(activity, "待审的歌"));
        // The waiting row's bean reaches the result page as upload_lyric, carrying krc id 3.
        assertEquals("3", ((UploadLyricBean) activity.getTopPage().getArguments().getParcelable("upload_lyric")).getKrcId());
        HostRun.step(2500);
        assertEquals(1, ((NewLyricView) activity.findViewById(R.id.lym_lyric_view)).getCurrentLine());
        HostRun.back(activity);
        // A passed row opens mode 6, which offers 本地使用. A failed row opens mode 5, whose 重做 goes
        // to the edit page with the same path and stops playback.
        assertEquals(6, open(activity, "通过的歌"));
        assertTrue(HostRun.shows(activity, "本地使用"));
        HostRun.back(activity);
        assertEquals(5, open(activity, "没通过的歌"));
        String path = ((LyricResultFragment) activity.getTopPage()).getPath();
        tap(activity, "重做");
        assertEquals(LyricAllContentEditFragment.class, activity.getTopPage().getClass());
        assertEquals(path, activity.getTopPage().getArguments().getString("path"));
        assertFalse(PlaybackServiceUtil.isPlaying());
    }

    /** 本地使用 on a row or in modes 4 and 6 saves the downloaded lyric into the local store once. */
    @Test
    public void localUseSavesTheDownloadedLyricOnce() throws Exception {
        BPages.guide(true);
        // Upload 1 passes and upload 2 gets no result. The row button of the passed lyric saves it
        // as record 1; after that, mode 6's 本地使用 reports that it is already downloaded.
        upload("甲", "乙");
        LyricServer.setReviewResult("1", true);
        HostActivity activity = myLyrics();
        tap(activity, "已上传");
        rowButton(activity, "甲");
        assertTrue(HostRun.until(() -> "歌词已保存本地".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(new File(SongDatabaseHelper.queryById(1).getPath()).isFile());
        assertEquals(6, open(activity, "甲"));
        tap(activity, "本地使用");
        assertEquals("歌词已经下载到本地", ShadowToast.getTextOfLatestToast());
        HostRun.back(activity);
        // The waiting lyric opens in mode 4, where 本地使用 saves it as record 2. Its row button then
        // reports that it is already downloaded.
        assertEquals(4, open(activity, "乙"));
        tap(activity, "本地使用");
        assertEquals("歌词已保存本地", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(SongDatabaseHelper.queryById(2).getPath()).isFile());
        HostRun.back(activity);
        rowButton(activity, "乙");
        assertEquals("歌词已经下载到本地", ShadowToast.getTextOfLatestToast());
    }

    /** A translated lyric that failed review is redone as original or translation; leaving returns to this page. */
    @Test
    public void failedTranslationIsRedoneAsOriginalOrTranslation() throws Exception {
        // Builds a result page for a translated lyric from these two lines. Uploading it makes
        // upload 1, which is then failed.
        HostActivity preview = BPages.preview("First line", "Second line");
        HostRun.step(600); // the editor's keyboard request is due
        HostRun.click(preview, R.id.lym_button_upload_lyric);
        assertTrue(HostRun.until(() -> preview.getTopPage() instanceof HostPage));
        LyricServer.setReviewResult("1", false);
        HostActivity activity = myLyrics();
        tap(activity, "已上传");
        // The failed row is found by its label 未通过审核 rather than by song name. 重做 offers the
        // original or the translation, and 重做翻译 opens the translate page. Backing out asks first,
        // and 退出 returns to the list with playback stopped.
        assertEquals(5, open(activity, "未通过审核"));
        assertTrue(((LyricResultFragment) activity.getTopPage()).isTranslated());
        tap(activity, "重做");
        assertTrue(HostRun.shows(activity, "重做原歌词"));
        tap(activity, "重做翻译");
        assertEquals(TranslateLyricFragment.class, activity.getTopPage().getClass());
        HostRun.back(activity);
        tap(activity, "退出");
        assertEquals(MyLyricMakeMainFragment.class, activity.getTopPage().getClass());
        assertFalse(PlaybackServiceUtil.isPlaying());
    }

    /** Offline (no network, or online mode off) shows the refresh panel; signed out, the login panel. */
    @Test
    public void uploadedTabAsksForTheNetworkThenSignIn() throws Exception {
        // The active network is kept so it can be restored later. With no network, the uploaded
        // tab shows the refresh panel.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        HostActivity activity = myLyrics();
        UserEnvironment.signOut();
        tap(activity, "已上传");
        assertTrue(HostRun.shows(activity, "刷新"));
        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back but online mode off, 刷新 opens the Wi-Fi settings and the panel
        // stays. Once online again, 刷新 clears the panel, and the signed-out user gets a login
        // panel whose 登录 shows a toast.
        EnvManager.setOnline(false);
        tap(activity, "刷新");
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(HostRun.shows(activity, "刷新"));
        EnvManager.setOnline(true);
        tap(activity, "刷新");
        assertFalse(HostRun.shows(activity, "刷新"));
        tap(activity, "登录");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Ten a page; pulling up at the end loads the next (again after a failure); a short page is the last, until an
     * upload reloads page one.
     */
    @Test
    public void pullingUpLoadsTheNextPageUntilAShortOneAndAgainAfterAReload() throws Exception {
        saved("示例歌曲");
        // Twelve uploads give a first page of ten rows plus the footer row.
        for (int i = 1; i <= 12; i++) {
            upload("歌" + i);
        }
        HostActivity activity = myLyrics();
        tap(activity, "已上传");
        ListView list = (ListView) activity.findViewById(R.id.lym_load_more_list_view);
        assertEquals(10, list.getAdapter().getCount() - 1); // and the footer
        // A server port preference of 1 makes the next page request fail. Restoring the old port
        // lets the same page be asked for again, which adds rows 11 and 12 for a count of 13, with
        // the footer's spinner hidden.
        int port = CommonSettings.prefs().getInt(AppConfigKeys.LYRIC_SERVER_PORT.name, 0);
        CommonSettings.prefs().edit().putInt(AppConfigKeys.LYRIC_SERVER_PORT.name, 1).commit(); // the server is out of reach
        pullUp(list);
        assertTrue(HostRun.until(() -> "网络错误，请重试".equals(ShadowToast.getTextOfLatestToast())));
        CommonSettings.prefs().edit().putInt(AppConfigKeys.LYRIC_SERVER_PORT.name, port).commit();
        pullUp(list); // the failed page is asked for again
        assertTrue(HostRun.until(() -> list.getAdapter().getCount() == 13));
        assertEquals(View.GONE, list.getAdapter().getView(12, null, list).findViewById(R.id.a4).getVisibility()); // spinner
        // Nine more uploads do not appear here: the two-row page was short, so it was the last
        // one, and a further pull keeps the count at 13 and shows the no-more-content message.
        for (int i = 13; i <= 21; i++) {
            upload("歌" + i);
        }
        pullUp(list);
        settle();
        assertEquals(13, list.getAdapter().getCount());
        assertTrue(HostRun.shows(activity, "暂时没有新内容"));
        tap(activity, "未上传");
        // Uploading from the local tab reloads page one, giving 10 rows plus the footer. Pulling
        // up then works again and adds ten more, for 21 in all.
        rowButton(activity, "示例歌曲");
        assertTrue(HostRun.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        tap(activity, "已上传");
        assertTrue(HostRun.until(() -> list.getAdapter().getCount() == 11));
        pullUp(list);
        assertTrue(HostRun.until(() -> list.getAdapter().getCount() == 21));
    }

    /** A reload that finds no uploads (another user signed in) shows the empty panel in place of the list. */
    @Test
    public void uploadedTabShowsEmptyInPlaceOfTheListWhenAReloadFindsNone() throws Exception {
        BPages.guide(true);
        upload("示例歌曲");
        HostActivity activity = myLyrics();
        tap(activity, "已上传");
        assertTrue(HostRun.shows(activity, "示例歌曲"));
        // Signing in as another user and posting LyricUploadedEvent makes the tab reload. That
        // user has no uploads, so the empty panel replaces the list.
        UserEnvironment.signIn(10002, "另一用户");
        EventBus.getDefault().post(new LyricUploadedEvent());
        assertTrue(HostRun.until(() -> HostRun.shows(activity, "没有已上传的歌词")));
        assertFalse(HostRun.shows(activity, "示例歌曲"));
    }

    /** Both tabs list their lyrics again when their views are destroyed and made anew. */
    @Test
    public void tabsListAgainWhenTheirViewsAreMadeAnew() throws Exception {
        saved("本地的歌");
        upload("上传的歌");
        HostActivity activity = myLyrics();
        // Detaching and reattaching each tab by its tag with commitNow destroys and recreates its
        // view at once. Both lists must fill again afterwards.
        FragmentManager tabs = activity.getTopPage().getChildFragmentManager();
        for (String tag : new String[]{"LYRIC_MAKE_LOCAL", "LYRIC_MAKE_UPLOAD"}) {
            Fragment tab = tabs.findFragmentByTag(tag);
            tabs.beginTransaction().detach(tab).commitNow();
            tabs.beginTransaction().attach(tab).commitNow();
        }
        assertTrue(HostRun.until(() -> HostRun.shows(activity, "本地的歌")));
        tap(activity, "已上传");
        assertTrue(HostRun.until(() -> HostRun.shows(activity, "上传的歌")));
    }

    private static void pullUp(ListView list) throws Exception {
        // Scrolls to the footer and waits until it is the last visible row, so the drag starts at
        // the end of the list.
        list.setSelection(list.getAdapter().getCount() - 1);
        HostRun.until(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
        long t = SystemClock.uptimeMillis();
        // A down at y 400 is followed by moves up to y 100, an upward drag of 300 pixels, and the
        // up comes at 100. All events share one timestamp.
        for (int y : new int[]{400, 300, 200, 100, 100}) {
            list.onTouchEvent(MotionEvent.obtain(t, t, y == 400 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        for (int i = 0; i < 50; i++) { // the footer springs back over 200 ms of real time, frame by frame
            HostRun.step(20);
            Thread.sleep(10);
        }
    }

    /** The review state gives the row's label; 71 is left to other handling. */
    @Test
    public void reviewStateGivesTheLabel() {
        Context context = RuntimeEnvironment.getApplication();
        // Each state is set on a bean and checked in two ways: its state code, and the label the
        // adapter puts on its row. 9 maps the same as PASSED, and 71 gets code 4 with an empty
        // label.
        int[] states = {LyricServer.WAITING, LyricServer.PASSED, 9, LyricServer.FAILED, 71};
        String[] labels = {"等待审核", "通过审核", "通过审核", "未通过审核", ""};
        int[] codes = {1, 3, 3, 2, 4};
        List<UploadLyricBean> beans = new ArrayList<>();
        for (int i = 0; i < states.length; i++) {
            UploadLyricBean bean = new UploadLyricBean();
            bean.setChState(states[i]);
            beans.add(bean);
            assertEquals(codes[i], bean.getStateCode());
            // A new adapter over the growing list renders position i, which holds the bean just
            // added.
            View row = new UploadLyricAdapter(context, beans).getView(i, null, new FrameLayout(context));
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.lym_text_view_audit_status)).getText().toString());
        }
    }
}
