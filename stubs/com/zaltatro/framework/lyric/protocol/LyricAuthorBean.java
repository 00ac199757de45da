// Stand-in for the host app's lyric author entry. The host shows an author's name, picture, time and kind; here
// only the user id is read, so the other setters keep nothing.
package com.zaltatro.framework.lyric.protocol;

public class LyricAuthorBean {
    private String userId;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setNickname(String nickname) { }
    public void setAvatarUrl(String avatarUrl) { }
    public void setTime(String time) { }
    public void setNickName(String nickname) { }
    public void setUserPic(String url) { }
    public void setType(int type) { }
}
