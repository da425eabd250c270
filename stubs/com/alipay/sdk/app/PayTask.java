/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk.app), a payment service that is not rebuilt here:
 * it reaches no payment server and answers every order unpaid (resultStatus 6001, cancelled by the
 * user); only a test's own call of setResultStatus changes that answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
