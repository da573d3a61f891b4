package com.mt.classonline.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mt.classonline.R;

/**
 * iOS-style dialog: a title, a message and up to two buttons (negative on the left, positive on the
 * right). Call {@link #builder()} first; the setters chain. A button runs its listener and then
 * dismisses the dialog. With no button set, a single "确定" button closes it. An empty title is not
 * shown; an empty button text becomes "确定" (positive) or "取消" (negative).
 */
public class AlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView msgView;
    private TextView negativeView;
    private TextView positiveView;
    private View buttonLine;
    private boolean showNegative;
    private boolean showPositive;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Call this before any setter; they all use the views and dialog made here.
     */
    public AlertDialog builder() {
        View root = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        titleView = (TextView) root.findViewById(R.id.tv_dialog_title);
        msgView = (TextView) root.findViewById(R.id.tv_dialog_msg);
        negativeView = (TextView) root.findViewById(R.id.tv_dialog_left);
        positiveView = (TextView) root.findViewById(R.id.tv_dialog_right);
        buttonLine = root.findViewById(R.id.v_dialog_line);
        dialog = new Dialog(context, R.style.WidgetDialog);
        setAlertContent(dialog, root);
        return this;
    }

    /** Puts root in the dialog at 85 % of the screen width, as an iOS alert (also used by CustomDialog). */
    static void setAlertContent(Dialog dialog, View root) {
        // For example, a screen 1080 px wide gives a dialog 918 px wide.
        int width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.85);
        dialog.setContentView(root, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public AlertDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        msgView.setText(msg);
        // Shown even when msg is empty.
        msgView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        showPositive = true;
        // Also sets showPositive, which show() reads to decide which buttons appear.
        bindButton(positiveView, TextUtils.isEmpty(text) ? context.getString(R.string.widget_ok) : text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        showNegative = true;
        bindButton(negativeView, TextUtils.isEmpty(text) ? context.getString(R.string.widget_cancel) : text, listener);
        return this;
    }

    private void bindButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dismiss, so it cannot keep the dialog open.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    public void show() {
        // With no button set, a 确定 button that only closes is added.
        if (!showPositive && !showNegative) {
            setPositiveButton("", null);
        }
        positiveView.setVisibility(showPositive ? View.VISIBLE : View.GONE);
        negativeView.setVisibility(showNegative ? View.VISIBLE : View.GONE);
        // The line between the buttons appears only when both are shown.
        buttonLine.setVisibility(showPositive && showNegative ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    public void dismiss() {
        // Before builder() there is no dialog, so this does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
