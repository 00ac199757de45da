// Stands in for the host app's response contract; a handler overrides the calls of its own dialect.
package com.zaltatro.common.network.protocol;

import org.apache.http.Header;

public interface ResponsePackage {
    default void onReceiveHeaders(int totalReceived, String acceptRanges, int totalLen, Header[] headers) {
    }

    default void setResponseBytes(byte[] body) {
    }

    default void onHeaderException(int httpCode, String errorHeader, int errorCode, Header[] headers) {
    }

    default void setContext(byte[] body) {
    }
}
