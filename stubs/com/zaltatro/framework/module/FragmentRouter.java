// Stand-in for the host app's module registry: maps the keys a module registers to its page classes.
package com.zaltatro.framework.module;

import java.util.HashMap;
import java.util.Map;

public class FragmentRouter {
    private static final FragmentRouter instance = new FragmentRouter();
    private final Map<String, Class<?>> pages = new HashMap<>();

    public static FragmentRouter getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public void registerModule(String moduleKey, Map fragments, HashMap activities, Object extra) {
        pages.putAll((Map<String, Class<?>>) fragments);
    }

    public Class<?> getPageClass(String key) {
        return pages.get(key);
    }

    /** The first registered key that ends with the given name, or null. */
    public String findKey(String suffix) {
        for (String key : pages.keySet()) {
            if (key.endsWith(suffix)) {
                return key;
            }
        }
        return null;
    }
}
