package com.zaltatro.android.lyricmaker.state;

import com.zaltatro.android.lyricmaker.model.LyricLine;
import com.zaltatro.android.lyricmaker.model.LyricTrack;

import java.util.ArrayList;
import java.util.List;

// The lyric views take a line as a model LyricTrack whose lines are its words.
public class LyricSentence extends LyricTrack {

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
	
	@Override
	@SuppressWarnings("unchecked")
	public List<LyricLine> getLines(){
		return (List<LyricLine>) (List<?>) words;
	}

	/**
	 * The line's length, as a word's end time holds its duration.
	 */
	public long getEndTime(){
		return endTime;
	}

	public void setEndTime(long endTime){
		this.endTime = endTime;
	}

	public void setIndex(int index){
		this.index = index;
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
