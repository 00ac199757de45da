/*
 * Test helpers that bring the host example up on the lyric guide page and walk it forward. guide
 * writes a krc file when asked and starts the host, and translatePage taps translate and waits for
 * the lyric. preview types translations and opens the preview, and dialog picks the message
 * dialog. Each helper builds on the one before, so all act on one HostActivity and on HostRun's
 * static main-looper state.
 */
package com.zaltatro.android.lyricmaker;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.zaltatro.android.app.HostActivity;
import com.zaltatro.android.lyricmaker.editor.KrcWriter;
import com.zaltatro.common.dialog8.popdialogs.PopDialog;
import com.zaltatro.common.settings.AppSettings;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import static com.zaltatro.android.lyricmaker.HostRun.click;

/** Drives the family B pages from the host example: the guide page opened by class with the song's lyric. */
final class BPages {
    /**
     * Two tag rows and two timed rows in CRLF form: row one runs 0–2000 with two words, and row
     * two runs from 2000 with one word. Tests wait for "第二句" to know the lyric is on screen.
     */
    static final String LYRIC = "[ar:林一]\r\n[ti:晴空]\r\n[0,2000]<0,1000,0>第一<1000,1000,0>句\r\n[2000,2000]<0,2000,0>第二句\r\n";

    private BPages() {
    }

    /**
     * Encodes the text with KrcWriter and writes the bytes into the app's files dir under name,
     * replacing any earlier file. The File is returned so its path can go into the settings.
     */
    static File krc(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), new KrcWriter().encode(text));
        return file;
    }

    /** The guide page for the playing song, with its lyric when withLyric. */
    static HostActivity guide(boolean withLyric) throws Exception {
        // These properties are what HostExample.prepare receives through HostRun.start; host.lyric
        // is only set when a lyric is wanted.
        Properties settings = new Properties();
        settings.setProperty("host.page", LyricGuideFragment.class.getName());
        if (withLyric) {
            settings.setProperty("host.lyric", krc("song.krc", LYRIC).getPath());
        }
        // The setting is written before the host starts, so it is already in place when the guide
        // page is created.
        AppSettings.getInstance().setTranslateGuideShown(true);
        HostActivity activity = HostRun.start(settings);
        // Runs the main-thread work queued while the first page started.
        HostRun.idle();
        return activity;
    }

    static HostActivity translatePage() throws Exception {
        HostActivity activity = guide(true);
        click(activity, R.id.lym_button_translate_current_song_lyric);
        // The boolean from until is not checked, so a lyric that never loads shows up only in the
        // caller's later assertions.
        HostRun.until(() -> HostRun.texts(activity).contains("第二句"));
        return activity;
    }

    /** Types the translations into the editor from the first row on, closes it and taps Preview. */
    static HostActivity preview(String... translations) throws Exception {
        HostActivity activity = translatePage();
        ((RecyclerView) activity.findViewById(R.id.lym_recycler_view_translate_lyric)).getChildAt(0).performClick();
        // Each translation goes into the edit box; all but the last tap next line, and the last
        // taps the editor background to close it. With two translations that is next line then
        // background; with one it is background only, leaving row two untranslated.
        for (int i = 0; i < translations.length; i++) {
            ((EditText) activity.findViewById(R.id.lym_edit_text_translate_content)).setText(translations[i]);
            click(activity, i + 1 < translations.length ? R.id.lym_button_translate_next_line : R.id.lym_relative_layout_edit_bg);
        }
        click(activity, R.id.lym_button_preview_translate_lyric);
        // The preview title's text marks that the result page is up.
        HostRun.until(() -> HostRun.texts(activity).contains("预览歌词"));
        return activity;
    }

    /** The message dialog on screen (over a progress dialog, if any), or null. */
    static PopDialog dialog() {
        // dialogs() lists open dialogs in the order shown, so keeping the last PopDialog returns
        // the topmost one, and dialogs of other types are skipped.
        PopDialog shown = null;
        for (Dialog dialog : HostRun.dialogs()) {
            if (dialog instanceof PopDialog) {
                shown = (PopDialog) dialog;
            }
        }
        return shown;
    }
}
