// Stands in for the host app's request contract: where a request goes, its GET params or POST body, and its method.
package com.zaltatro.common.network.protocol;

import com.zaltatro.common.config.ConfigKey;

import org.apache.http.HttpEntity;

public abstract class RequestPackage {
    /** The config key holding the request's path. */
    public abstract ConfigKey getUrlConfigKey();

    /** The query string appended to the URL ("?a=1&b=2"), or null. */
    public String getGetRequestParams() {
        return null;
    }

    public abstract HttpEntity getPostRequestEntity();

    public abstract String getRequestType();

    public abstract String getRequestModuleName();
}
