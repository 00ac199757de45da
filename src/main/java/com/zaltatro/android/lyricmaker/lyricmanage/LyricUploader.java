/*
 * Uploads a lyric file together with its song details in a signed JSON POST and reports the
 * server's status, the returned lyric id and any failure text. uploadLyric builds an
 * UploadRequest, whose constructor reads the file at once and Base64-encodes it, sends it with an
 * UploadResponseHandler through the shared NetworkClient, and copies the parsed reply into an
 * UploadResult. Because the file is read while the request is built, later changes to it are not
 * sent. Errors are printed and swallowed, so a result always returns and isSuccess tells whether
 * the upload was accepted.
 */
package com.zaltatro.android.lyricmaker.lyricmanage;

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
import com.zaltatro.common.utils.AppFile;
import com.zaltatro.common.utils.DigestUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.SystemUtil;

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
	 * 歌词上传
	 * 
	 * @param nUserId
	 *            上传用户
	 * @param nKrcId
	 *            父歌词Id
	 * @param pszHash
	 *            上传歌词实际歌曲的Hash值
	 * @param lTimeLen
	 *            上传歌词实际歌曲时长
	 * @param pszFileName
	 *            上传歌词实际歌曲文件名
	 * @param pszSinger
	 *            上传歌词实际歌曲歌手名
	 * @param pszSong
	 *            上传歌词实际歌曲名
	 * @param lAlbumAudioId
	 *            上传歌词实际歌曲的album_audio_id
	 * @param pszFilePath
	 *            歌词文件路径
	 * @param nEntry
	 *            上传入口
	 */
	public UploadResult uploadLyric(int nUserId, int nKrcId, String pszHash,
			long lTimeLen, String pszFileName, String pszSinger,
			String pszSong, String pszFilePath, long lAlbumAudioId, int nEntry) {
		UploadResult res = new UploadResult();
		UploadRequest req = new UploadRequest(nUserId, nKrcId, pszHash,

		lTimeLen, pszFileName, pszSinger, pszSong, pszFilePath, lAlbumAudioId,
				nEntry);
		UploadResponseHandler handler = new UploadResponseHandler();
		try {
			NetworkClient.getInstance().request(req, handler);
			// Skipped when request throws, leaving status 0, krcId 0 and both texts null.
			handler.getResponseData(res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	class UploadRequest extends RequestPackage {

		private int userId;
		private int parentKrcId;
		private String hash;
		private long timeLen;
		private String fileName;
		private String singer;
		private String song;
		private String content;
		private long albumAudioId;
		/**
		 * Byte count of the raw file, not of the Base64 text: a 300-byte file gives contentLength
		 * 300 and 400 characters of content.
		 */
		private int contentLength;
		private int entry;

		public UploadRequest(int nUserId, int nKrcId, String pszHash,
				long lTimeLen, String pszFileName, String pszSinger,
				String pszSong, String pszFilePath, long lAlbumAudioId,
				int nEntry) {
			super();
			this.userId = nUserId;
			this.parentKrcId = nKrcId;
			this.hash = pszHash;
			this.fileName = pszFileName;
			this.singer = pszSinger;
			this.song = pszSong;
			this.timeLen = lTimeLen;
			this.albumAudioId = lAlbumAudioId;
			this.entry = nEntry;
			if (LogUtil.DEBUG) {
				LogUtil.debug("lyric mix song id", "lyric mix song id lyric upload "
						+ lAlbumAudioId);
			}
			// When loading fails, content stays null and contentLength stays 0, and the request is
			// still built and can be sent.
			byte[] bytes = loadFileBytes(pszFilePath);
			if (bytes != null) {
				this.contentLength = bytes.length;
				// NO_WRAP keeps the Base64 text free of line breaks inside the JSON string.
				this.content = Base64.encodeToString(bytes, Base64.NO_WRAP);
			}
		}

		private byte[] loadFileBytes(String pszFilePath) {
			byte[] result = null;
			try {
				AppFile file = new AppFile(pszFilePath);
				FileInputStream fis = new FileInputStream(file);
				BufferedInputStream bis = new BufferedInputStream(fis);
				// The buffer is sized from the file length cast to int and passed to a single read
				// call.
				result = new byte[(int) file.length()];
				bis.read(result);
				bis.close();
				fis.close();
			} catch (Exception e1) {
				e1.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			JSONObject params = new JSONObject();
			try {
				int appid = ConfigManager.getInstance().getInt(AppConfigKeys.APP_ID);
				String appkey = ConfigManager.getInstance().getString(AppConfigKeys.APP_KEY);
				int cliversion = SystemUtil.getVersionCode(KGCommonApplication.getContext());
				long clienttime = System.currentTimeMillis() / 1000;
				// Only appid, appkey, client version and client time are signed; the user, song
				// data and file content are sent unsigned. For example 1, "k", 20 and 1700000000
				// give "1k201700000000".
				String strForKey = String.valueOf(appid) + appkey
						+ String.valueOf(cliversion)
						+ String.valueOf(clienttime);
				DigestUtil signer = new DigestUtil();
				String key = signer.digest(strForKey);
				// This field is named cliversion here, while the delete request sends the same
				// kind of value as clientver.
				params.put("cliversion", cliversion);
				params.put("appid", appid);
				params.put("clienttime", clienttime);
				params.put("key", key);
				params.put("userid", this.userId);
				params.put("parentkrcid", this.parentKrcId);
				params.put("hash", this.hash);
				params.put("timelen", this.timeLen);
				params.put("filename", this.fileName);
				params.put("singer", this.singer);
				params.put("song", this.song);
				// With org.json, putting a null value removes the key, so a file that failed to
				// load, or a null hash, file name, singer or song, leaves that field out of the
				// body.
				params.put("content", this.content);
				params.put("album_audio_id", this.albumAudioId);
				params.put("contentlen", this.contentLength);
				params.put("entry", this.entry);
				try {
					String paramsStr = params.toString();
					return new StringEntity(paramsStr, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached only when building the JSON or the UTF-8 entity fails, leaving the request
			// without a body.
			return null;
		}

		@Override
		public ConfigKey getConfigKey() {
			return CommonConfigKeys.LYRIC_UPLOAD;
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

	class UploadResponseHandler implements ResponsePackage {

		private String responseBody;

		public UploadResponseHandler() {
			super();
		}

		@Override
		public void setContext(byte[] body) {
			if (body != null && body.length > 0) {
				try {
					// The body is decoded as UTF-8 and kept for getResponseData; a null or empty
					// body leaves it null and the result untouched.
					this.responseBody = new String(body, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void getResponseData(Object resultClass) {
			UploadResult res = (UploadResult) resultClass;
			if (res != null && !TextUtils.isEmpty(this.responseBody)) {
				try {
					JSONObject json = new JSONObject(this.responseBody);
					res.status = json.optInt("status");
					res.info = json.optString("info");
					// krcId falls back to 0 when the reply lacks krcid.
					res.krcId = json.optInt("krcid");
					// failInfo is read only for replies whose status is not 200; on success it
					// stays null.
					if (res.status != 200) {
						res.failInfo = json.optString("failinfo");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onHeaderException(int httpCode, String errorHeader,
				int errorCode, Header[] headers) {
		}

		@Override
		public void onContentException(int httpCode, String errorBody,
				int errorCode, byte[] body) {
		}

		@Override
		public NetworkConstants.ResponseType getResponseType() {
			return NetworkConstants.ResponseType.BYTES;
		}

	}

	public class UploadResult {
		public int status;
		public String info;
		public String failInfo;
		public int krcId;

		public UploadResult() {

		}

		public boolean isSuccess() {
			// Only 200 is success here, while the list fetch also accepts 404 and the delete and
			// count replies use 1.
			return this.status == 200;
		}

	}

}
