/*
 * Holds one uploaded lyric's review record (review state, request key, ids, song and file names,
 * upload time, error code) and turns the raw state and error numbers into display codes and reason
 * text. getStatusCode builds on getStateCode. The bean crosses Android components as a Parcel:
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.zaltatro.android.lyricmaker.mylyric.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Upload 上传时歌词信息
 */
public class UploadLyricBean implements Parcelable {

	/**
	 * 审核状态，-100、-200、>0（71另作处理）
	 */
	private int chState;

	/**
	 * 审核请求码
	 */
	private String accKey;
	/**
	 * 歌词hash
	 */
	private String krcId;
	/**
	 * 歌手名
	 */
	private String singerName;
	/**
	 * 歌名
	 */
	private String songName;
	/**
	 * 歌词
	 */
	private String lyricHash;
	/**
	 * 歌词名称
	 */
	private String lyricFileName;
	/**
	 * 上传时间
	 */
	private String addTime;
	/**
	 * 错误码
	 */
	private int errorCode;


	public void setChState(int chState) {
		this.chState = chState;
	}

	public String getAccKey() {
		return accKey;
	}

	public void setAccKey(String accKey) {
		this.accKey = accKey;
	}

	public String getKrcId() {
		return krcId;
	}

	public void setKrcId(String krcId) {
		this.krcId = krcId;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getHash() {
		return lyricHash;
	}

	public void setHash(String lyricHash) {
		this.lyricHash = lyricHash;
	}

	public String getLyricFileName() {
		return lyricFileName;
	}

	public void setLyricFileName(String lyricFileName) {
		this.lyricFileName = lyricFileName;
	}

	/**
	 * Joins the song name with the value of getHash, not the singer name; a null field shows as
	 * "null".
	 */
	public String getDisplayTitle() {
		return getSongName() + " - " + getHash();
	}

	public String getUploadTime() {
		return addTime;
	}

	public void setUploadTime(String addTime) {
		this.addTime = addTime;
	}

	/**
	 * Maps chState to a state code: 71 gives 4, any other positive value gives 3, -100 gives 1.
	 * -200 gives 2, and so does every other value such as 0 or -5, through the starting value.
	 */
	public int getStateCode(){
		int code = 2;
		if(chState > 0 ){
			if(chState == 71){
				code = 4;
			}else{
				code = 3;
			}
		}else if(chState ==-100){
			code = 1;
		}else if(chState ==-200){
			code = 2;
		}
		return  code;
	}

	/**
	 * Remaps getStateCode: 3 becomes 4, 1 becomes 2, 4 becomes 5, and anything else (state 2)
	 * becomes 3. For example, chState 10 gives state 3 and then status 4, while chState 0 gives
	 * state 2 and then status 3.
	 */
	public int getStatusCode(){
		int code = 3;
		if(getStateCode() == 3){
			code = 4;
		}else if(getStateCode() == 1){
			code = 2;
		}else if(getStateCode() == 4 ){
			code = 5;
		}
		return code;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Codes 1 to 18 each map to one rejection reason; 0, negatives and values above 18 give an
	 * empty string.
	 */
	public String getErrorMessage(){
		String msg = "";
		switch (errorCode){
			case 1:
				msg = "歌词内容错误";
				break;
			case 2:
				msg = "歌词节奏错误";
				break;
			case 3:
				msg = "歌词格式错误";
				break;
			case 4:
				msg = "歌词翻译错误";
				break;
			case 5:
				msg = "有错别字";
				break;
			case 6:
				msg = "歌词不完整";
				break;
			case 7:
				msg = "每行歌词太长";
				break;
			case 8:
				msg = "标点符号太多";
				break;
			case 9:
				msg = "与演唱不符";
				break;
			case 10:
				msg = "整首歌节奏与演唱不符";
				break;
			case 11:
				msg = "部分节奏与演唱不符";
				break;
			case 12:
				msg = "翻译格式错误";
				break;
			case 13:
				msg = "存在漏翻";
				break;
			case 14:
				msg = "语句不通顺";
				break;
			case 15:
				msg = "翻译与原歌词不对应";
				break;
			case 16:
				msg = "翻译有错别字";
				break;
			case 17:
				msg = "翻译有多余信息";
				break;
			case 18:
				msg = "歌词内容敏感";
				break;
			default:
				msg = "";
				break;
		}
		return msg;
	}

	@Override
	public String toString() {
		// Shows only the state, request key and lyric id; names, time and error code are left out.
		return "UploadLyricBean{" +
				"chstate=" + chState +
				", acckey='" + accKey + '\'' +
				", krcid='" + krcId + '\'' +
				'}';
	}

	public UploadLyricBean(){

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.chState);
		dest.writeString(this.accKey);
		dest.writeString(this.krcId);
		dest.writeString(this.singerName);
		dest.writeString(this.songName);
		dest.writeString(this.lyricHash);
		dest.writeString(this.lyricFileName);
		dest.writeString(this.addTime);
		dest.writeInt(this.errorCode);
	}

	protected UploadLyricBean(Parcel in) {
		this.chState = in.readInt();
		this.accKey = in.readString();
		this.krcId = in.readString();
		this.singerName = in.readString();
		this.songName = in.readString();
		this.lyricHash = in.readString();
		this.lyricFileName = in.readString();
		this.addTime = in.readString();
		this.errorCode = in.readInt();
	}

	/**
	 * Android uses this to rebuild beans and typed arrays when they are read back from a Parcel,
	 * for example from an Intent or Bundle.
	 */
	public static final Parcelable.Creator<UploadLyricBean> CREATOR = new Parcelable.Creator<UploadLyricBean>() {
		@Override
		public UploadLyricBean createFromParcel(Parcel source) {
			return new UploadLyricBean(source);
		}

	@Override
	public UploadLyricBean[] newArray(int size) {
		return new UploadLyricBean[size];
	}
};
}
