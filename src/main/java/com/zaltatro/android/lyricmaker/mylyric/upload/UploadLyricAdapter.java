/*
 * Binds the presenter's list of uploaded lyrics to list rows and forwards taps to a listener. It
 * keeps the list by reference, so after the presenter appends to it, notifyDataSetChanged is
 * enough to show the new rows. Each row shows the song, singer, upload time and a coloured review
 * status, and has a fixed button. Row taps and button taps reach OnItemActionListener with the row
 * position and bean. Row views are recycled through a ViewHolder kept in the view's tag.
 */
package com.zaltatro.android.lyricmaker.mylyric.upload;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.android.lyricmaker.mylyric.entity.UploadLyricBean;
import com.zaltatro.common.datacollect.DataCollector;

import java.util.List;

public class UploadLyricAdapter extends BaseAdapter {
    private List<UploadLyricBean> lyrics;
    private Context context;
    private OnItemActionListener listener;

    public UploadLyricAdapter(Context context, List<UploadLyricBean> lyrics) {
        this.context = context;
        this.lyrics = lyrics;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;


    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of an exception.
        return lyrics == null ? 0 : lyrics.size();
    }

    @Override
    public Object getItem(int position) {
        return getLyric(position);
    }

    public UploadLyricBean getLyric(int position) {
        return lyrics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so nothing here relies on stable ids.
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        // The bean is read by position on every bind, and the click listeners below capture it, so
        // a recycled row reports the bean it was last bound to.
        final UploadLyricBean bean = lyrics.get(pos);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lym_item_view_my_local_lyric, parent, false);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.lym_relative_layout_my_lyric_item);
            viewHolder.songNameView = (TextView) convertView.findViewById(R.id.lym_text_view_my_lyric_song_name);
            viewHolder.artistNameView = (TextView) convertView.findViewById(R.id.lym_text_view_my_lyric_artist_name);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.lym_text_view_my_lyric_time);
            viewHolder.actionButton = (Button) convertView.findViewById(R.id.lym_button_my_lyric_action);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.lym_text_view_audit_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.songNameView.setText(bean.getSongName());
        viewHolder.artistNameView.setText(bean.getSingerName());
        // The time is prefixed with a separator because it is shown after the artist name.
        viewHolder.timeView.setText(" | " + bean.getUploadTime());
        viewHolder.statusView.setVisibility(View.VISIBLE);
        // State codes 3, 1 and 2 each set their own text, colour and background on the status
        // view.
        if (bean.getStateCode() == 3) {
            viewHolder.statusView.setText("通过审核");
            viewHolder.statusView.setTextColor(Color.parseColor("#00a711"));
            viewHolder.statusView.setBackgroundResource(R.drawable.lym_bg_lyric_status_audit_pass);
        } else if (bean.getStateCode() == 1) {
            viewHolder.statusView.setText("等待审核");
            viewHolder.statusView.setTextColor(Color.parseColor("#097bf8"));
            viewHolder.statusView.setBackgroundResource(R.drawable.lym_bg_lyric_status_auditing);
        } else if (bean.getStateCode() == 2) {
            viewHolder.statusView.setText("未通过审核");
            viewHolder.statusView.setTextColor(Color.parseColor("#f30304"));
            viewHolder.statusView.setBackgroundResource(R.drawable.lym_bg_lyric_status_audit_no_pass);
        }
        viewHolder.actionButton.setVisibility(View.VISIBLE);
        // The button text is the same for every row, whatever the state code.
        viewHolder.actionButton.setText("本地使用");
        // Fresh listeners are attached on every bind and replace those from the row's previous
        // binding.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable ignored) {
                }
                // Until setOnItemActionListener is called, taps are tracked but otherwise ignored.
                if (listener != null) {
                    listener.onItemClick(pos, bean);
                }
            }
        });
        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable ignored) {
                }
                if (listener != null) {
                    listener.onActionClick(pos, bean);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        RelativeLayout itemLayout;
        TextView songNameView;
        TextView artistNameView;
        TextView timeView;
        Button actionButton;
        TextView statusView; // 審核狀態
    }

    /**
     * onItemClick is for a tap on the whole row and onActionClick for the row's button; both get
     * the position and the bean bound at that time.
     */
    public interface OnItemActionListener {
        void onItemClick(int pos, UploadLyricBean bean);

        void onActionClick(int pos, UploadLyricBean bean);
    }
}
