/*
 * Shows each lyric line in a RecyclerView row with its 1-based number, the original text and, when
 * present, its translation, and passes row taps to a listener. The two lists are read by the same
 * index on every bind, so translatedLyrics must be at least as long as originalLyrics, which alone
 * sets the row count. The adapter keeps the list references it is given and never replaces them,
 * so notifyDataSetChanged shows new text only when those same lists have been changed in place.
 */
package com.zaltatro.android.lyricmaker.translate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.common.datacollect.DataCollector;

import java.util.List;

public class LyricTranslateAdapter extends RecyclerView.Adapter<LyricTranslateAdapter.TranslateViewHolder> {
    private List<String> originalLyrics;
    private List<String> translatedLyrics;
    private Context context;
    /**
     * Stays null until setOnItemTranslateListener is called; taps before that are tracked but go
     * nowhere.
     */
    private OnItemTranslateListener itemListener;

    public LyricTranslateAdapter(List<String> originalLyrics,
                                 List<String> translatedLyrics,
                                 Context context) {
        this.originalLyrics = originalLyrics;
        this.translatedLyrics = translatedLyrics;
        this.context = context;
    }

    public void setOnItemTranslateListener(OnItemTranslateListener onItemTranslateListener) {
        itemListener = onItemTranslateListener;
    }

    @Override
    public TranslateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TranslateViewHolder(
                LayoutInflater.from(context).inflate(R.layout.lym_item_view_translate_lyric, parent, false));
    }

    @Override
    public void onBindViewHolder(TranslateViewHolder holder, final int position) {
        // The same position indexes both lists, so a translatedLyrics list shorter than
        // originalLyrics throws IndexOutOfBoundsException here.
        final String original = originalLyrics.get(position);
        final String translated = translatedLyrics.get(position);
        // Rows are numbered from one, so position 0 shows "1".
        holder.lineCountView.setText(String.valueOf(position + 1));
        holder.originalView.setText(original);
        // Both branches set both colors because holders are recycled; a row reused from a
        // translated line would otherwise keep that line's color. A null or empty translation
        // hides the translation view.
        if (TextUtils.isEmpty(translated)) {
            holder.originalView.setTextColor(context.getResources().getColor(com.zaltatro.common.R.color.skin_primary_text));
            holder.translateView.setTextColor(context.getResources().getColor(com.zaltatro.common.R.color.skin_primary_text));
            holder.translateView.setVisibility(View.GONE);
        } else {
            holder.originalView.setTextColor(context.getResources().getColor(com.zaltatro.common.R.color.skin_common_widget));
            holder.translateView.setTextColor(context.getResources().getColor(com.zaltatro.common.R.color.skin_common_widget));
            holder.translateView.setVisibility(View.VISIBLE);
            holder.translateView.setText(translated);
        }
        // A new listener is made on every bind and captures this bind's position and texts, so a
        // tap reports the values from the most recent bind of that holder.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            public void handleClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(position, original, translated);
                }
            }

            @Override
            public void onClick(View v) {
                // Any failure in click tracking is swallowed so that handleClick still runs.
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                handleClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null originalLyrics gives an empty list; translatedLyrics is not checked.
        return originalLyrics == null ? 0 : originalLyrics.size();
    }

    /**
     * Looks up the four row views by id once per inflated row, so binding only sets text, colors
     * and visibility.
     */
    class TranslateViewHolder extends RecyclerView.ViewHolder {
        TextView lineCountView;
        TextView originalView;
        TextView translateView;
        RelativeLayout itemLayout;

        public TranslateViewHolder(View itemView) {
            super(itemView);
            lineCountView = (TextView) itemView.findViewById(R.id.lym_text_view_line_count);
            originalView = (TextView) itemView.findViewById(R.id.lym_text_view_original_lyric);
            translateView = (TextView) itemView.findViewById(R.id.lym_text_view_translate_lyric);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.lym_relative_layout_translate_lyric_item);
        }
    }

    /**
     * Receives the tapped row's position together with the original and translated text as they
     * were bound.
     */
    public interface OnItemTranslateListener {
        void onItemClick(int position, String originalLyric, String translatedLyric);
    }
}
