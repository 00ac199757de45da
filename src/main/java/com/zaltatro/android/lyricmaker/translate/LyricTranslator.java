/*
 * Keeps the lyric text of a LyricData as one string per line, with a parallel list of
 * translations, and writes those translations into a stored lyric file. loadLyric must run first:
 * it resets both lists and adds one empty translation for each line, so an index means the same
 * line in both. readTranslateFile decodes the file, puts the translations into a language tag and
 * formats the result. saveTranslation passes that text to KrcWriter.
 */
package com.zaltatro.android.lyricmaker.translate;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jcraft.jzlib.DataZipUtil;
import com.zaltatro.android.lyricmaker.editor.KrcWriter;
import com.zaltatro.android.lyricmaker.make.format.LyricTextFormatter;
import com.zaltatro.framework.lyric.LyricCipher;
import com.zaltatro.framework.lyric.LyricData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricTranslator {
	private LyricData lyricData;

	private List<String> lines = new ArrayList<>();

	/**
	 * Holds one translation entry per entry in lines, at the same index.
	 */
	private TranslateLyricData translateData = new TranslateLyricData();

	private Gson gson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()
			.create();

	private LyricTextFormatter lyricFormatter = new LyricTextFormatter();

	public void loadLyric(LyricData lyric) {
		// A null lyric leaves the earlier lines and translations untouched.
		if (lyric == null) return;
		this.lyricData = lyric;
		lines.clear();
		translateData.clear();
		String[][] lyricText = lyric.getWords();
		if (lyricText != null) {
			StringBuilder buffer = new StringBuilder();
			// Each row's words are joined with no separator, so the row {"Hel","lo"} becomes
			// "Hello" and gets an empty translation.
			for (int i = 0; i < lyricText.length; i++) {
				for (int j = 0; j < lyricText[i].length; j++) {
					buffer.append(lyricText[i][j]);
				}
				lines.add(buffer.toString());
				translateData.addTranslateContent("");
				buffer.setLength(0);
			}
		}
	}

	public List<String> getLines() {
		return lines;
	}

	public List<String> getTranslateLines() {
		return translateData.getTranslateData();
	}

	public String getLine(int index) {
		return lines.get(index);
	}

	public String getTranslateLine(int index) {
		return translateData.getTranslateLyric(index);
	}

	public void setTranslateLine(int index, String text) {
		translateData.replaceTranslateContent(text, index);
	}

	public int getTranslatedCount() {
		return translateData.getHasTranslateCount();
	}

	public boolean isFullyTranslated() {
		// True only when the translated count equals the number of loaded lines.
		return translateData.getHasTranslateCount() == lines.size();
	}

	/**
	 * Writes the lyric at the path, with the current translations in its language tag, to the file the
	 * preview opens (KrcWriter.buildFileName()). Nothing is written when the lyric cannot be read.
	 */
	public void saveTranslation(String path) {
		String text = readTranslateFile(path);
		if (text != null) {
			new KrcWriter().save(text);
		}
	}

	/**
	 * 读取歌词文件，写入当前翻译（language 标签）
	 *
	 * @return 处理后的歌词文本，失败时为 null
	 */
	public String readTranslateFile(String lyricPath) {
		// Runs before toJson, so the tag carries the data as formatTranslateData leaves it.
		translateData.formatTranslateData();
		String jsonLanguageAll = gson.toJson(translateData);
		String formattedLyric = null;
		File lyricFile = new File(lyricPath);
		FileInputStream in = null;
		BufferedInputStream bin = null;
		try {
			in = new FileInputStream(lyricFile);
			bin = new BufferedInputStream(in);
			// The first 4 bytes are skipped as a header before the body is read.
			bin.read(new byte[4]);
			byte[] body = new byte[(int) lyricFile.length()];
			bin.read(body);
			//按16字节密钥异或解码
			for (int i = 0; i < body.length; i++) {
				// The key repeats every 16 bytes: body byte 17 uses key byte 1.
				body[i] ^= LyricCipher.KEY[i % 16];
			}
			byte[] lyric = DataZipUtil.unZip(body);
			String tempLyric = new String(lyric, "UTF-8");
			final StringBuilder language = new StringBuilder();
			language.append("[language:")
					.append(Base64.encodeToString(jsonLanguageAll.getBytes(), Base64.NO_WRAP))
					.append("]")
					.append("\r\n");
			// The lazy group stops at the first closing bracket, and replaceFirst replaces only
			// the first tag. Base64 output has no $ or \, so the replacement text is taken
			// literally.
			Pattern languagePattern = Pattern.compile("\\[language:(.*?)]");
			Matcher languageMatcher = languagePattern.matcher(tempLyric);
			String taggedLyric;
			if (languageMatcher.find()) {
				//替换language
				taggedLyric = languageMatcher.replaceFirst(language.toString());
			} else {
				//头部添加
				language.append(tempLyric);
				taggedLyric = language.toString();
			}
			formattedLyric = lyricFormatter.format(taggedLyric);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bin != null) {
					bin.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return formattedLyric;
	}
}
