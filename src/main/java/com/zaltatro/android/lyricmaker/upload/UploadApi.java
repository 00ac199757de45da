/*
 * Uploads a lyric file with a signed JSON POST. uploadLyric builds an UploadRequest, whose
 * constructor reads the file at filePath and stores it Base64-encoded along with its raw byte
 * count. NetworkClient then sends the request with an UploadCallback that keeps the response text,
 * and fillResult turns that text into an UploadResult. Exceptions are printed, not thrown, so a
 * call that fails before parsing returns status 0 and isSuccess false.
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
import com.zaltatro.common.network.ResponseTypes;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.utils.KGFile;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.SignUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadApi {

	
	public UploadResult uploadLyric(int userId, int parentKrcId, String hash, long timeLength,
			String fileName, String singer, String song, String filePath, long albumAudioId){
		UploadResult result = new UploadResult();
		UploadRequest req = new UploadRequest(userId, parentKrcId, hash, timeLength, fileName, singer, song, filePath, albumAudioId);
		UploadCallback cb = new UploadCallback();
		
		try {
			NetworkClient.getInstance().request(req, cb);
			cb.fillResult(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public class UploadResult{
		public int status;
		public String info;
		public String failInfo;
		
		public boolean isSuccess(){
			// Only 200 succeeds; any other status fails, including 0 from an empty or unparsable
			// body.
			return status == 200;
		}
	}
	
	class UploadCallback implements ResponsePackage{

		private String body;

		public void fillResult(Object result) {
			UploadResult _result = (UploadResult) result;
			if(_result == null)
				return;
			if(!TextUtils.isEmpty(body)){
				try{
					JSONObject jsonObject = new JSONObject(body);
					_result.status = jsonObject.optInt("status");
					_result.info =jsonObject.optString("info");
					// failinfo is read only for non-200 statuses, so failInfo stays null on
					// success.
					if(_result.status != 200){
						_result.failInfo = jsonObject.optString("failinfo");
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}

		public ResponseTypes.Type getResponseType() {
			return ResponseTypes.Type.TEXT;
		}

		public void setResponseBytes(byte[] bArray) {
			if (bArray != null && bArray.length > 0) {
				try {
					body = new String(bArray, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void onReceiveHeaders(int totalReceived, String acceptRanges, int totalLen,
				Header[] headers) {
		}

		public void onReceiveContent(int totalReceived, String acceptRanges, int totalLen,
				byte[] content) {
		}

	
	}

	
	
	class UploadRequest extends RequestPackage{

		private int userId;
		private int parentKrcId;
		private String hash;
		private String content;
		private int contentLength;
		private long timeLength;
		private String fileName;
		private String singer;
		private String song;
		private long albumAudioId;
		public UploadRequest(int userId, int parentKrcId, String hash, long timeLength,
				String fileName, String singer, String song, String filePath, long albumAudioId){
			this.userId = userId;
			this.parentKrcId = parentKrcId;
			this.hash = hash;
			this.fileName = fileName;
			this.singer = singer;
			this.song = song;
			this.timeLength = timeLength;
			this.albumAudioId = albumAudioId;
			if(LogUtil.isDebug){
				LogUtil.log("lyric mix song id", "lyric mix song id lyric upload " + albumAudioId);
			}
			// The file is read once, at construction, on the thread that calls uploadLyric, before
			// any network work.
			byte[] bytes = this.readFile(filePath);
			// If reading fails, content stays null and contentLength stays 0, and the request is
			// still built and sent.
			if(bytes != null){
				this.contentLength = bytes.length;
				// NO_WRAP keeps the Base64 text free of line breaks. contentLength counts bytes
				// before encoding: 3 bytes give 3, though they encode to 4 characters.
				this.content = Base64.encodeToString(bytes, Base64.NO_WRAP);
			}
		}
		
		private byte[] readFile(String filePath){
			byte[] buffer = null;
			try {
				KGFile file = new KGFile(filePath);
				FileInputStream fis = new FileInputStream(file);
				BufferedInputStream bis = new BufferedInputStream(fis);
				// The buffer is sized from the file's length cast to int and filled by one read
				// call.
				buffer = new byte[(int) file.length()];
				bis.read(buffer);
				bis.close();
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, a missing file included, makes the result null.
				buffer = null;
			}
			return buffer;
		}
		
		@Override
		public ConfigKey getUrlConfigKey() {
			return CommonConfigKeys.LYRIC_UPLOAD_URL;
		}
		@Override
		public HttpEntity getPostRequestEntity() {
			JSONObject jsonObject = new JSONObject();
			try {
				int appid = ConfigManager.getInstance().getInt(AppConfigKeys.APP_ID);
				String appKey = ConfigManager.getInstance().getString(AppConfigKeys.APP_KEY);
				int clientVersion = DisplayUtil.getVersionCode(KGCommonApplication.getContext());
				// Seconds since the epoch; the same value is signed and sent as clienttime.
				long clientTime = System.currentTimeMillis()/1000;
				StringBuffer sb = new StringBuffer();
				// Unlike the list request, the signed string also includes the client version
				// code: appid, app key, version and time joined with no separators.
				sb.append(String.valueOf(appid)).append(appKey).append(String.valueOf(clientVersion)).append(String.valueOf(clientTime));
				String encryStr = sb.toString();
				SignUtil signer = new SignUtil();  
				String sign = signer.sign(encryStr);
				jsonObject.put("cliversion", clientVersion);
				jsonObject.put("appid", appid);
				jsonObject.put("clienttime", clientTime);
				// The key field carries the signature; the app key itself is not sent.
				jsonObject.put("key", sign);
				jsonObject.put("userid", userId);
				jsonObject.put("parentkrcid", parentKrcId);
				jsonObject.put("hash", hash);
				jsonObject.put("timelen", timeLength);
				jsonObject.put("filename", fileName);
				jsonObject.put("singer", singer);
				jsonObject.put("song", song);
				// content is null when the file couldn't be read, and put with a null value
				// removes the key, so content is then left out; the same holds for the other
				// string fields.
				jsonObject.put("content", content);
				jsonObject.put("album_audio_id", albumAudioId);
				jsonObject.put("contentlen", contentLength);
				try {
					String utf8Str = jsonObject.toString();
					// The body is the JSON text encoded as UTF-8.
					return new StringEntity(utf8Str,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// null is returned only when building or encoding the JSON throws.
			return null;
		}

		@Override
		public String getRequestType() {
			return "POST";
		}

		@Override
		public String getRequestModuleName() {
			return "LYRIC_UPLOAD";
		}


		
	}
	
	
}
