// Stand-in for the host app's second settings name: kept in the same SharedPreferences as CommonSettings.
package com.zaltatro.common.settings;

public class AppSettings {
    private static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance() {
        return instance;
    }

    public boolean isTranslateGuideShown() {
        return CommonSettings.prefs().getBoolean("translate_guide_shown", false);
    }

    public void setTranslateGuideShown(boolean shown) {
        CommonSettings.prefs().edit().putBoolean("translate_guide_shown", shown).apply();
    }
}
