package com.mt.classonline.widget.listener;

/**
 * Answer of a {@link com.mt.classonline.widget.a.ConfirmDialog}: which is 1 for "确定", 0 for "取消".
 */
public interface ConfirmListener {
    /**
     * Not called when the dialog is closed by back or an outside tap.
     */
    void onConfirm(int which);
}
