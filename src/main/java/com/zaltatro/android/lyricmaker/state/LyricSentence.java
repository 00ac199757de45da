package com.zaltatro.android.lyricmaker.state;

import java.util.ArrayList;
import java.util.List;

public class LyricSentence {

	/**
	 * -1 means "not started" and isStarted relies on it, so a real start time can't be -1.
	 */
	private long startTime = -1;
	private long endTime;
	private int index;
	private List<LyricWord> words = new ArrayList<LyricWord>();
	
	public long getStartTime(){
		return startTime;
	}
	
	public void setStartTime(long startTime){
		this.startTime = startTime;
	}
	
	public void addWord(LyricWord word){
		words.add(word);
	}
	
	public LyricWord getWord(int index){
		return words.get(index);
	}
	
	public List<LyricWord> getWords(){
		return words;
	}
	
	public boolean isStarted(){
		return startTime != -1;
	}
	
	/**
	 * Also clears each word's times, but keeps the words themselves.
	 */
	public void reset(){
		startTime = -1;
		endTime = 0;
		index = 0;
		for(LyricWord word : words){
			word.reset();
		}
	}
}
