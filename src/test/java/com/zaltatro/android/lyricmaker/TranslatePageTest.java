/*
 * Exercises the lyric translation page and its LyricTranslator model. BPages sets up the page or
 * guide state, and HostRun clicks views and collects screen texts. The tests check line-by-line
 * navigation in the editor, the preview page's mode and file, the first-visit guides, the song
 * info header, and the [language:] tag in saved .krc files. The translator tests call loadLyric
 * first, then setTranslateLine, saveTranslation or isFullyTranslated on the rows it loaded.
 */
package com.zaltatro.android.lyricmaker;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.android.app.HostActivity;
import com.zaltatro.android.app.HostPage;
import com.zaltatro.android.lyricmaker.editor.KrcWriter;
import com.zaltatro.android.lyricmaker.lyricresult.LyricResultFragment;
import com.zaltatro.android.lyricmaker.translate.LyricTranslator;
import com.zaltatro.android.lyricmaker.translate.TranslateLyricFragment;
import com.zaltatro.android.lyricmaker.view.guide.GuideView;
import com.zaltatro.android.lyricmaker.view.guide.TranslateSlideGuideView;
import com.zaltatro.common.settings.AppSettings;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static com.zaltatro.android.lyricmaker.HostRun.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TranslatePageTest {
    /**
     * The TextView cast also serves the translation EditText, since EditText extends TextView.
     */
    private static String text(HostActivity activity, int id) {
        // the editor's views (a row of the list has an id of the same name)
        return ((TextView) activity.findViewById(R.id.lym_relative_layout_edit_bg).findViewById(id)).getText().toString();
    }

    @Test
    public void linesAreTranslatedInTheEditorAndPreviewed() throws Exception {
        HostActivity activity = BPages.translatePage();
        assertTrue(HostRun.texts(activity).contains("第一句"));
        // Preview stays disabled while nothing is translated; clicking the first row opens the
        // editor on line one with a 0/2 count, and previous is off on the first line.
        assertFalse(activity.findViewById(R.id.lym_button_preview_translate_lyric).isEnabled());
        ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.lym_recycler_view_translate_lyric))
                .getChildAt(0).performClick();
        assertEquals("已翻译:0/2", text(activity, R.id.lym_text_view_edit_line_count));
        assertFalse(activity.findViewById(R.id.lym_button_translate_pre_line).isEnabled());
        ((EditText) activity.findViewById(R.id.lym_edit_text_translate_content)).setText("First line");
        // Next keeps the typed line, moving the count to 1/2; on the last of two lines next is
        // disabled.
        click(activity, R.id.lym_button_translate_next_line);
        assertEquals("第二句", text(activity, R.id.lym_text_view_original_lyric));
        assertEquals("已翻译:1/2", text(activity, R.id.lym_text_view_edit_line_count));
        assertFalse(activity.findViewById(R.id.lym_button_translate_next_line).isEnabled());
        // Going back shows the kept text again; clicking the editor background closes it, and the
        // list then shows the translation.
        click(activity, R.id.lym_button_translate_pre_line);
        assertEquals("First line", text(activity, R.id.lym_edit_text_translate_content));
        click(activity, R.id.lym_relative_layout_edit_bg);
        assertTrue(HostRun.texts(activity).contains("First line"));
        // With one of two lines translated, preview opens the result page in mode 1 on
        // KrcWriter.buildFileName(); the untranslated second line is saved as an empty string.
        click(activity, R.id.lym_button_preview_translate_lyric);
        assertTrue(HostRun.until(() -> HostRun.texts(activity).contains("继续完成")));
        LyricResultFragment result = (LyricResultFragment) activity.getTopPage();
        assertEquals(1, result.getArguments().getInt("mode"));
        assertEquals(KrcWriter.buildFileName(), result.getPath());
        LyricData written = LyricManager.getLoader().load(result.getPath()).lyricData;
        assertEquals("第二句", written.getWords()[1][0]);
        assertArrayEquals(new String[]{"First line", ""}, written.getTranslations());
    }

    /** The first visit's guide closes on a touch outside the row it circles; the slide guide follows and closes on a tap. */
    @Test
    public void guideClosesOnATouchOutsideItsCircle() throws Exception {
        HostActivity activity = BPages.guide(true);
        // The translate guide flag is cleared after BPages.guide(true), so opening the current
        // song's lyric shows the guide as the root's last child.
        AppSettings.getInstance().setTranslateGuideShown(false);
        click(activity, R.id.lym_button_translate_current_song_lyric);
        ViewGroup root = activity.findViewById(R.id.lym_root_view);
        HostRun.waitFor(() -> root.getChildAt(root.getChildCount() - 1) instanceof GuideView);
        View guide = root.getChildAt(root.getChildCount() - 1);
        // The touch falls at (2, height - 2), near the guide's bottom-left corner and outside the
        // row it circles, which must close it.
        HostRun.touch(guide, MotionEvent.ACTION_DOWN, 2, guide.getHeight() - 2);
        assertFalse(guide.isShown());
        TranslateSlideGuideView slide = activity.findViewById(R.id.lym_slide_guide_view);
        assertEquals(View.VISIBLE, slide.getVisibility());
        slide.performClick();
        assertFalse(slide.isShowing());
    }

    @Test
    public void songInfoEditedShowsInTheHeaderAndLeavingAsksFirst() throws Exception {
        HostActivity activity = BPages.translatePage();
        click(activity, R.id.edit_button);
        ((EditText) activity.findViewById(R.id.song_name_edit)).setText("新歌名");
        ((EditText) activity.findViewById(R.id.singer_edit)).setText("新歌手");
        click(activity, R.id.title_right_button);
        assertEquals(TranslateLyricFragment.class, activity.getTopPage().getClass());
        assertTrue(HostRun.texts(activity).contains("新歌名"));
        assertTrue(HostRun.texts(activity).contains("新歌手"));
        // Back asks before leaving; the positive button confirms, and idle lets the page pop run
        // before only the host page is checked to remain.
        HostRun.back(activity);
        assertEquals("关闭页面将会丢失已翻译的内容，确定退出吗？", BPages.dialog().getContentTextView().getText().toString());
        BPages.dialog().getPositiveButton().performClick();
        HostRun.idle();
        assertEquals(HostPage.class, activity.getTopPage().getClass());
        assertEquals(1, activity.getPages().size());
    }

    /** The [language:] tag: an existing one is replaced by the translations, which read back line by line. */
    @Test
    public void languageTagIsReplacedAndReadsBack() throws Exception {
        // The source starts with a [language:] tag; the translation is saved to
        // KrcWriter.buildFileName(), and splitting with limit -1 counts every tag in it, which
        // must come to exactly one.
        File source = BPages.krc("tagged.krc", "[language:eyJjb250ZW50IjpbXSwidmVyc2lvbiI6MX0=]\r\n" + BPages.LYRIC);
        LyricTranslator translator = new LyricTranslator();
        translator.loadLyric(LyricManager.getLoader().load(source.getPath()).lyricData);
        translator.setTranslateLine(1, "Line two");
        translator.saveTranslation(source.getPath());
        String text = LyricManager.Loader.decode(Files.readAllBytes(new File(KrcWriter.buildFileName()).toPath()));
        assertEquals(1, text.split("\\[language:", -1).length - 1);
        assertArrayEquals(new String[]{"", "Line two"}, LyricManager.Loader.parse(text).getTranslations());
    }

    /** Preview picks mode 2 only while every line holds a translation; an emptied line counts as untranslated. */
    @Test
    public void everyLineMustBeTranslatedForUpload() throws Exception {
        LyricTranslator translator = new LyricTranslator();
        translator.loadLyric(LyricManager.Loader.parse(BPages.LYRIC));
        translator.setTranslateLine(0, "A");
        assertFalse(translator.isFullyTranslated());
        translator.setTranslateLine(1, "B");
        assertTrue(translator.isFullyTranslated());
        // Emptying a line makes it count as untranslated again, so the lyric is no longer fully
        // translated.
        translator.setTranslateLine(0, "");
        assertFalse(translator.isFullyTranslated());
    }
}
