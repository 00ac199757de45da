// Stands in for the host app's request signer: the lowercase MD5 hex of the UTF-8 text.
package com.zaltatro.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SignUtil {
    public String sign(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
