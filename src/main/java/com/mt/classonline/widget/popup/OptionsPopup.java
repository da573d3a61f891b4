package com.mt.classonline.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mt.classonline.R;
import com.mt.classonline.activity.live.adapter.SelectListAdapter;
import com.mt.classonline.activity.live.chat.ChatHistory;

import java.util.List;

/**
 * A list of options under an anchor view, shown as soon as it is made. Tapping rows marks the
 * options selected (see SelectListAdapter); the caller reads the marks when the list is dismissed
 * by a tap outside it or back.
 */
public class OptionsPopup extends PopupWindow {

    /**
     * @param type    kind of list; 1, the only one used, is SelectListAdapter's multi-choice list
     * @param options the options, marked in place
     */
    public OptionsPopup(Context context, View anchor, int type, List<ChatHistory.ChatMessage> options) {
        super(context);
        SelectListAdapter adapter = new SelectListAdapter(context);
        adapter.setData(options);
        ListView listView = new ListView(context);
        listView.setBackgroundResource(R.drawable.widget_field_bg);
        listView.setAdapter(adapter);
        setContentView(listView);
        // The width is read from the anchor now, so the anchor must already be laid out, or the
        // list is 0 wide.
        setWidth(anchor.getWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup needs a background drawable for outside taps to dismiss it on older Android
        // versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable together with outside-touchable lets back and an outside tap close it, which
        // is when the caller reads the marks.
        setFocusable(true);
        setOutsideTouchable(true);
        // Shown from the constructor, so making one displays it.
        showAsDropDown(anchor);
    }
}
