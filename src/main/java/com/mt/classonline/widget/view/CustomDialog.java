/*
 * Builder stores the title, content view, button texts and listeners until create() is called.
 * create() inflates the same layout AlertDialog uses, makes visible only the parts that were set,
 * binds the buttons and sizes the window through AlertDialog.setAlertContent. Each create() builds
 * a new dialog from the builder's current values.
 */
package com.mt.classonline.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mt.classonline.R;

/**
 * Dialog with a title, a caller's content view and up to two buttons (positive on the left,
 * negative on the right). A button only calls its listener; the listener dismisses the dialog when
 * it is done, so it can keep the dialog open, e.g. on invalid input.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private final int theme;
        private String title;
        private View contentView;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        /**
         * @param theme dialog theme; 0 takes the widget's own dialog style
         */
        public Builder(Context context, int theme) {
            this.context = context;
            // A theme of 0 falls back to WidgetDialog, the style AlertDialog uses.
            this.theme = theme == 0 ? R.style.WidgetDialog : theme;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, theme);
            View root = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
            TextView titleView = (TextView) root.findViewById(R.id.tv_dialog_title);
            // With a null title the view is left as the layout has it. An empty string still makes
            // it visible, just blank.
            if (title != null) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
            if (contentView != null) {
                FrameLayout content = (FrameLayout) root.findViewById(R.id.fl_dialog_content);
                // A View can have only one parent. Passing a view that already has a parent, or
                // calling create() twice on one builder, makes addView throw
                // IllegalStateException.
                content.addView(contentView);
                content.setVisibility(View.VISIBLE);
            }
            // The positive button goes in the left slot, the side AlertDialog uses for negative.
            bindButton(dialog, (TextView) root.findViewById(R.id.tv_dialog_left), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) root.findViewById(R.id.tv_dialog_right), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // The line between the buttons is shown only when both texts are non-null; with only a
            // positive button it is hidden.
            root.findViewById(R.id.v_dialog_line).setVisibility(
                    positiveText != null && negativeText != null ? View.VISIBLE : View.GONE);
            AlertDialog.setAlertContent(dialog, root);
            return dialog;
        }

        private void bindButton(final CustomDialog dialog, TextView button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // A null text leaves the button unbound and as the layout has it. An empty string
            // still shows an empty button.
            if (text == null) {
                return;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click never dismisses. which is DialogInterface.BUTTON_POSITIVE (-1) or
                    // BUTTON_NEGATIVE (-2).
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
