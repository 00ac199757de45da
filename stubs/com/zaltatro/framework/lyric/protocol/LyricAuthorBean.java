// Stand-in for the host app's lyric author entry.
package com.zaltatro.framework.lyric.protocol;

public class LyricAuthorBean {
    private String nickname;
    private String avatarUrl;
    private String userId;
    private String time;
    private int type;

    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public void setNickName(String nickname) { setNickname(nickname); }
    public void setUserPic(String url) { setAvatarUrl(url); }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
