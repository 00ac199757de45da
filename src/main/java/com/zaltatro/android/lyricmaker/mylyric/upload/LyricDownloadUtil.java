/*
 * Saves a downloaded lyric into the local lyric directory, records it in the lyric database, and
 * checks whether a lyric is already on disk. saveLyric builds the target path with getLyricPath
 * and rejects paths that resolve outside the lyric directory. It then copies the temporary file
 * over and inserts a new record that keeps any stored author list, with the current user added at
 * its end. isLyricDownloaded looks up the record by id and confirms that its file still exists.
 */
package com.zaltatro.android.lyricmaker.mylyric.upload;

import android.content.Context;

import com.zaltatro.android.lyricmaker.mylyric.entity.UploadLyricBean;
import com.zaltatro.common.constant.PathConstant;
import com.zaltatro.common.environment.Environment;
import com.zaltatro.common.utils.FileUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.database.DatabaseUtils;
import com.zaltatro.framework.database.LyricHashDatabase;
import com.zaltatro.framework.lyric.LyricFileHelper;
import com.zaltatro.framework.lyric.data.LyricRecord;
import com.zaltatro.framework.lyric.protocol.LyricAuthorBean;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 歌词下载工具类
 */

public class LyricDownloadUtil {

    public static void saveLyric(String tempLyricPath, UploadLyricBean bean) {
        String lyricPath = getLyricPath(bean);

        // Returns before any file or database change when the singer or file name would place the
        // lyric outside the lyric directory.
        if (!isInsideLyricDir(lyricPath)) {
            return;
        }

        ArrayList<LyricAuthorBean> authors;

        LyricFileHelper.resetLyricFile(lyricPath);

        FileUtil.copyFile(tempLyricPath, lyricPath);

        LyricHashDatabase.update(lyricPath, 0l);

        // Existing authors are read here so that the record inserted below keeps them.
        LyricRecord record = DatabaseUtils.findByPath(lyricPath);
        if (record != null) {
            authors = record.getAuthors();
        } else {
            authors = null;
        }

        LyricFileHelper.markLyricFile(lyricPath);

        record = new LyricRecord();
        record.setId(Integer.valueOf(bean.getId()));
        record.setPath(lyricPath);
        record.setLocal(true);
        record.setUploaded(false);
        record.setTimestamp("" + System.currentTimeMillis());
        record.setAlbumName(bean.getAlbumName());
        record.setSongName(bean.getSongName());
        record.setSingerName(bean.getSingerName());
        // Replaces the timestamp set above with the bean's upload time.
        record.setTimestamp(bean.getUploadTime());
        record.setSource(2);
        record.setFileName(bean.getFileName());

        LyricAuthorBean mAuthor = new LyricAuthorBean();
        mAuthor.setUserName(Environment.getUserName());
        mAuthor.setNickName(Environment.getNickName());
        mAuthor.setUserId(String.valueOf(Environment.getUserId()));
        mAuthor.setType(1);
        mAuthor.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(Calendar.getInstance().getTime()));

        // Removes only the first entry whose user id matches the current user before the new
        // author is appended last; with no earlier record, the list starts empty.
        if (authors != null) {
            int index = -1;

            for (int j = 0; j < authors.size(); j++) {
                LyricAuthorBean author = authors.get(j);
                if (author.getUserId() != null && author.getUserId().equals(String.valueOf(Environment.getUserId()))) {
                    index = j;
                    break;
                }
            }

            if (index != -1) {
                authors.remove(index);
            }
        } else {
            authors = new ArrayList<LyricAuthorBean>();
        }

        authors.add(mAuthor);

        record.setAuthors(authors);

        DatabaseUtils.insert(record);

    }

    /**
     * Returns true, and shows a toast, only when a record with the bean's id exists and its file
     * is still on disk; a record whose file is gone counts as not downloaded.
     */
    public static boolean isLyricDownloaded(Context context, UploadLyricBean mBean) {
        boolean isExists = false;

        LyricRecord mRecord = DatabaseUtils.findById(Integer.valueOf(mBean.getId()));
        if (mRecord != null) {
            String lyricPath = mRecord.getPath();

            if (FileUtil.isFileExists(lyricPath)) {
                isExists = true;
                ToastUtil.show(context, "歌词已经下载到本地");
            }
        }

        return isExists;
    }

    /**
     * Compares canonical paths, which resolve ".." segments, so a name like "../x" fails. The
     * trailing separator keeps a sibling such as "lyric2" from matching the base "lyric". Any
     * IOException counts as outside.
     */
    private static boolean isInsideLyricDir(String path) {
        try {
            String base = new File(PathConstant.LYRIC_DIR).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * For singer "A" and file name "B", the result is LYRIC_DIR followed directly by "A-B.krc",
     * with no separator added after LYRIC_DIR.
     */
    public static String getLyricPath(UploadLyricBean bean) {
        return PathConstant.LYRIC_DIR + bean.getSingerName() + "-" + bean.getFileName() + ".krc";
    }

}
