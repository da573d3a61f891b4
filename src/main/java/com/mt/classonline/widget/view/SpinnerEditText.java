/*
 * Turns a tap on the field's right-hand drawable into a drop-down list. onTouchEvent checks where
 * the finger lifted, and when the spinner is on it opens a ListPopupWindow built fresh from the
 * current list instead of passing the touch to the EditText. The popup's click handler writes the
 * chosen name, moves the cursor after it, closes the popup and hands the listener the list item
 * along with its shown name.
 */
package com.mt.classonline.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * An EditText that can also pick its text from a list: a tap on the right-hand drawable opens the
 * list under the field (when {@link #setNeedShowSpinner(boolean)} is on and the list has items).
 * An item is shown by its toString(); choosing it puts that name in the field and then calls the
 * listener.
 */
public class SpinnerEditText<T> extends EditText {
    /**
     * Starts empty, so showSpinner returns at once until setList gives items; setList keeps the
     * caller's list object itself.
     */
    private List<T> list = new ArrayList<>();
    private boolean needShowSpinner;
    private OnItemClickListener onItemClickListener;
    private ListPopupWindow popup;

    public SpinnerEditText(Context context) {
        super(context);
    }

    public SpinnerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the left, top and bottom drawables already set and replaces only the right one, sized
     * by its intrinsic bounds; that drawable's width is what onTouchEvent measures the tap zone
     * with.
     */
    public void setRightCompoundDrawable(int resId) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
                getResources().getDrawable(resId), drawables[3]);
    }

    public void setNeedShowSpinner(boolean needShowSpinner) {
        this.needShowSpinner = needShowSpinner;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // The hit zone is the drawable's width to the left of the right padding: on a 300px field
        // with 10px padding and a 24px icon, an ACTION_UP at x >= 266 opens the list. Only the up
        // event is tested, so down and move events still reach the EditText.
        if (needShowSpinner && right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            showSpinner();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void showSpinner() {
        if (list.isEmpty()) {
            return;
        }
        // Names are taken by String.valueOf when the popup opens, so a null item shows as "null";
        // a clicked position indexes both names and list.
        final List<String> names = new ArrayList<>();
        for (T item : list) {
            names.add(String.valueOf(item));
        }
        // A new popup is built on each opening; the field keeps only the latest, which its click
        // handler dismisses.
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = names.get(position);
                setText(name);
                // Puts the cursor after the inserted name, so further typing appends to it.
                setSelection(name.length());
                popup.dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(list.get(position), SpinnerEditText.this, view, position, id, name);
                }
            }
        });
        popup.show();
    }

    /**
     * item is the list element at the chosen position, passed as Object; name is its shown text.
     */
    public interface OnItemClickListener {
        void onItemClick(Object item, SpinnerEditText view, View v, int position, long id, String name);
    }
}
