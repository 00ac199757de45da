// Stand-in for the host app's lyric record: a lyric file the user made or keeps, with its authors.
package com.zaltatro.framework.lyric.entity;

import com.zaltatro.framework.lyric.protocol.LyricAuthorBean;

import java.util.ArrayList;

public class LyricRecord {
    private int type;
    private String path;
    private String hash;
    private boolean uploaded;
    private boolean local;
    private String timestamp;
    private int format;
    private ArrayList<LyricAuthorBean> authorList;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getHash() { return hash; }
    public void setHash(String hash) { this.hash = hash; }
    public boolean isUploaded() { return uploaded; }
    public void setUploaded(boolean uploaded) { this.uploaded = uploaded; }
    public boolean isLocal() { return local; }
    public void setLocal(boolean local) { this.local = local; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public int getFormat() { return format; }
    public void setFormat(int format) { this.format = format; }
    public ArrayList<LyricAuthorBean> getAuthorList() { return authorList; }
    public void setAuthorList(ArrayList<LyricAuthorBean> authorList) { this.authorList = authorList; }
}
