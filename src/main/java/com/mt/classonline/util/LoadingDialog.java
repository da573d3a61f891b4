package com.mt.classonline.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.mt.classonline.R;

public class LoadingDialog {
    private static AlertDialog dialog;

    /**
     * Only one dialog at a time: any dialog still showing is closed before the new one is created.
     */
    public static void show(Context context,String msg) {
        try {
            if(dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = View.inflate(context, R.layout.layout_loading, null);
            ((TextView) view.findViewById(R.id.tv_loading_msg)).setText(msg);
            // Cancelable, so the user can dismiss it with back; dismiss() then lets go of it.
            builder.setView(view).setCancelable(true);
            dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
        }
    }

    public static void dismiss() {
        try {
            // Calling this when nothing is showing only lets go of a dialog cancelled with back.
            if(dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        } catch (Exception e) {
        }
    }
}
