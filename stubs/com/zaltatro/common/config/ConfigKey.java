// Stands in for the host app's config key: a setting name and its default value.
package com.zaltatro.common.config;

public class ConfigKey {
    public final String name;
    public final String defaultValue;

    public ConfigKey(String name, String defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
