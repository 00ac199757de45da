/*
 * Uploads a lyric file and its song details to the server's lyric upload address and parses the
 * reply. upload builds an UploadRequest, which reads the file and Base64-encodes it, then runs it
 * through NetworkClient with a ResponseHandler. The handler stores the raw reply body in
 * setContext and copies its JSON fields into the UploadResult in getResponseData. The request body
 * is JSON with a signature made from the app id, app key, client version and time in seconds.
 * Errors are printed and swallowed, so callers get a result either way and must check isSuccess.
 */
package com.zaltatro.android.lyricmaker.upload;

import android.text.TextUtils;
import android.util.Base64;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.NetworkConstants;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DigestUtil;
import com.zaltatro.common.utils.LocalFile;
import com.zaltatro.common.utils.SystemUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LyricUploader {

    /**
     * Returns a result even when the request or parsing throws; status then keeps its default of
     * 0, so isSuccess is false and lyricId is 0.
     */
    public UploadResult upload(int userid, int parentkrcid, String hash, long timelen, String filename, String singer, String song, String lyricPath, long albumAudioId) {

        UploadResult result = new UploadResult();
        // The lyric file is read and encoded here in the request constructor, before the network
        // call.
        UploadRequest request = new UploadRequest(userid, parentkrcid, hash, timelen, filename, singer, song, lyricPath, albumAudioId);
        ResponseHandler handler = new ResponseHandler();
        try {
            NetworkClient.getInstance().execute(request, handler);
            // Parsing happens after execute returns, using the body the handler stored during the
            // call; if no body was stored the result stays unchanged.
            handler.getResponseData(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    class UploadRequest extends RequestPackage {
        private int userid;
        private int parentkrcid;
        private String hash;
        private long timelen;
        private String filename;
        private String singer;
        private String song;
        private String content;
        private int contentlen;
        private long albumAudioId;

        public UploadRequest(int userid, int parentkrcid, String hash, long timelen, String filename, String singer, String song, String lyricPath, long albumAudioId) {
            this.userid = userid;
            this.parentkrcid = parentkrcid;
            this.hash = hash;
            this.timelen = timelen;
            this.filename = filename;
            this.singer = singer;
            this.song = song;
            this.albumAudioId = albumAudioId;
            if (DebugLog.DEBUG) {
                DebugLog.d("lyric mix song id", "lyric mix song id lyric upload " + albumAudioId);
            }
            // When the file cannot be read this returns null, leaving content null and contentlen
            // 0.
            byte[] lyricBytes = readFileBytes(lyricPath);
            if (lyricBytes != null) {
                contentlen = lyricBytes.length;
                // contentlen counts raw file bytes, not the Base64 text, e.g. a 3-byte file gives
                // contentlen 3 and a 4-character content; NO_WRAP keeps the text on one line.
                content = Base64.encodeToString(lyricBytes, Base64.NO_WRAP);
            }
        }

        private byte[] readFileBytes(String filePath) {
            byte[] bytes;
            try {
                LocalFile lyricFile = new LocalFile(filePath);
                FileInputStream fis = new FileInputStream(lyricFile);
                BufferedInputStream bis = new BufferedInputStream(fis);
                // The buffer is sized from the file length reported before reading, cast to int.
                bytes = new byte[(int) lyricFile.length()];
                bis.read(bytes);
                bis.close();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
                bytes = null;
            }
            return bytes;
        }

        /**
         * Returns null when building the JSON or the UTF-8 entity throws.
         */
        public HttpEntity getPostRequestEntity() {
            JSONObject jsonObject = new JSONObject();
            try {
                int appid = ConfigManager.getInstance().getInt(AppConfigKeys.LYRIC_APP_ID);
                String key = ConfigManager.getInstance().getString(AppConfigKeys.LYRIC_APP_KEY);
                int clientver = SystemUtils.getVersionCode(KGCommonApplication.getContext());
                // Client time is whole seconds since the epoch, and the same value goes into both
                // the signature and the clienttime field.
                long clienttime = System.currentTimeMillis() / 1000;
                // The four values are joined with no separator, e.g. appid 3, key "k", version 100
                // and time 1000 give "3k1001000", which is then digested.
                String plain = new StringBuilder().append(appid).append(key).append(clientver).append(clienttime).toString();
                String sign = new DigestUtil().digest(plain);

                jsonObject.put("cliversion", clientver);
                jsonObject.put("appid", appid);
                jsonObject.put("clienttime", clienttime);
                // Only the digest goes out under "key"; the configured app key itself is not put
                // in the body.
                jsonObject.put("key", sign);
                jsonObject.put("userid", userid);
                jsonObject.put("parentkrcid", parentkrcid);
                jsonObject.put("hash", hash);
                jsonObject.put("timelen", timelen);
                jsonObject.put("filename", filename);
                jsonObject.put("singer", singer);
                jsonObject.put("song", song);
                // org.json removes a key when put is given null, so a failed file read sends no
                // content field at all while contentlen is still sent as 0.
                jsonObject.put("content", content);
                jsonObject.put("album_audio_id", albumAudioId);
                jsonObject.put("contentlen", contentlen);

                try {
                    String jsonStr = jsonObject.toString();
                    return new StringEntity(jsonStr, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The upload address comes from this config key rather than a literal URL.
         */
        public ConfigKey getUrlConfigKey() {
            return CommonConfigKeys.LYRIC_UPLOAD;
        }

        public String getRequestType() {
            return "POST";
        }

        public String getRequestModuleName() {
            return "LYRIC_UPLOAD";
        }
    }

    class ResponseHandler implements ResponsePackage {

        /**
         * Set only by setContext and read in getResponseData; it stays null when the reply was
         * empty.
         */
        private String responseBody;

        public void setContext(byte[] data) {
            // Null or zero-length data leaves the body unset, and getResponseData then returns
            // without touching the result.
            if (data != null && data.length > 0) {
                try {
                    responseBody = new String(data, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void getResponseData(Object responseData) {
            UploadResult responseResult = (UploadResult) responseData;
            // The argument must be an UploadResult; passing null or having no stored body leaves
            // everything at its defaults.
            if (responseResult == null || TextUtils.isEmpty(responseBody)) return;
            try {
                JSONObject jsonBody = new JSONObject(responseBody);
                // optInt and optString give 0 and "" for missing keys, so a reply without status
                // reads as failed.
                responseResult.status = jsonBody.optInt("status");
                responseResult.info = jsonBody.optString("info");
                responseResult.lyricId = jsonBody.optInt("krcid");
                // failInfo is read only on failure and stays null after a 200 reply.
                if (responseResult.status != 200) {
                    responseResult.failInfo = jsonBody.optString("failinfo");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public NetworkConstants.ResponseType getResponseType() {
            return NetworkConstants.ResponseType.JSON;
        }

        /**
         * Both exception callbacks take no action, so such errors show up only as an unchanged
         * result.
         */
        public void onHeaderException(int i, String s, int i1, Header[] headers) {
        }

        public void onContentException(int i, String s, int i1, byte[] bytes) {
        }
    }

    /**
     * Inner, non-static class, so instances belong to a LyricUploader; upload fills it from the
     * server reply.
     */
    public class UploadResult {
        public int status;

        public String info;

        public String failInfo;

        /** The id the server gave the uploaded lyric. */
        public int lyricId;

        /**
         * Only a status of exactly 200 counts as success; the default 0 left by any failure counts
         * as failure.
         */
        public boolean isSuccess() {
            return status == 200;
        }
    }
}
