// Stand-in for the host app's settings: kept in the default SharedPreferences, which the config stand-in shares.
package com.zaltatro.common.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zaltatro.common.app.KGCommonApplication;

public class CommonSettings {
    private static final CommonSettings instance = new CommonSettings();

    public static CommonSettings getInstance() {
        return instance;
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(KGCommonApplication.getContext());
    }

    public boolean isLyricMakerGuideShown() {
        return prefs().getBoolean("lyric_maker_guide_shown", false);
    }

    public void setLyricMakerGuideShown(boolean shown) {
        prefs().edit().putBoolean("lyric_maker_guide_shown", shown).apply();
    }

    public boolean isLyricMakerVibrateEnabled() {
        return prefs().getBoolean("lyric_maker_vibrate", false);
    }

    public void setLyricMakerVibrateEnabled(boolean enabled) {
        prefs().edit().putBoolean("lyric_maker_vibrate", enabled).apply();
    }

    public boolean isLyricMakerVibrateOn() {
        return isLyricMakerVibrateEnabled();
    }

    public void setLyricMakerVibrateOn(boolean on) {
        setLyricMakerVibrateEnabled(on);
    }
}
