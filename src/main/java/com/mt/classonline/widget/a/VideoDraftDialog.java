package com.mt.classonline.widget.a;

import android.content.Context;
import android.view.View;

import com.mt.classonline.R;
import com.mt.classonline.widget.view.AlertDialog;

/**
 * Asks whether the video being edited goes to the draft box. "保存" calls {@link #onSureClick()},
 * which callers override to save (calling super first); "取消" just closes.
 */
public class VideoDraftDialog {
    private final AlertDialog dialog;

    public VideoDraftDialog(Context context) {
        dialog = new AlertDialog(context).builder()
                .setTitle(context.getString(R.string.widget_hint))
                .setMsg(context.getString(R.string.widget_video_draft_msg))
                .setNegativeButton(context.getString(R.string.widget_cancel), null)
                .setPositiveButton(context.getString(R.string.widget_save), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Overriding onSureClick is the only way to act on 保存; AlertDialog
                        // dismisses again afterwards, which does no harm.
                        onSureClick();
                    }
                });
    }

    /** Closes the dialog. */
    public void onSureClick() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }
}
