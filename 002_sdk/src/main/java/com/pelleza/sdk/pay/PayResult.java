/*
 * The map Alipay's PayTask.payV2 returns: resultStatus ("9000" paid, "6001" cancelled, ...) and
 * result, the signed text to verify.
 */
package com.pelleza.sdk.pay;

import java.util.Map;

public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
