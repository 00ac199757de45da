/*
 * Splits lyric text into LyricSentence objects made of LyricWord pieces: one piece per non-ASCII
 * character, or per run of ASCII non-space characters, each piece also carrying the spaces that
 * follow it. parseLine handles a single line; parseLines does the same for each line and drops
 * empty ones. Both rely on findWordEnd to locate where each piece ends.
 */
package com.zaltatro.android.lyricmaker.editor;

import com.zaltatro.android.lyricmaker.state.LyricSentence;
import com.zaltatro.android.lyricmaker.state.LyricWord;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类会把行中每个字切割成LyricWord类，存放了text, startTime,endTime,Order
 *
 */
public class LyricParser {
	/**
	 * 该方法是根据需要把一行中的一个字的内容存放到LyricWord类中。
	 * 
	 * @param txtLine 一个行语句
	 * @return 含有每一个字数据的LyricSentence句子类
	 */
	public LyricSentence parseLine(String txtLine) {
		LyricSentence result = new LyricSentence();

		int count = 0;
		while (count <= txtLine.length() - 1) {
			int end = findWordEnd(txtLine, count);
			// end is inclusive, so a piece spans end - start + 1 characters; for "hi you" from 0,
			// findWordEnd returns 2, the trailing space, which gives "hi " of length 3.
			int length = (end - count) + 1;
			String character = txtLine.substring(count, count + length);

			LyricWord word = new LyricWord();
			word.setText(character);
			// Order is the word's character offset in the line, and Length its character count.
			word.setOrder(count);
			word.setLength(length);
			result.addWord(word);

			count = count + length;
		}
		return result;
	}
	/**
	 * 该方法是根据需要把全部数据的一个字的内容存放到LyricWord类中，空行不加入。
	 * 
	 * @param txtLines 一堆行数据
	 * @return LyricSentence句子类列表
	 */
	public List<LyricSentence> parseLines(List<String> txtLines) {
		List<LyricSentence> sentences = new ArrayList<LyricSentence>();
		// line by line
		for (String txtLine : txtLines) {
			LyricSentence sentence = new LyricSentence();

			int count = 0;
			while (count <= txtLine.length() - 1) {
				int end = findWordEnd(txtLine, count);
				int length = (end - count) + 1;
				String character = txtLine.substring(count, count + length);

				LyricWord word = new LyricWord();
				word.setText(character);
				word.setOrder(count);
				word.setLength(length);

				sentence.addWord(word);

				count = count + length;
			}

			// An empty line yields no words and is skipped, so sentence indices need not match
			// input line indices.
			if (txtLine.length() > 0) {
				sentences.add(sentence);
			}
		}

		return sentences;
	}
	/**
	 * 根据需要，获得一个行中当前字的结束下标
	 * 
	 * @param txtLine
	 *            一个行数据
	 * @param start
	 * 				当前字的下标
	 * @return 返回当前字最后一个字符的下标
	 */
	private int findWordEnd(String txtLine, int start) {
		int currentIndex = 0;

		if (!(start < 0 || start >= txtLine.length())) {
			// 标识判断拉丁字母
			currentIndex = start;
			for (int i = start + 1; i < txtLine.length(); i++) {
				// A piece only grows while both its first character and the next one are ASCII
				// non-spaces, so a non-ASCII start character stays a piece of one character plus
				// its trailing spaces.
				if (txtLine.charAt(i) <= 127 && txtLine.charAt(start) <= 127
						&& txtLine.charAt(i) != ' ') {// 如果都是英文字符且不是空格
					currentIndex = i;
				} else {
					break;
				}
			}

			for (int i = currentIndex + 1; i < txtLine.length(); i++) {
				if ((txtLine.charAt(i) == ' ') // 把后面的空格（含全角空格）并入当前字
						|| (txtLine.charAt(i) == '　')) {
					currentIndex = i;
				} else {
					break;
				}
			}
		}

		return currentIndex;
	}
}
