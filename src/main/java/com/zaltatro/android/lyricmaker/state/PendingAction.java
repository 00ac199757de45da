/*
 * Stores one pending navigation choice in a shared singleton; runAction performs the
 * LyricMakerNavigator call that matches it.
 */
package com.zaltatro.android.lyricmaker.state;

import android.os.Bundle;

import com.zaltatro.android.common.LyricMakerNavigator;
import com.zaltatro.android.common.delegate.DelegateFragment;

public class PendingAction {
	
	private int mode = 0;
	
	public static PendingAction getInstance(){
		return InstanceHolder.INSTANCE;
	}
	private static class InstanceHolder{
		private static final PendingAction INSTANCE = new PendingAction();
	}
	private PendingAction(){
		
	}
	
	public void setMode(int mode){
		this.mode = mode;
	}
	
	public void runAction(DelegateFragment fragment, Bundle bundle){
		switch(mode){
		case 0:
			LyricMakerNavigator.openHomeFromLyricMaker(bundle);
			break;
		case 1:
			LyricMakerNavigator.openMyLyricMakeMain(fragment, bundle);
			break;
		case 2:
			LyricMakerNavigator.openHomeAfterStop(bundle);
			break;
		}
		// Resetting to 0 makes each stored mode run once; values other than 0, 1 and 2 navigate
		// nowhere but are still reset.
		mode = 0;
	}
}
