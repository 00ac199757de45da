/*
 * Binds a list of LyricFileItem to rows showing song, artist and time, each with an upload button.
 * The list is stored by reference, so an owner that refills it only needs notifyDataSetChanged.
 * Row clicks and button clicks each report the click to the data collector, then go to the
 * OnItemActionListener with the row's position and item.
 */
package com.zaltatro.android.lyricmaker.mylyric.local;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.android.lyricmaker.mylyric.entity.LyricFileItem;

import java.util.List;

public class LocalLyricAdapter extends BaseAdapter{
    private Context context;
    private List<LyricFileItem> items;
    private OnItemActionListener listener;

    public LocalLyricAdapter(Context context, List<LyricFileItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Removes from the shared list itself, so the caller's list shrinks too; position must be a
     * valid index.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public LyricFileItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final LyricFileItem item = items.get(position);
        ViewHolder holder;
        // A new row is inflated and its child views are cached in a ViewHolder. A recycled row
        // already carries its holder in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lym_item_view_my_local_lyric, viewGroup, false);
            holder = new ViewHolder();
            holder.container = (RelativeLayout) view.findViewById(R.id.lym_relative_layout_my_lyric_item);
            holder.songNameView = (TextView) view.findViewById(R.id.lym_text_view_my_lyric_song_name);
            holder.artistNameView = (TextView) view.findViewById(R.id.lym_text_view_my_lyric_artist_name);
            holder.timeView = (TextView) view.findViewById(R.id.lym_text_view_my_lyric_time);
            holder.actionButton = (Button) view.findViewById(R.id.lym_button_my_lyric_action);
            holder.statusView = (TextView) view.findViewById(R.id.lym_text_view_audit_status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.songNameView.setText(item.getSongName());
        holder.artistNameView.setText(item.getArtist());
        // The time is shown after a separator, so an empty time still shows the bare separator.
        holder.timeView.setText(" | " + item.getTime());
        holder.statusView.setVisibility(View.GONE);
        holder.actionButton.setVisibility(View.VISIBLE);
        holder.actionButton.setText("上传");
        // Listeners are set again on every bind, so a recycled row reports the position and item
        // of its current binding, captured as finals.
        holder.container.setOnClickListener(new View.OnClickListener() {
            public void handleClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, item);
                }
            }
            @Override
            public void onClick(View v) {
                // Any failure in the click report is swallowed, so the listener is still called.
                try {
                    com.zaltatro.common.datacollect.DataCollector.getInstance().collectClick(v);
                } catch (Throwable e) {}
                handleClick(v);
            }
        });
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            public void handleClick(View v) {
                if (listener != null) {
                    listener.onUploadClick(position, item);
                }
            }
            @Override
            public void onClick(View v) {
                try {
                    com.zaltatro.common.datacollect.DataCollector.getInstance().collectClick(v);
                } catch (Throwable e) {}
                handleClick(v);
            }
        });
        return view;
    }

    /**
     * Callbacks for a row click and an upload-button click.
     */
    public interface OnItemActionListener {
        void onItemClick(int position, LyricFileItem item);
        void onUploadClick(int position, LyricFileItem item);
    }

    private class ViewHolder {
        RelativeLayout container;
        TextView songNameView;
        TextView artistNameView;
        TextView timeView;
        TextView statusView;
        Button actionButton;
    }
}
