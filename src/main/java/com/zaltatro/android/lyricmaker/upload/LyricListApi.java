/*
 * Fetches one page of a user's uploaded lyrics with a signed GET request. queryUploads builds a
 * ListRequest and hands it to NetworkClient with a ListCallback, which keeps the response body as
 * UTF-8 text. fillResult runs right after request returns and parses whatever body was stored into
 * a ListResult of UploadLyricBean entries. Exceptions are printed, not thrown, so callers get a
 * partly or wholly unfilled ListResult and must check isSuccess.
 */
package com.zaltatro.android.lyricmaker.upload;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.lyricmaker.mylyric.entity.UploadLyricBean;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.ResponseTypes;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.SignUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class LyricListApi {

	
	public ListResult queryUploads(int userId, int pageNum, int pageSize){
		ListResult result = new ListResult();
		ListRequest req = new ListRequest(userId, pageNum, pageSize);
		ListCallback cb = new ListCallback();
		
		try {
			NetworkClient.getInstance().request(req, cb);
			cb.fillResult(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public class ListResult{
		public int status;
		public String info;
		public int userId;
		public List<UploadLyricBean> lyrics;
		public boolean isSuccess(){
			// 404 counts as success too; for both codes lyrics becomes a list, which is empty when
			// the response has no result entries.
			return status == 200 || status == 404;
		}
	}
	
	class ListCallback implements ResponsePackage{

		private String body;

		public void fillResult(Object result) {
			ListResult _result = (ListResult) result;
			if(_result == null)
				return;
			// With no body, status stays 0, so isSuccess is false and lyrics stays null.
			if(!TextUtils.isEmpty(body)){
				try{
					JSONObject jsonObject = new JSONObject(body);
					_result.status = jsonObject.optInt("status");
					_result.info = jsonObject.optString("info");
					_result.userId = jsonObject.optInt("userid");
					if(_result.isSuccess()){
						_result.lyrics = new ArrayList<UploadLyricBean>();
						JSONArray arr = jsonObject.optJSONArray("result");
						// A missing or empty result array leaves lyrics as an empty list rather
						// than null.
						if(arr == null || arr.length() == 0)
							return;
						for(int i = 0; i < arr.length(); i++){
							// getJSONObject throws on an entry that isn't an object; the catch
							// below then ends parsing, keeping the beans already added.
							JSONObject json = arr.getJSONObject(i);
							UploadLyricBean lb = new UploadLyricBean();
							lb.setChState(json.optInt("chstate"));
							lb.setAccKey(json.optString("acckey"));
							lb.setKrcId(json.optString("krcid"));
							lb.setSingerName(json.optString("singer"));
							lb.setSongName(json.optString("song"));
							lb.setHash(json.optString("hash"));
							lb.setUploadTime(json.optString("uploadtime"));
							_result.lyrics.add(lb);
						}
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
			// Null or empty bytes leave body null, which fillResult treats as no response.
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

	
	
	class ListRequest extends RequestPackage{

		private int userId;
		private int pageNum;
		private int pageSize;
		public ListRequest(int userId, int pageNum, int pageSize){
			this.userId = userId;
			this.pageNum = pageNum;
			this.pageSize = pageSize;
		}
		@Override
		public ConfigKey getUrlConfigKey() {
			return CommonConfigKeys.LYRIC_UPLOAD_LIST_URL;
		}

		@Override
		public String getGetRequestParams() {
			int appid = ConfigManager.getInstance().getInt(AppConfigKeys.APP_ID);
			String appKey = ConfigManager.getInstance().getString(AppConfigKeys.APP_KEY);
			// Seconds since the epoch; the same value goes into the signed string and the
			// servertime parameter, so they match.
			long serverTime = System.currentTimeMillis()/1000;
			StringBuffer sb = new StringBuffer();
			// The signed string joins appid, app key and time with no separator: appid 7, key "k"
			// and time 100 give "7k100".
			sb.append(String.valueOf(appid)).append(appKey).append(String.valueOf(serverTime));
			String encryStr = sb.toString();
			SignUtil signer = new SignUtil();  
			String sign = signer.sign(encryStr);
			
			StringBuffer sb2 = new StringBuffer();
			sb2.append("?appid=").append(appid);
			sb2.append("&servertime=").append(serverTime);
			sb2.append("&uid=").append(userId);
			// The key parameter carries the signature; the app key itself is never put in the
			// query.
			sb2.append("&key=").append(sign);
			sb2.append("&pagenum=").append(pageNum);
			sb2.append("&pagesize=").append(pageSize);
			return sb2.toString();
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			// A GET request sends no body.
			return null;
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
	
	
}
