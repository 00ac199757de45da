/*
 * Static test harness over Robolectric: start builds HostActivity with the intent
 * HostExample.prepare makes from the settings, and the other helpers drive the main looper and
 * read the visible view tree. idle runs only due work and step advances the clock. until polls
 * with real sleeps so background threads can finish, and waitFor mixes clock steps with sleeps.
 * The click, back and hold helpers act on the top page and then settle the looper, while texts,
 * find and snapshot read the screen with its dialogs. Static state it changes: the Rx io hook, the
 * network shadow, online mode and the signed-in user.
 */
package com.zaltatro.android.lyricmaker;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.app.HostActivity;
import com.zaltatro.android.app.HostExample;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.environment.UserEnvironment;

import org.junit.function.ThrowingRunnable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the host example under Robolectric and reads the screen, as a user would see it. */
public final class HostRun {
    private HostRun() {
    }

    public static HostActivity start(Properties settings) {
        // setup() runs the activity through create, start and resume, so the first page is
        // attached when this returns.
        return Robolectric.buildActivity(HostActivity.class,
                HostExample.prepare(RuntimeEnvironment.getApplication(), settings)).setup().get();
    }

    /** Runs the main thread until the condition holds, letting background work finish; false after 5 s. */
    public static boolean until(BooleanSupplier condition) {
        // 500 turns of a 10 ms sleep give about 5 s plus idle time. The clock never moves here, so
        // delayed main-thread work does not run.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // Sleeping on the test thread gives background threads real time to post their
                // results back to the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, and the loop goes on.
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /**
     * Unlike until, moves the clock on 10 ms a turn (playback, frames and animations go on), giving background work
     * 20 ms of real time a turn, and fails the test if the condition does not hold after 300 turns.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked before each step, so one already true costs nothing; the 300
        // turns are 3 s of clock and at least 6 s of real time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            step(10);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The final check also counts a condition that became true on the last step.
        assertTrue(condition.getAsBoolean());
    }

    /** Holds the work the pages hand to the io scheduler until the returned scheduler's triggerActions. */
    public static TestScheduler holdIo() {
        // Every later request for the io scheduler returns this one TestScheduler until
        // RxJavaHooks.reset, so callers reset in a finally.
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        return io;
    }

    /** Runs what is due on the main thread; the clock stands. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock on by ms, running the main thread's work as it falls due (the song plays on). */
    public static void step(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Taps upload with no network, offline, then signed out, checking each refusal (the toast, the Wi-Fi settings,
     * 请先登录); leaves the network on, online mode on and the example user signed in.
     */
    public static void uploadRefusedUntilOnlineAndSignedIn(Activity activity, String noNetworkToast,
            ThrowingRunnable tapUpload) throws Throwable {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back once the no-network refusal is
        // seen.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Each refusal is checked before the next condition is lifted, so the order tested is
        // network, then online mode, then sign-in.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapUpload.run();
        assertEquals(noNetworkToast, ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        EnvManager.setOnline(false);
        tapUpload.run();
        // getNextStartedActivity also takes that intent off the shadow's queue.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        EnvManager.setOnline(true);
        UserEnvironment.signOut();
        tapUpload.run();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Signs back in as user 10001, the id other tests query uploads for.
        UserEnvironment.signIn(10001, "示例用户");
    }

    public static Fragment top(HostActivity activity) {
        return activity.getTopPage();
    }

    /** A view of the top page or its title bar. */
    public static View view(HostActivity activity, int id) {
        // The cast requires the top page to be a DelegateFragment; any other page throws
        // ClassCastException.
        return ((DelegateFragment) activity.getTopPage()).findViewById(id);
    }

    /** Clicks the top page's view, then runs what is due (the clock stands). */
    public static void click(HostActivity activity, int id) {
        // performClick calls the click listener directly, with no touch events, and an id not on
        // the page fails here with a null view.
        view(activity, id).performClick();
        idle();
    }

    /**
     * Clicks the shown text itself: in the first open dialog showing it, else on the screen; then moves the clock on
     * 20 ms. (MyLyricsTest.tap differs: the top dialog first, the clickable view or list row holding the text.)
     */
    public static void click(HostActivity activity, String text) {
        // Dialogs are searched before the activity, so a dialog's button wins over the same text
        // behind it, and the first matching dialog in shown order is used.
        for (Dialog d : dialogs()) {
            TextView t = find(d.getWindow().getDecorView(), text);
            if (t != null) {
                t.performClick();
                step(20);
                return;
            }
        }
        TextView t = find(activity.getWindow().getDecorView(), text);
        // The failure message lists every visible text, to show what was on screen instead.
        assertNotNull(text + " not in " + texts(activity), t);
        t.performClick();
        step(20);
    }

    /** The first shown text view under the view with exactly this text, or null. */
    public static TextView find(View view, String text) {
        // Invisible and gone subtrees are skipped, so hidden copies of a text are never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only a whole, exact text matches: a longer label or one with extra spaces does not.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The search is depth-first in child order, so the first match in tree order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static boolean shows(Activity activity, String text) {
        // This is an exact match on one whole collected text, not a substring search.
        return texts(activity).contains(text);
    }

    /** Presses the back key, then runs what is due (the clock stands). */
    public static void back(HostActivity activity) {
        pressBack(activity);
        idle();
    }

    /** Presses the back key, then moves the clock on by ms. */
    public static void back(HostActivity activity, long ms) {
        pressBack(activity);
        step(ms);
    }

    private static void pressBack(HostActivity activity) {
        // Only a key-down event is sent, straight to the activity's onKeyDown, and no key-up
        // follows.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    public static void touch(View view, int action, float x, float y) {
        // The down time and event time are both "now" on the looper clock, with metaState 0.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        // The event goes to the view itself, so x and y are in the view's own coordinates, and it
        // is recycled afterwards.
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Presses the view, holds it for ms of clock, releases it. */
    public static void hold(View view, long ms) {
        // The press and release are at (10, 10) inside the view, with ms of clock between them, so
        // delayed work falling due during the hold runs before the release.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        step(ms);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
    }

    public static List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        // ShadowDialog remembers every dialog ever shown; only those still showing are returned,
        // in the order they were shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    /** The texts on the screen: the activity's visible views, then each open dialog's. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Activity texts come first and dialog texts after, so a contains check cannot tell which
        // window a text is on.
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : dialogs()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are kept.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen, with any open dialog over it, into a PNG. */
    public static File snapshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The size is at least 1×1 because createBitmap rejects zero, so a root not yet laid out
        // gives a one-pixel image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : dialogs()) {
            View view = dialog.getWindow().getDecorView();
            // Each dialog first dims everything drawn so far with black at alpha 96, so stacked
            // dialogs darken the layers beneath them.
            canvas.drawColor(Color.argb(96, 0, 0, 0));
            canvas.save();
            // Each dialog is drawn centred on the screen; its real window position is not used.
            canvas.translate((root.getWidth() - view.getWidth()) / 2f, (root.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        // png must name a parent directory, as "target/screen.png" does, or getParentFile returns
        // null here.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
