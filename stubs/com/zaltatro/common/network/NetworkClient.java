// Stands in for the host app's network client: sends a request over HTTP to the lyric server named in the settings and hands the reply to its handler.
package com.zaltatro.common.network;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public class NetworkClient {
    private static final NetworkClient INSTANCE = new NetworkClient();

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    /** Sends the request and hands status, headers and body to the handler; a non-2xx status throws after the handler is told. */
    public void request(RequestPackage req, ResponsePackage resp) throws IOException {
        ConfigManager config = ConfigManager.getInstance();
        String params = req.getGetRequestParams();
        URL url = new URL("http://" + config.getString(AppConfigKeys.LYRIC_SERVER_HOST) + ":"
                + config.getString(AppConfigKeys.LYRIC_SERVER_PORT) + config.getString(req.getUrlConfigKey())
                + (params == null ? "" : params));
        LogUtil.log("NetworkClient", req.getRequestModuleName() + " " + req.getRequestType() + " " + url);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setRequestMethod(req.getRequestType());
            HttpEntity entity = req.getPostRequestEntity();
            if (entity != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    entity.writeTo(out);
                }
            }
            int code = conn.getResponseCode();
            List<Header> list = new ArrayList<>();
            for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
                for (String value : field.getKey() == null ? new ArrayList<String>() : field.getValue()) {
                    list.add(new BasicHeader(field.getKey(), value));
                }
            }
            Header[] headers = list.toArray(new Header[0]);
            if (code / 100 != 2) {
                resp.onHeaderException(code, conn.getResponseMessage(), code, headers);
                throw new IOException("HTTP " + code + " from " + url);
            }
            resp.onReceiveHeaders(0, conn.getHeaderField("Accept-Ranges"), conn.getContentLength(), headers);
            byte[] body;
            try (InputStream in = conn.getInputStream()) {
                body = in.readAllBytes();
            }
            resp.setResponseBytes(body);
            resp.setContext(body);
        } finally {
            conn.disconnect();
        }
    }

    public void execute(RequestPackage req, ResponsePackage resp) throws IOException {
        request(req, resp);
    }
}
