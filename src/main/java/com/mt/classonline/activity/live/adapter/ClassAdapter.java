/*
 * Fills each category row with the item's name and marks the row at selectedPosition with the
 * selected text state and the highlight background.
 */
package com.mt.classonline.activity.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mt.classonline.R;
import com.mt.classonline.activity.live.ClassListResponse;

/**
 * 直播分类列表，选中的一项高亮显示。
 */
public class ClassAdapter extends BaseListAdapter<ClassListResponse.ClassItem> {
    /**
     * -1 matches no row, so nothing is highlighted. setSelectedPosition does not refresh the list;
     * the caller must call notifyDataSetChanged to redraw it.
     */
    private int selectedPosition = -1;

    public ClassAdapter(Context context) {
        super(context);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it stands, so every row property is set again below.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_live_class, parent, false);
        TextView nameText = (TextView) view.findViewById(R.id.tv_class_name);
        nameText.setText(items.get(position).getName());
        boolean selected = position == selectedPosition;
        nameText.setSelected(selected);
        // Both colours are set on every bind; otherwise a recycled row could keep an earlier
        // highlight.
        view.setBackgroundColor(context.getResources().getColor(selected ? R.color.live_class_selected_bg : R.color.live_class_bg));
        return view;
    }
}
