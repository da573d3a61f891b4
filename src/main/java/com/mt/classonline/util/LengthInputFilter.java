/*
 * Caps a text field at maxLength characters, keeping only the part of an edit that fits. maxLength
 * starts at 0, so setMaxLength must be called first.
 */
package com.mt.classonline.util;

import android.text.InputFilter;
import android.text.Spanned;

public class LengthInputFilter implements InputFilter {
    private int maxLength;

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced selection is removed: with maxLength 10, 8 characters and 5
        // inserted, keep is 2, so the first 2 are kept.
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":最多只能输入" + maxLength + "个字符！");
            return "";
        } else if (keep >= end - start) {
            return null;
        } else {
            keep += start;
            // Drops a trailing high surrogate so that a surrogate pair is not split.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }
}
