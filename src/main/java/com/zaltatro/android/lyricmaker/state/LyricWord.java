package com.zaltatro.android.lyricmaker.state;

import com.zaltatro.android.lyricmaker.model.LyricLine;

// The lyric views draw a row's words as model LyricLines.
public class LyricWord extends LyricLine {

	/**
	 * Both times use -1 as "unset", which hasStartTime and hasEndTime check.
	 */
	private long startTime = -1;
	private long endTime = -1;
	private String text;
	private int order;
	private int length;
	
	public long getStartTime(){
		return startTime;
	}
	
	public void setStartTime(long startTime){
		this.startTime = startTime;
	}

	public long getEndTime(){
		return endTime;
	}

	public void setEndTime(long endTime){
		this.endTime = endTime;
	}
	
	public void setOrder(int order){
		this.order = order;
	}
	
	public void setLength(int length){
		this.length = length;
	}
	
	public String getText(){
		return this.text;
	}

	public void setText(String text){
		this.text = text;
	}
	
	public boolean hasEndTime(){
		return endTime != -1;
	}
	
	public boolean hasStartTime(){
		return startTime != -1;
	}
	
	/**
	 * Clears only the times. Text, order and length stay so the word can be timed again.
	 */
	public void reset(){
		startTime = -1;
		endTime = -1;
	}
}
