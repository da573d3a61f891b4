/*
 * Shows ChatHistory.ChatMessage items as a selectable list: each row renders its content as HTML
 * beside a checked or unchecked icon. It uses the inflater and items list from BaseListAdapter.
 * Tapping an unselected row selects it, the last row is mutually exclusive with every other row,
 * and the list then redraws.
 */
package com.mt.classonline.activity.live.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mt.classonline.R;
import com.mt.classonline.activity.live.chat.ChatHistory;

public class SelectListAdapter extends BaseListAdapter<ChatHistory.ChatMessage> {
    public SelectListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused.
        View view = inflater.inflate(R.layout.item_list_selector, parent, false);
        if (view != null) {
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_search);
            TextView textView = (TextView) view.findViewById(R.id.textView_listView_selector);
            final ImageView image_search_check = (ImageView) view.findViewById(R.id.image_search_check);
            image_search_check.setImageResource(items.get(position).getSelected() ? R.drawable.icon_selected : R.drawable.icon_unselected);
            textView.setText(Html.fromHtml(items.get(position).getContent()));
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row that is already selected does nothing, so a row is deselected
                    // only as a side effect of the exclusion rule below.
                    if (!items.get(position).getSelected()) {
                        items.get(position).setSelected(!items.get(position).getSelected());
                        image_search_check.setImageResource(items.get(position).getSelected() ? R.drawable.icon_selected : R.drawable.icon_unselected);

                        // 最后一项与其他项互斥
                        if (position == items.size() - 1) {
                            for (int i = 0; i < items.size() - 1; i++) {
                                if (items.get(i).getSelected()) {
                                    items.get(i).setSelected(false);
                                }
                            }
                        } else {
                            if (items.get(items.size() - 1).getSelected()) {
                                items.get(items.size() - 1).setSelected(false);
                            }
                        }
                        // A redraw is needed so that rows whose flags were cleared above update
                        // their icons.
                        notifyDataSetChanged();
                    }
                }
            });
        }
        return view;
    }
}
