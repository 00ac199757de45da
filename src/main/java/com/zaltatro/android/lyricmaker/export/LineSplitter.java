package com.zaltatro.android.lyricmaker.export;

import com.zaltatro.android.lyricmaker.model.LyricLine;
import com.zaltatro.android.lyricmaker.model.LyricTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * Each non-empty string becomes one track, and empty strings are dropped, so every track has at
 * least one word. A word's index is its offset in the line and its length its character count.
 */
public class LineSplitter {
	public List<LyricTrack> parse(List<String> lyricList) {
		List<LyricTrack> lines = new ArrayList<LyricTrack>();
		for (String lineStr : lyricList) {
			LyricTrack line = new LyricTrack();
			if (lineStr.length() > 0) {
				for (int i = 0; i <= lineStr.length() - 1;) {
					int wordEnd = findWordEnd(lineStr, i);
					int wordLength = wordEnd - i + 1;
					String word = lineStr.substring(i, i + wordLength);
					LyricLine lineWord = new LyricLine();
					lineWord.setText(word);
					lineWord.setIndex(i);
					lineWord.setLength(wordLength);
					line.addLine(lineWord);
					i += wordLength;
				}
				lines.add(line);
			}
		}
		return lines;
	}

	/**
	 * A run of ASCII non-space characters is one word, and each character above 127 is a word on
	 * its own. Following spaces, ASCII or ideographic, stay with the word, so "Hi 你好" gives "Hi ",
	 * "你", "好".
	 */
	private int findWordEnd(String chars, int index) {
		int wordEnd = 0;
		if (index < 0 || index >= chars.length()) {
			return wordEnd;
		}
		wordEnd = index;
		for (int j = index + 1; j < chars.length(); j++) {
			if (chars.charAt(j) > 127 || chars.charAt(index) > 127 || chars.charAt(j) == ' ') {
				// 分离中英简单规则处理
				break;
			} else {
				wordEnd = j;
			}
		}
		for (int j = wordEnd + 1; j < chars.length(); j++) {
			if (chars.charAt(j) == ' ' || chars.charAt(j) == '　') {
				wordEnd = j;
			} else {
				break;
			}
		}
		return wordEnd;
	}
}
