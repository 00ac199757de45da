// Stands in for the host app's lyric downloader: fetches an uploaded lyric from the lyric server into the lyric folder.
package com.zaltatro.framework.lyric;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.framework.common.lyric.LyricDownloadParams;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class LyricDownloader implements ResponsePackage {
    /** The host's lyric folder under the app's files dir. */
    public static final String LYRIC_FOLDER = "lyrics";

    private final LyricDownloadParams params;
    private byte[] body;
    private String savePath;
    private boolean failed;
    private boolean notFound;

    public LyricDownloader(LyricDownloadParams params, boolean sync) {
        this.params = params;
    }

    /** Saves the lyric as LYRIC_FOLDER/<lyric id>.krc; afterwards getSavePath() or one of the failure states tells the outcome. */
    public void download() {
        try {
            NetworkClient.getInstance().request(new DownloadRequest(), this);
            File file = new File(new File(KGCommonApplication.getContext().getFilesDir(), LYRIC_FOLDER), params.getLyricId() + ".krc");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(body);
            }
            savePath = file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            failed = !notFound;
        }
    }

    @Override
    public void setResponseBytes(byte[] data) {
        body = data;
    }

    @Override
    public void onHeaderException(int httpCode, String errorHeader, int errorCode, Header[] headers) {
        notFound = httpCode == 404;
    }

    public String getSavePath() {
        return savePath;
    }

    public boolean isCanceled() {
        return false;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isNotFound() {
        return notFound;
    }

    class DownloadRequest extends RequestPackage {
        @Override
        public ConfigKey getUrlConfigKey() {
            return CommonConfigKeys.LYRIC_DOWNLOAD_URL;
        }

        @Override
        public String getGetRequestParams() {
            return "?krcid=" + URLEncoder.encode(String.valueOf(params.getLyricId()), StandardCharsets.UTF_8)
                    + "&acckey=" + URLEncoder.encode(String.valueOf(params.getLyricKey()), StandardCharsets.UTF_8);
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "LYRIC_DOWNLOAD";
        }
    }
}
