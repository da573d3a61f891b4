/*
 * builder() inflates the sheet layout and creates the bottom dialog through
 * BottomView.createBottomDialog. The other methods work on the views it finds, so titleView,
 * contentLayout and dialog stay null until it has run. addSheetItem appends a divider and a row to
 * contentLayout, and numbers each row from itemCount.
 */
package com.mt.classonline.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mt.classonline.R;
import com.mt.classonline.util.DensityUtil;

/**
 * iOS-style action sheet at the bottom of the screen: an optional title, the added items (each with
 * an icon on the left) and a "取消" button. Call {@link #builder()} first; the setters chain. A tap on
 * an item dismisses the sheet and calls its listener with the item's number, counted from 1 in the
 * order the items were added.
 */
public class ActionSheetDialog {
    private final Context context;
    /**
     * Set in builder(). The cancel and item click handlers read it only when clicked.
     */
    private Dialog dialog;
    private TextView titleView;
    private LinearLayout contentLayout;
    /**
     * Items added so far; the next item gets itemCount + 1, so the first is 1. It is never reset,
     * so numbering goes on across a second builder() call.
     */
    private int itemCount;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View root = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
        titleView = (TextView) root.findViewById(R.id.tv_sheet_title);
        contentLayout = (LinearLayout) root.findViewById(R.id.ll_sheet_content);
        // Cancel only dismisses; no item listener is told.
        root.findViewById(R.id.tv_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = BottomView.createBottomDialog(context, R.style.BottomViewTheme_Transparent, root);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        titleView.setText(title);
        // A null or empty title hides the view. addSheetItem reads this visibility at the time
        // each item is added, so a title set after the first item gets no divider under it.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, int iconRes,
                                          final OnSheetItemClickListener listener) {
        // Each row keeps its own number as a final: the third addSheetItem call reports 3.
        final int which = ++itemCount;
        // A divider precedes every item except the first when no title is visible. Three items
        // with a title give three dividers; without a title they give two.
        if (which > 1 || titleView.getVisibility() == View.VISIBLE) {
            View divider = new View(context);
            divider.setBackgroundResource(R.color.widget_divider);
            // The divider is 1 pixel high, not 1 dp.
            contentLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        item.setTextColor(context.getResources().getColor(color.colorRes));
        item.setGravity(Gravity.CENTER);
        item.setBackgroundResource(R.drawable.widget_button_bg);
        // An iconRes of 0 means no icon.
        if (iconRes != 0) {
            item.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            item.setCompoundDrawablePadding(DensityUtil.dip2px(context, 8));
        }
        item.setPadding(DensityUtil.dip2px(context, 24), 0, DensityUtil.dip2px(context, 24), 0);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the listener runs. A null listener only closes the
                // sheet.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        // Each row is full width and 48 dp high.
        contentLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 48)));
        return this;
    }

    public void show() {
        dialog.show();
    }


    public enum SheetItemColor {
        Grav(R.color.widget_sheet_grav);

        private final int colorRes;

        SheetItemColor(int colorRes) {
            this.colorRes = colorRes;
        }
    }

    /**
     * which is the 1-based number of the tapped item.
     */
    public interface OnSheetItemClickListener {
        void onClick(int which);
    }
}
