/*
 * Shows a horizontal row of a non-editable EditText and a down-arrow image on the field
 * background, and every click on it opens a PopupWindow list under the row. The shown text is the
 * stored text once setEditText has set one, otherwise the first item, otherwise empty;
 * setItemsData refreshes it. A choice goes through setEditText, so from then on the field keeps
 * that text even when the items change. initView can be called again to rebuild the children, and
 * it closes any open list first.
 */
package com.mt.classonline.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mt.classonline.R;
import com.mt.classonline.util.DensityUtil;

import java.util.ArrayList;

/**
 * A read-only field with an arrow; a tap opens a list of the items under it. Choosing an item puts
 * its text in the field, closes the list and tells the listener the item's position. Until a text
 * is set, the field shows the first item.
 */
public class XCDropDownListView extends LinearLayout {
    /**
     * Recreated by each initView; setEditText and setItemsData write to whichever instance is
     * current.
     */
    private EditText editText;
    private PopupWindow popupWindow;
    /**
     * Null until setEditText; while null, shownText falls back to the items.
     */
    private String text;
    private ArrayList<String> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public XCDropDownListView(Context context) {
        this(context, null);
    }

    public XCDropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /** (Re)builds the field from the current text and items, closing an open list. */
    public void initView() {
        // Dropping the old popup means the next tap builds a fresh list instead of only closing
        // this one.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        removeAllViews();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.widget_field_bg);
        editText = new EditText(getContext());
        // With no key listener and no focus the keyboard never opens, so the text changes only
        // through code; clicks still reach the shared listener.
        editText.setKeyListener(null);
        editText.setFocusable(false);
        editText.setBackground(null);
        editText.setSingleLine(true);
        editText.setTextColor(getResources().getColor(R.color.widget_field_text));
        editText.setText(shownText());
        // Zero width with weight 1 lets the text take all the space the arrow leaves.
        addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ImageView arrow = new ImageView(getContext());
        arrow.setImageResource(android.R.drawable.arrow_down_float);
        int padding = DensityUtil.dip2px(getContext(), 8);
        arrow.setPadding(padding, padding, padding, padding);
        addView(arrow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // One listener on the text, the arrow and the row, so a tap anywhere toggles the list.
        OnClickListener open = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        };
        editText.setOnClickListener(open);
        arrow.setOnClickListener(open);
        setOnClickListener(open);
    }

    public void setEditText(String text) {
        this.text = text;
        editText.setText(text);
    }

    public void setItemsData(ArrayList<String> items) {
        this.items = items;
        editText.setText(shownText());
    }

    private String shownText() {
        // With items [a, b] and no text set the field shows "a"; with no items it shows an empty
        // string.
        return text != null ? text : items.isEmpty() ? "" : items.get(0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void showPopup() {
        // A tap while the list is showing closes it rather than opening a second one.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        ListView listView = new ListView(getContext());
        listView.setBackgroundResource(R.drawable.widget_field_bg);
        // The adapter reads the items list as it is now; each opening builds a new ListView and
        // PopupWindow.
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Going through setEditText makes the choice the stored text, which later
                // setItemsData calls keep.
                setEditText(items.get(position));
                popupWindow.dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        // As wide as the row at the moment it opens, and focusable (last argument), so it takes
        // touch and key input while shown.
        popupWindow = new PopupWindow(listView, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background with outside touches allowed lets a touch outside the list
        // close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(this);
    }


    /**
     * Gets only the index into the items; the chosen text is already in the field when this is
     * called.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
