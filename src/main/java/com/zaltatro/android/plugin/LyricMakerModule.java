/*
 * Builds a map from string keys to this module's two fragment classes and registers it with
 * FragmentRouter under the lyric-maker module key, passing an empty activity map and null as the
 * last argument.
 */
package com.zaltatro.android.plugin;

import com.zaltatro.android.lyricmaker.LyricAllContentEditFragment;
import com.zaltatro.android.lyricmaker.LyricResultFragment;
import com.zaltatro.framework.module.config.ModuleKeys;
import com.zaltatro.framework.module.FragmentRouter;

import java.util.HashMap;
import java.util.Map;

public class LyricMakerModule {
	public static void registerFragmentAndActivity() {
		Map fragmentsMap = new HashMap<>();
		HashMap activityMap = new HashMap<>();
		// These string keys are what the map pairs with each fragment class.
		fragmentsMap.put("kugou@moduleLyricMaker@LyricAllContentEditFragment", LyricAllContentEditFragment.class);
		fragmentsMap.put("kugou@moduleLyricMaker@LyricResultFragment", LyricResultFragment.class);
		FragmentRouter.getInstance().registerModule(ModuleKeys.LYRIC_MAKER, fragmentsMap, activityMap,
				null);
	}
}
