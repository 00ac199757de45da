// Stands in for the host app's common config keys: the lyric server's request paths.
package com.zaltatro.common.config;

public class CommonConfigKeys {
    public static final ConfigKey LYRIC_UPLOAD_URL = new ConfigKey("lyric_upload_url", "/lyric/upload");
    public static final ConfigKey LYRIC_UPLOAD = LYRIC_UPLOAD_URL;
    public static final ConfigKey LYRIC_UPLOAD_LIST_URL = new ConfigKey("lyric_upload_list_url", "/lyric/list");
    public static final ConfigKey LYRIC_DOWNLOAD_URL = new ConfigKey("lyric_download_url", "/lyric/download");
}
