package com.mt.classonline.activity.user.mode;

import java.util.Map;

/**
 * The answer of an Alipay payment (PayTask.payV2), read from its map: resultStatus is the status
 * code ("9000" means paid) and result the payment's result text. A missing key reads as null.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null, the same as missing keys.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
