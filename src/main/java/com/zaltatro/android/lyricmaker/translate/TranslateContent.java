/*
 * Holds one translation's lines, both as a flat editable list and in nested form.
 */
package com.zaltatro.android.lyricmaker.translate;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TranslateContent {
	@Expose
	int language = 0;
	@Expose
	int type = 1;
	@Expose
	List<List> lyricContent = new ArrayList<List>();
	
	/**
	 * Working list that TranslateLyricData edits and formatTranslateData copies into lyricContent.
	 */
	List<String> tempContent = new ArrayList<String>();
}
