// Stand-in for the host app's deflate helper; hands on to java.util.zip.
package com.jcraft.jzlib;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

public class DataZipUtil {
    public static byte[] zip(byte[] data, int level) {
        Deflater deflater = new Deflater(level);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }
}
