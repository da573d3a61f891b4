/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a payment library no Maven registry
 * serves. Here it is billing with no payment service behind it: every payment answers unpaid, with
 * resultStatus "6001" (the user cancelled), the way the recharge screen reads it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Pays the order orderInfo; the answer map has resultStatus, result and memo. Nothing is paid
     * here, so resultStatus is always "6001" and result is empty.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
