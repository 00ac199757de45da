// Stands in for the host app's config manager: values come from the app's default SharedPreferences.
package com.zaltatro.common.config;

import android.preference.PreferenceManager;

import com.zaltatro.common.app.KGCommonApplication;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** The setting under the key's name (stored as a string or a number), else the key's default. */
    public String getString(ConfigKey key) {
        Object value = PreferenceManager.getDefaultSharedPreferences(KGCommonApplication.getContext()).getAll().get(key.name);
        return value == null ? key.defaultValue : String.valueOf(value);
    }

    public int getInt(ConfigKey key) {
        return Integer.parseInt(getString(key).trim());
    }
}
