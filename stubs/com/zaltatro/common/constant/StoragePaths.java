// Stand-in for the host app's storage folders.
package com.zaltatro.common.constant;

import com.zaltatro.common.app.KGCommonApplication;

public class StoragePaths {
    public static final String KRC_DIR = KGCommonApplication.getContext().getFilesDir() + "/lyric/";
}
