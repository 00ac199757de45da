/*
 * Asks the server, with a signed GET request, how many lyrics a user has uploaded, split into
 * passed, not passed and unaudited counts. getUploadCount sends a CountRequest through the shared
 * NetworkClient with a CountResponseHandler, which keeps the reply text until getResponseData
 * parses it into a CountResult. The handler is read right after the request call, and errors are
 * printed and swallowed, so a CountResult always comes back and isSuccess tells whether it holds
 * server data.
 */
package com.zaltatro.android.lyricmaker.lyricmanage;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.NetworkConstants;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.DigestUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class LyricUploadCounter {

	/**
	 * @param nUserId
	 *            用户id
	 */
	public CountResult getUploadCount(int nUserId) {
		CountResult res = new CountResult();
		CountRequest req = new CountRequest(nUserId);
		CountResponseHandler handler = new CountResponseHandler();
		try {
			NetworkClient.getInstance().request(req, handler);
			// Skipped when request throws, so res then keeps status 0 and all counts 0.
			handler.getResponseData(res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	class CountRequest extends RequestPackage {

		private int userId;

		public CountRequest(int nUserId) {
			super();
			this.userId = nUserId;
		}

		@Override
		public String getGetRequestParams() {
			int appid = ConfigManager.getInstance().getInt(AppConfigKeys.APP_ID);
			String appkey = ConfigManager.getInstance().getString(AppConfigKeys.APP_KEY);
			long apptime = System.currentTimeMillis() / 1000;
			// The signature input is appid, appkey, time in seconds and user id joined with no
			// separators; 1, "k", 1700000000 and 5 give "1k17000000005".
			String strForKey = String.valueOf(appid) + appkey
					+ String.valueOf(apptime) + String.valueOf(userId);
			DigestUtil signer = new DigestUtil();
			String key = signer.digest(strForKey);
			// The result is the whole query part, starting with "?"; with the values above it
			// reads ?appid=1&apptime=1700000000&uid=5&key= followed by the digest.
			StringBuffer params = new StringBuffer();
			params.append("?appid=").append(appid);
			params.append("&apptime=").append(apptime);
			params.append("&uid=").append(this.userId);
			params.append("&key=").append(key);
			return params.toString();
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			// A GET request carries no body.
			return null;
		}

		@Override
		public ConfigKey getConfigKey() {
			return CommonConfigKeys.LYRIC_UPLOAD_COUNT;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public String getRequestModuleName() {
			return "GET_LYRIC_UPLOAD_COUNT";
		}

	}

	class CountResponseHandler implements ResponsePackage {

		private String responseBody;

		public CountResponseHandler() {
			super();
		}

		@Override
		public void setContext(byte[] body) {
			if (body != null && body.length > 0) {
				try {
					// The body is decoded as UTF-8 and kept until getResponseData parses it; a
					// null or empty body leaves it null and the result untouched.
					this.responseBody = new String(body, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void getResponseData(Object resultClass) {
			CountResult res = (CountResult) resultClass;
			if (res != null && !TextUtils.isEmpty(this.responseBody)) {
				try {
					JSONObject json = new JSONObject(this.responseBody);
					res.status = json.optInt("status");
					res.errorMsg = json.optString("errormsg");
					res.errorCode = json.optInt("errorcode");
					// The counts are read only when the reply has a data object; otherwise they
					// stay 0 even if status reports success.
					JSONObject dJson = json.optJSONObject("data");
					if (dJson != null) {
						res.total = dJson.optInt("total");
						res.passed = dJson.optInt("passed");
						res.notPassed = dJson.optInt("notpassed");
						res.unaudited = dJson.optInt("unaudited");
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

	public class CountResult {
		public int status;
		public int errorCode;
		public String errorMsg;

		public int total;
		public int passed;
		public int notPassed;
		public int unaudited;

		public CountResult() {

		}

		public boolean isSuccess() {
			// Success is status 1, the same rule as the delete reply.
			return this.status == 1;
		}

	}

}
