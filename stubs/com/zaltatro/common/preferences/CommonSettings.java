// Stand-in for the host app's second settings name: the one-time tips of the lyric edit page, in the same store.
package com.zaltatro.common.preferences;

public class CommonSettings {
    private static final CommonSettings instance = new CommonSettings();

    public static CommonSettings getInstance() {
        return instance;
    }

    private static android.content.SharedPreferences prefs() {
        return com.zaltatro.common.settings.CommonSettings.prefs();
    }

    public boolean isLyricEditGuideShown() {
        return prefs().getBoolean("lyric_edit_guide_shown", false);
    }

    public void setLyricEditGuideShown(boolean shown) {
        prefs().edit().putBoolean("lyric_edit_guide_shown", shown).apply();
    }

    public boolean isLyricHelpTipShown() {
        return prefs().getBoolean("lyric_help_tip_shown", false);
    }

    public void setLyricHelpTipShown(boolean shown) {
        prefs().edit().putBoolean("lyric_help_tip_shown", shown).apply();
    }
}
