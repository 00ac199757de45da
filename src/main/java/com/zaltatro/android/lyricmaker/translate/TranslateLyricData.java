/*
 * Wraps one TranslateContent, created by the constructor, and edits its flat working list of
 * lines. formatTranslateData then rebuilds the nested lyricContent from that list.
 */
package com.zaltatro.android.lyricmaker.translate;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TranslateLyricData {
	@Expose
	List<TranslateContent> content = new ArrayList<TranslateContent>();
	@Expose
	int version = 1;

	/**
	 * Every method reads content.get(0), so this first entry must stay.
	 */
	public TranslateLyricData() {
		TranslateContent translateContent = new TranslateContent();
		content.add(translateContent);
	}
	
	public void clear() {
		content.get(0).tempContent.clear();
	}
	
	public void addTranslateContent(String text) {
		content.get(0).tempContent.add(text);
	}

	/**
	 * set does not grow the list, so index must be below the current size.
	 */
	public void replaceTranslateContent(String text, int index) {
		content.get(0).tempContent.set(index, text);
	}

	public String getTranslateLyric(int position) {
		return content.get(0).tempContent.get(position);
	}

	/**
	 * Null and empty lines are skipped, so ["a", "", null] counts 1.
	 */
	public int getHasTranslateCount() {
		int result = 0;
		for (String lyric : content.get(0).tempContent) {
			if (!TextUtils.isEmpty(lyric)) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Returns the live list, so a caller's changes alter this data.
	 */
	public List<String> getTranslateData() {
		return content.get(0).tempContent;
	}
	
	public void formatTranslateData() {
		// Clearing first stops repeated calls from duplicating rows; ["x","y"] becomes
		// [["x"],["y"]].
		content.get(0).lyricContent.clear();
		for(String text : content.get(0).tempContent) {
			List list = new ArrayList(1);
			list.add(text);
			content.get(0).lyricContent.add(list);
		}
	}
}
