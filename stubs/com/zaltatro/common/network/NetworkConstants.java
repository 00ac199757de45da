// Stands in for the host app's network constants; the client hands every reply over as bytes.
package com.zaltatro.common.network;

public class NetworkConstants {
    public enum ResponseType { JSON }
}
