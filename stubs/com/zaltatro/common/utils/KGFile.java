// Stands in for the host app's file class: a plain java.io.File.
package com.zaltatro.common.utils;

import java.io.File;

public class KGFile extends File {
    public KGFile(String path) {
        super(path);
    }
}
