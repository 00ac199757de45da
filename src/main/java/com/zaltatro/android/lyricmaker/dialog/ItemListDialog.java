/*
 * Single-choice list dialog that restyles the shared list dialog and supplies its own adapter.
 * Each row shows a title, a marker visible only on the checked row, and a divider on every row
 * except the last. The adapter reads the inherited itemTitles and checkedIndex fields, so each
 * redraw reflects whatever they hold at that moment.
 */
package com.zaltatro.android.lyricmaker.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.common.dialog8.list.ListDialog;

public class ItemListDialog extends ListDialog {

  public ItemListDialog(Context context, CharSequence[] items, CharSequence[] itemsValue,
      int checkedItemIndex) {
    super(context, items, itemsValue, checkedItemIndex);
    getBodyView().setBackgroundResource(R.color.white);
    getTitleView().setTextColor(getContext().getResources().getColor(com.zaltatro.common.R.color.skin_primary_text));
    getCancelButton().setTextColor(getContext().getResources().getColor(com.zaltatro.common.R.color.skin_primary_text));
  }

  public boolean isAutoDismiss() {
    return true;
  }

  /**
   * Builds a new row adapter on each call.
   */
  protected BaseAdapter createAdapter() {
    return new ItemAdapter();
  }

  /**
   * Caches a row's child views on the row itself through setTag, so recycled rows skip repeated
   * findViewById lookups.
   */
  static class ViewHolder {
    TextView titleView;
    ImageButton radioButton;
    View divider;
  }

  private class ItemAdapter extends BaseAdapter {
    @Override public int getCount() {
      return itemTitles.length;
    }

    @Override public Object getItem(int position) {
      return itemTitles[position];
    }

    @Override public long getItemId(int position) {
      // The position doubles as the id, so ids stay stable only while the titles array is
      // unchanged.
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup group) {
      ViewHolder viewHolder;
      // A null convertView means no recycled row is available, so a new row is inflated with no
      // parent and given its holder. Otherwise the holder stored earlier is read back.
      if (convertView == null) {
        viewHolder = new ViewHolder();
        convertView = getLayoutInflater().inflate(R.layout.lym_list_buttom_dialog_item, null);
        viewHolder.titleView = (TextView) convertView.findViewById(com.zaltatro.common.R.id.item_title);
        viewHolder.radioButton = (ImageButton) convertView.findViewById(com.zaltatro.common.R.id.item_rb);
        viewHolder.divider = convertView.findViewById(com.zaltatro.common.R.id.kg_list_dialog_divider);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      viewHolder.titleView.setText(itemTitles[position]);
      // Stores the row position on the marker so that code handling the marker can tell which item
      // it belongs to.
      viewHolder.radioButton.setTag(position);
      // With checkedIndex 1, row 1 shows the marker and rows 0 and 2 hide it; a checkedIndex
      // outside the range shows none.
      if (checkedIndex == position) {
        viewHolder.radioButton.setVisibility(View.VISIBLE);
      } else {
        viewHolder.radioButton.setVisibility(View.GONE);
      }
      // Both branches set visibility explicitly because recycled rows keep their old state; with
      // three titles, only row 2 loses its divider.
      if (position == itemTitles.length - 1) {
        viewHolder.divider.setVisibility(View.GONE);
      } else {
        viewHolder.divider.setVisibility(View.VISIBLE);
      }
      return convertView;
    }
  }
}
