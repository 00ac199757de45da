// Stands in for the host app's config keys: the lyric server's address (loopback) and the app id and key that sign requests.
package com.zaltatro.android.app.config;

import com.zaltatro.common.config.ConfigKey;

public class AppConfigKeys {
    public static final ConfigKey LYRIC_SERVER_HOST = new ConfigKey("lyric_server_host", "127.0.0.1");
    public static final ConfigKey LYRIC_SERVER_PORT = new ConfigKey("lyric_server_port", "8790");
    public static final ConfigKey APP_ID = new ConfigKey("app_id", "3001");
    public static final ConfigKey APP_KEY = new ConfigKey("app_key", "lyric-maker-local-key");
    public static final ConfigKey LYRIC_APP_ID = APP_ID;
    public static final ConfigKey LYRIC_APP_KEY = APP_KEY;
}
