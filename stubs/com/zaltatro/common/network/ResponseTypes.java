// Stands in for the host app's response types; the client hands every reply over as bytes.
package com.zaltatro.common.network;

public class ResponseTypes {
    public enum Type { TEXT }
}
