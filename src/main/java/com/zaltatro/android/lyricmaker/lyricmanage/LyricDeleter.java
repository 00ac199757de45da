/*
 * Deletes one of the user's uploaded lyrics on the server by its lyric id and reports the server's
 * answer. deleteLyric builds a DeleteRequest, hands it with a DeleteResponseHandler to the shared
 * NetworkClient, then has the handler copy the parsed reply into a DeleteResult. The handler holds
 * the reply text between setContext and getResponseData, so the result is filled only after the
 * request call returns. Any exception is printed and swallowed, so callers always get a
 * DeleteResult and must check isSuccess.
 */
package com.zaltatro.android.lyricmaker.lyricmanage;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.NetworkConstants;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.DigestUtil;
import com.zaltatro.common.utils.SystemUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LyricDeleter {

	/**
	 * 根据上传的KrcId删除我的歌词
	 * 
	 * @param userId
	 *            用户id
	 * @param krcId
	 *            歌词id
	 * 
	 */

	public DeleteResult deleteLyric(int userId, String krcId) {
		DeleteResult res = new DeleteResult();
		DeleteRequest req = new DeleteRequest(userId, krcId);
		DeleteResponseHandler handler = new DeleteResponseHandler();
		try {
			// The handler is read right after this call returns; if the call throws, the next line
			// is skipped and res keeps its defaults (status 0, so isSuccess is false).
			NetworkClient.getInstance().request(req, handler);
			handler.getResponseData(res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	class DeleteRequest extends RequestPackage {

		private int userId;
		private String krcId;

		public DeleteRequest(int userId, String krcId) {
			super();
			this.userId = userId;
			this.krcId = krcId;
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			JSONObject params = new JSONObject();
			try {
				int appid = ConfigManager.getInstance().getInt(AppConfigKeys.APP_ID);
				String appkey = ConfigManager.getInstance().getString(AppConfigKeys.APP_KEY);
				int cliversion = SystemUtil.getVersionCode(KGCommonApplication.getContext());
				// Seconds, not milliseconds: 1700000000123 ms becomes 1700000000.
				long clienttime = System.currentTimeMillis() / 1000;
				// The signature input is appid, appkey, client version, client time, user id and
				// lyric id joined with no separators; for example 1, "k", 20, 1700000000, 5 and
				// "9" give "1k20170000000059".
				String strForKey = String.valueOf(appid) + appkey
						+ String.valueOf(cliversion)
						+ String.valueOf(clienttime) + String.valueOf(userId)
						+ krcId;
				String key = new DigestUtil().digest(strForKey);
				// The version, time and user id that went into the signature are sent alongside
				// it, while the app key itself is never put in the body.
				params.put("clientver", cliversion);
				params.put("appid", appid);
				params.put("clienttime", clienttime);
				params.put("key", key);
				params.put("userid", userId);
				params.put("krcid", krcId);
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
			return CommonConfigKeys.LYRIC_DELETE;
		}

		@Override
		public String getRequestType() {
			return "POST";
		}

		@Override
		public String getRequestModuleName() {
			return "DELETE_MY_LYRIC";
		}

	}

	class DeleteResponseHandler implements ResponsePackage {

		private String responseBody;

		public DeleteResponseHandler() {
			super();
		}

		@Override
		public void setContext(byte[] body) {
			// A null or empty body leaves responseBody null, which getResponseData treats as no
			// answer.
			if (body != null && body.length > 0) {
				try {
					this.responseBody = new String(body, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void getResponseData(Object resultClass) {
			DeleteResult res = (DeleteResult) resultClass;
			if (res != null && !TextUtils.isEmpty(this.responseBody)) {
				try {
					JSONObject json = new JSONObject(this.responseBody);
					// optInt and optString fall back to 0 and "" when a key is missing or of
					// another type, so a partial reply does not throw here.
					res.status = json.optInt("status");
					res.errorMsg = json.optString("errormsg");
					res.errorCode = json.optInt("errorcode");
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

	public class DeleteResult {
		public int status;
		public int errorCode;
		public String errorMsg;

		public DeleteResult() {

		}

		public boolean isSuccess() {
			// Only status 1 counts as success.
			return this.status == 1;
		}

	}

}
