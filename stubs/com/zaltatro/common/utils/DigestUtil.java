// Stands in for the host app's digest helper; hands on to SignUtil.
package com.zaltatro.common.utils;

public class DigestUtil {
    public String digest(String text) {
        return new SignUtil().sign(text);
    }
}
