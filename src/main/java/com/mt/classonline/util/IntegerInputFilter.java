/*
 * Restricts a text field to whole numbers below 10000, refusing a leading zero in an empty field.
 * Each edit is checked against the field's current text, and a rejected edit leaves the field
 * unchanged.
 */
package com.mt.classonline.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IntegerInputFilter implements InputFilter {

    Pattern digitsPattern = Pattern.compile("([0-9])*");
    /**
     * Static, and reset to 100000000 by every constructor; this class has no setter for it.
     */
    private static double maxAmount = 100000000;

    public IntegerInputFilter() {
        maxAmount = 100000000;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String src = source.toString();
        String destText = dest.toString();
        // 清空
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        Matcher matcher = digitsPattern.matcher(source);
        if (!matcher.matches()) {//如果未匹配到，说明输入格式错误
            return "";
        }
        //第一个字符不能输入0
        if ("0".equals(source.toString()) && TextUtils.isEmpty(destText)) {
            return "";
        }

        // The value the field would hold (the input in place of the selection, at the cursor); a value
        // of 10000 or more is rejected.
        double dnumber = Double.parseDouble(destText.substring(0, dstart) + src + destText.substring(dend));
        if (dnumber >= 10000) {
            ToastUtil.showToast(CommonUtils.getAppTitle() + ":最大输入金额不要超过一万");
            return dest.subSequence(dstart, dend);
        } else {
            if (dnumber > maxAmount) {
                ToastUtil.showToast(CommonUtils.getAppTitle() + ":当前最多提现" + maxAmount);
                return dest.subSequence(dstart, dend);
            }
        }
        return src;
    }
}
