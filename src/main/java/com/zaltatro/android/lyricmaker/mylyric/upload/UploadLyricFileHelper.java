/*
 * Copies a downloaded lyric file into the lyric directory under a name built from the display
 * title and hash. It then records the copy in the song database as a local record, with the
 * current user added to its author list. isAlreadyDownloaded checks the database by the bean's
 * numeric id. Both methods parse getKrcId with Integer.valueOf, so an id that is not a decimal
 * integer throws NumberFormatException.
 */
package com.zaltatro.android.lyricmaker.mylyric.upload;

import android.content.Context;

import com.zaltatro.android.lyricmaker.mylyric.entity.UploadLyricBean;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.environment.UserEnv;
import com.zaltatro.common.utils.FileUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.database.LyricOffsetDao;
import com.zaltatro.framework.database.SongDatabaseHelper;
import com.zaltatro.framework.lyric.model.LyricRecord;
import com.zaltatro.framework.lyric.protocol.LyricAuthorBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class UploadLyricFileHelper {

    public static void saveLyricLocally(String path, UploadLyricBean bean) {
        String localPath = buildLocalPath(bean);
        // An existing file at the target is deleted first so the copy replaces it.
        if (FileUtil.exists(localPath)) {
            FileUtil.delete(localPath);
        }
        FileUtil.copy(path, localPath);
        // The stored display offset for this path is reset to zero for the fresh copy.
        LyricOffsetDao.saveOffset(localPath, 0L);
        ArrayList<LyricAuthorBean> tempList = null;

        // The old record is read before it is deleted so its author list survives the replacement.
        LyricRecord dbItem = SongDatabaseHelper.queryByPath(localPath);
        if (dbItem != null) {
            tempList = dbItem.getAuthors();
        }

        SongDatabaseHelper.deleteByPath(localPath);
        LyricRecord item = new LyricRecord();
        int id = Integer.valueOf(bean.getKrcId());
        item.setId(id);
        item.setPath(localPath);
        item.setLocal(true);
        item.setModified(false);
        item.setAddTime("" + System.currentTimeMillis());
        item.setSongName(bean.getSongName());
        item.setSingerName(bean.getSingerName());
        item.setDisplayName(bean.getDisplayTitle());
        item.setSourceType(2);
        item.setHash(bean.getHash());
        LyricAuthorBean authorBean = new LyricAuthorBean();
        authorBean.setNickName(UserEnv.getNickName());
        authorBean.setUserPic(UserEnv.getUserPic());
        authorBean.setUserId(String.valueOf(UserEnv.getUserId()));
        authorBean.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(Calendar.getInstance().getTime()));


        // With no earlier record the list starts empty and ends up holding only the new author.
        ArrayList<LyricAuthorBean> authorList = new ArrayList<>();
        if (tempList != null) {
            // the current user's earlier entry is replaced by the new one
            int replaceIndex = -1;
            for (int i = 0; i < tempList.size(); i++) {
                LyricAuthorBean lastAuthor = tempList.get(i);
                if (lastAuthor.getUserId() != null && lastAuthor.getUserId().equals(String.valueOf(UserEnv.getUserId()))) {
                    replaceIndex = i;
                    break;
                }
            }
            if (replaceIndex != -1) {
                tempList.remove(replaceIndex);
            }
            authorList = tempList;

        }
        // The current user's entry always ends up last; for example authors A, me, B become A, B,
        // me.
        authorList.add(authorBean);
        item.setAuthors(authorList);
        SongDatabaseHelper.insert(item);


    }

    private static String buildLocalPath(UploadLyricBean bean) {
        // For a display title "X" and hash "h" this gives LYRIC_DIR + "X-h.krc".
        return PathConstants.LYRIC_DIR + bean.getDisplayTitle() + "-" + bean.getHash() + ".krc";
    }

    public static boolean isAlreadyDownloaded(Context context, UploadLyricBean bean) {
        boolean downloaded = false;
        // The lookup is by id, not by path; on a hit it shows a toast itself and returns true.
        LyricRecord dbItem = SongDatabaseHelper.queryById(Integer.valueOf(bean.getKrcId()));
        if (dbItem != null) {
            ToastUtil.show(context, "歌词已经下载到本地");
            downloaded = true;
        }
        return downloaded;
    }
}
