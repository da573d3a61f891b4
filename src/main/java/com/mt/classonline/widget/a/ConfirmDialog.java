package com.mt.classonline.widget.a;

import android.content.Context;
import android.view.View;

import com.mt.classonline.R;
import com.mt.classonline.widget.listener.ConfirmListener;
import com.mt.classonline.widget.view.AlertDialog;

/**
 * A question with "取消" and "确定": the listener gets 1 for "确定" and 0 for "取消", and the dialog
 * closes.
 */
public class ConfirmDialog {
    private final AlertDialog dialog;

    public ConfirmDialog(Context context, final ConfirmListener listener) {
        // Both buttons report to the listener, and AlertDialog dismisses after it returns.
        dialog = new AlertDialog(context).builder()
                .setNegativeButton(context.getString(R.string.widget_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is required: a null one throws on the first tap.
                        listener.onConfirm(0);
                    }
                })
                .setPositiveButton(context.getString(R.string.widget_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onConfirm(1);
                    }
                });
    }

    /**
     * @param message   the question
     * @param showTitle whether a title line is shown above it
     * @param title     that title
     */
    public void setMessage(String message, boolean showTitle, String title) {
        dialog.setMsg(message);
        // Without showTitle, setTitle is never called and the title view stays as the layout
        // leaves it.
        if (showTitle) {
            dialog.setTitle(title);
        }
    }

    /**
     * A dialog closed by back or an outside tap calls neither button, so the listener is not told.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void show() {
        dialog.show();
    }
}
