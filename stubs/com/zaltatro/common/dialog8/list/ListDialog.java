// Stand-in for the host app's list dialog: a title, one row per item (from createAdapter) and a cancel button.
package com.zaltatro.common.dialog8.list;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class ListDialog extends Dialog {
    protected CharSequence[] itemTitles;
    protected CharSequence[] itemValues;
    protected int checkedIndex;
    private final LinearLayout bodyView;
    private final TextView titleView;
    private final ListView listView;
    private final TextView cancelButton;
    private AdapterView.OnItemClickListener itemClickListener;

    public ListDialog(Context context, CharSequence[] items, CharSequence[] itemsValue, int checkedItemIndex) {
        super(context);
        itemTitles = items;
        itemValues = itemsValue;
        checkedIndex = checkedItemIndex;
        bodyView = new LinearLayout(context);
        bodyView.setOrientation(LinearLayout.VERTICAL);
        bodyView.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setPadding(48, 36, 48, 24);
        bodyView.addView(titleView);
        listView = new ListView(context);
        bodyView.addView(listView);
        cancelButton = new TextView(context);
        cancelButton.setText("取消");
        cancelButton.setTextSize(16);
        cancelButton.setPadding(48, 36, 48, 36);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bodyView.addView(cancelButton);
        setContentView(bodyView);
    }

    @Override
    public void show() {
        listView.setAdapter(createAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isAutoDismiss()) {
                    dismiss();
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        super.show();
    }

    protected BaseAdapter createAdapter() {
        return new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, itemTitles);
    }

    public boolean isAutoDismiss() {
        return true;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public View getBodyView() {
        return bodyView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getCancelButton() {
        return cancelButton;
    }
}
