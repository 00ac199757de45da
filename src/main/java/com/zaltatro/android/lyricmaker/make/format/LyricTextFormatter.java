/*
 * Normalises a lyric text in one pass: it splits on LF or CRLF, trims each row and rejoins the
 * non-blank rows with CRLF.
 */
package com.zaltatro.android.lyricmaker.make.format;

/**
 * Lays a krc text out as the lyric files are written: one tag or lyric line per row, each ending in
 * "\r\n", with blank rows dropped.
 */
public class LyricTextFormatter {
	public String format(String text) {
		StringBuilder builder = new StringBuilder();
		// For example, "[ti:a]\n\n  x \r\n" gives "[ti:a]\r\nx\r\n". An empty text gives "", and a
		// lone CR does not split a row.
		for (String row : text.split("\r?\n")) {
			if (row.trim().length() > 0) {
				builder.append(row.trim()).append("\r\n");
			}
		}
		return builder.toString();
	}
}
