/*
 * Restricts a text field to non-negative decimal amounts with at most two decimal places, below
 * 10000 and not above a configurable limit. Each proposed edit is checked against the text already
 * in the field. A rejected edit returns either an empty string or the text it would replace, which
 * leaves the field unchanged.
 */
package com.mt.classonline.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {

    Pattern decimalPattern = Pattern.compile("([0-9]|\\.)*");
    /**
     * Static, so it is shared by every instance; the constructor resets it, so setMaxAmount must
     * be called after a filter is constructed.
     */
    private static double maxAmount = 100000000;
    private static double minAmount = 0.01;

    public DecimalInputFilter() {

        maxAmount = 100000000;
    }

    public static void setMaxAmount(double amount) {
        maxAmount = amount;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String src = source.toString();
        String destText = dest.toString();
        // 清空
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        Matcher matcher = decimalPattern.matcher(source);
        //已经存在小数点的情况下，只能输入数字
        if (destText.contains(".")) {
            if (!matcher.matches()) {
                return "";
            } else {
                if (".".equals(source.toString())) {
                    return "";
                }
                //只允许保留两位小数
                int len = dend - destText.indexOf(".");
                if (len == 2&&"0".equals(src)) {//              说明输入的是0
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":最小输入金额为0.01");
                    return dest.subSequence(dstart, dend);
                }
                if (len > 2) {
                    return dest.subSequence(dstart, dend);
                }
            }
        } else {
            if (!matcher.matches()) {//如果未匹配到，说明输入格式错误
                return "";
            } else {
                //没有小数点的情况下，第一个字符不能输入小数点，且0后面只能输入小数点
                if (".".equals(source.toString()) && TextUtils.isEmpty(destText)) {
                    return "";
                }
                if (!".".equals(source.toString()) && "0".equals(destText)) {
                    return "";
                }

            }
        }
        // Checks the value the field would hold: the input in place of the selection, at the cursor.
        double dnumber;
        try {
            dnumber = Double.parseDouble(destText.substring(0, dstart) + src + destText.substring(dend));
        } catch (NumberFormatException e) {
            // More than one dot: not a number.
            return dest.subSequence(dstart, dend);
        }
        // The 10000 check runs first, so a limit set through setMaxAmount only takes effect when
        // it is below 10000.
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
