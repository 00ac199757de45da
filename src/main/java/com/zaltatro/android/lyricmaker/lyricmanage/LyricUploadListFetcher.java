/*
 * Fetches one page of the user's uploaded lyrics, narrowed by a filter value, with a signed GET
 * request. fetchUploadList sends an UploadListRequest through the shared NetworkClient with an
 * UploadListResponseHandler, which keeps the reply text until getResponseData turns it into an
 * UploadListResult holding UploadLyricBean items. The list is built only for replies that
 * isSuccess accepts, so callers must check isSuccess before using uploadList, which is otherwise
 * null. Exceptions are printed and swallowed, so a result object always returns.
 */
package com.zaltatro.android.lyricmaker.lyricmanage;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.lyricmaker.mylyric.entity.UploadLyricBean;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.NetworkConstants;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.DigestUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class LyricUploadListFetcher {

	/**
	 * 歌词上传列表查询
	 * 
	 * @param userId
	 *            登录用户id
	 * @param filter
	 *            过滤类型
	 * @param pageNum
	 *            第几页
	 * @param pageSize
	 *            每页多少条
	 */
	public UploadListResult fetchUploadList(int userId, int filter,
			int pageNum, int pageSize) {
		UploadListResult res = new UploadListResult();
		UploadListRequest req = new UploadListRequest(userId, filter, pageNum,
				pageSize);
		UploadListResponseHandler handler = new UploadListResponseHandler();
		try {
			NetworkClient.getInstance().request(req, handler);
			// Skipped when request throws, leaving status 0 and uploadList null.
			handler.getResponseData(res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	class UploadListRequest extends RequestPackage {

		private int userId;
		private int filter;
		private int pageNum;
		private int pageSize;

		public UploadListRequest(int nUserId, int nFilter, int nPageNum,
				int nPageSize) {
			super();
			this.userId = nUserId;
			this.filter = nFilter;
			this.pageNum = nPageNum;
			this.pageSize = nPageSize;
		}

		@Override
		public String getGetRequestParams() {
			int appid = ConfigManager.getInstance().getInt(AppConfigKeys.APP_ID);
			String appkey = ConfigManager.getInstance().getString(AppConfigKeys.APP_KEY);
			long servertime = System.currentTimeMillis() / 1000;
			// Only appid, appkey and time go into this signature; the user id, page and filter are
			// sent but not signed. For example 1, "k" and 1700000000 give "1k1700000000".
			String strForKey = String.valueOf(appid) + appkey
					+ String.valueOf(servertime);
			DigestUtil signer = new DigestUtil();
			String key = signer.digest(strForKey);
			// Parameters go out as appid, servertime, uid, key, pagenum, pagesize, filter; page
			// number, page size and filter are appended exactly as given, with no range checks.
			StringBuffer params = new StringBuffer();
			params.append("?appid=").append(appid);
			params.append("&servertime=").append(servertime);
			params.append("&uid=").append(this.userId);
			params.append("&key=").append(key);
			params.append("&pagenum=").append(this.pageNum);
			params.append("&pagesize=").append(this.pageSize);
			params.append("&filter=").append(this.filter);
			return params.toString();
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public ConfigKey getConfigKey() {
			return CommonConfigKeys.LYRIC_UPLOAD_LIST;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public String getRequestModuleName() {
			return "GET_LYRIC_UPLOAD";
		}

	}

	class UploadListResponseHandler implements ResponsePackage {

		private String responseBody;

		public UploadListResponseHandler() {
			super();
		}

		@Override
		public void setContext(byte[] body) {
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
			UploadListResult res = (UploadListResult) resultClass;
			if (res != null && !TextUtils.isEmpty(this.responseBody)) {
				try {
					// status, info and userid are read for any reply that parses as JSON; a
					// missing field gives 0 or "".
					JSONObject jsonObject = new JSONObject(this.responseBody);
					res.status = jsonObject.optInt("status");
					res.info = jsonObject.optString("info");
					res.userId = jsonObject.optInt("userid");
					// Both 200 and 404 count as success, so a 404 reply with no result array
					// yields an empty, non-null list.
					if (res.isSuccess()) {
						res.uploadList = new ArrayList<UploadLyricBean>();
						JSONArray jArray = jsonObject.optJSONArray("result");
						// A missing or empty result array leaves the new list empty.
						if (jArray != null && jArray.length() != 0) {
							for (int i = 0; i < jArray.length(); i++) {
								// getJSONObject throws when an element is not an object; the catch
								// below then ends parsing, and uploadList keeps only the items
								// added before it.
								JSONObject jObject = jArray.getJSONObject(i);
								UploadLyricBean item = new UploadLyricBean();
								item.setChState(jObject.optInt("chstate"));
								item.setAccKey(jObject.optString("acckey"));
								item.setKrcId(jObject.optString("krcid"));
								item.setSinger(jObject.optString("singer"));
								item.setSong(jObject.optString("song"));
								item.setHash(jObject.optString("hash"));
								item.setUploadTime(jObject.optString("uploadtime"));
								// hot is read as a long; every missing field here falls back to 0
								// or "".
								item.setHot(jObject.optLong("hot"));
								item.setReason(jObject.optInt("reason"));
								res.uploadList.add(item);
							}
						}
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

	public class UploadListResult {
		public int status;
		public String info;
		public int userId;

		public List<UploadLyricBean> uploadList;

		public UploadListResult() {

		}

		public boolean isSuccess() {
			// 404 is accepted next to 200, so an empty page still reports success.
			return this.status == 200 || this.status == 404;
		}

	}
}
