// Stand-in for the host app's "more" menu dialog: an icon, a title and subtitle, then one row per menu item
// (disabled items greyed and not clickable).
package com.zaltatro.common.dialog8;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListMoreDialog extends Dialog {
    public interface OnItemClickListener {
        void onItemClick(MenuItem item, View view);
    }

    public static class Params {
        private final OnItemClickListener listener;
        private Menu menu;

        public Params(OnItemClickListener listener) {
            this.listener = listener;
        }

        public void setMenu(Menu menu) {
            this.menu = menu;
        }
    }

    private final Params params;
    private final LinearLayout body;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final LinearLayout rows;

    public ListMoreDialog(Context context, Params params) {
        super(context);
        this.params = params;
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.WHITE);
        body.setPadding(48, 24, 48, 24);
        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        body.addView(iconView);
        titleView = text(context, 18, Color.BLACK);
        subtitleView = text(context, 14, Color.GRAY);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        body.addView(rows);
        setContentView(body);
    }

    private TextView text(Context context, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setPadding(0, 12, 0, 12);
        body.addView(view);
        return view;
    }

    /** The icon beside the title; the stand-in draws it as it is, round or not. */
    public void setTitleIcon(boolean round, int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    @Override
    public void show() {
        rows.removeAllViews();
        for (int i = 0; i < params.menu.size(); i++) {
            final MenuItem item = params.menu.getItem(i);
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setTextSize(16);
            row.setPadding(0, 24, 0, 24);
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setCompoundDrawablePadding(24);
            row.setEnabled(item.isEnabled());
            row.setTextColor(item.isEnabled() ? Color.BLACK : Color.LTGRAY);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    params.listener.onItemClick(item, v);
                }
            });
            rows.addView(row);
        }
        super.show();
    }
}
