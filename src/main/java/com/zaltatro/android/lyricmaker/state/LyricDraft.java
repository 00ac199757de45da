/*
 * Keeps one shared draft of a lyric being made: the trimmed, non-blank lines split from raw text,
 * an enabled flag, a translated flag and an id. Title and artist are read and written through the
 * LyricData2 singleton rather than stored here. getStatus and getEnabledLyricId turn the flags
 * into string codes, and clear resets every part, the LyricData2 title and artist included.
 */
package com.zaltatro.android.lyricmaker.state;

import android.text.TextUtils;

import com.zaltatro.android.lyricmaker.model.LyricData2;

import java.util.ArrayList;
import java.util.List;

public class LyricDraft {
	
	public static LyricDraft getInstance(){
		return InstanceHolder.INSTANCE;
	}
	/**
	 * The holder class loads on the first getInstance call, so the single instance is made lazily,
	 * and class initialization makes that happen once.
	 */
	private static class InstanceHolder{
		private static final LyricDraft INSTANCE = new LyricDraft();
	}
	
	private LyricDraft(){
		
	}
	
	private List<String> lines = new ArrayList<String>();
	
	public void setLyricText(String text){
		// Null or empty text leaves the previous lines untouched. Example: "a\n  \n b " gives
		// ["a", "b"].
		if(!TextUtils.isEmpty(text)){
			lines.clear();
			String[] _lines = text.split("\\n");
			for(int i = 0; i < _lines.length; i++){
				if(!TextUtils.isEmpty(_lines[i].trim()))
					lines.add(_lines[i].trim());
			}
		}
	}
	
	public List<String> getLines(){
		return lines;
	}
	
	// The title and artist are the ones SongInfoEditFragment edits, kept in LyricData2.
	public String getTitle(){
		return LyricData2.getInstance().getSongTitle();
	}
	
	public void setTitle(String title){
		LyricData2.getInstance().setSongTitle(title);
	}
	
	public String getArtist(){
		return LyricData2.getInstance().getSinger();
	}
	
	public void setArtist(String artist){
		LyricData2.getInstance().setSinger(artist);
	}
	
	public void clear(){
		lines.clear();
		setArtist(null);
		setTitle(null);
		enabled = false;
		translated = false;
		lyricId = null;
	}
	
	private boolean enabled = false;
	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
	public boolean isEnabled(){
		return this.enabled;
	}
	public String getEnabledLyricId(){
		return enabled ? lyricId : "0";
	}
	
	private boolean translated = false;
	public void setTranslated(boolean translated) {
		this.translated = translated;
	}
	
	//not enabled:0, enabled:1, enabled and translated:2
	public String getStatus(){
		return enabled ? (translated ? "2" : "1") : "0";
	}
	
	private String lyricId;
	public void setLyricId(String lyricId) {
		this.lyricId = lyricId;
	}
	public String getLyricId(){
		return this.lyricId;
	}
}
