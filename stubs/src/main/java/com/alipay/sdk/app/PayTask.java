/*
 * Stand-in for the Alipay SDK PayTask. There is no Alipay app or service here: payV2 always answers
 * unpaid, with resultStatus "6001" (user cancelled), an empty result and memo "用户取消".
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** "6001" = user cancelled, the only answer payV2 gives. */
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
