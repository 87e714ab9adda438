// Stand-in for Alipay's PayTask (billing service, not served here). It answers unpaid
// (resultStatus 4000); only a test's own call to answerPaid makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    /**
     * Ignores orderInfo. The real payV2 runs an Alipay payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "4000");
        result.put("result", "");
        return result;
    }
}
