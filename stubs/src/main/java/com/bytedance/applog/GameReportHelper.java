/*
 * Stand-in for the bytedance (toutiao) AppLog SDK GameReportHelper: game events, passed to AppLog.
 */
package com.bytedance.applog;

/**
 * Events become key=value Android log lines through AppLog.onEvent, where the real SDK uploads
 * them.
 */
public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.onEvent("register", "method=" + method + " is_success=" + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNum,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        AppLog.onEvent("purchase", "content_type=" + contentType + " content_name=" + contentName
                + " content_id=" + contentId + " content_num=" + contentNum + " payment_channel=" + paymentChannel
                + " currency=" + currency + " is_success=" + isSuccess + " currency_amount=" + currencyAmount);
    }
}
