/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a payment library no Maven registry
 * serves. Here it is billing with no payment service behind it: every payment answers unpaid, with
 * resultStatus "6001" (the user cancelled), the way the recharge screen reads it. Only a test may
 * set a payer that answers otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The payment service a test sets; with none, nothing is paid. */
    public static Payer payer;

    public interface Payer {
        /** Pays the order and gives the resultStatus ("9000": paid). */
        String pay(String orderInfo);
    }

    public PayTask(Activity activity) {
    }

    /**
     * Pays the order orderInfo; the answer map has resultStatus, result and memo. With no payer set,
     * nothing is paid: resultStatus is "6001" and result is empty.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", payer == null ? "6001" : payer.pay(orderInfo));
        result.put("result", "");
        result.put("memo", payer == null ? "用户取消" : "");
        return result;
    }
}
