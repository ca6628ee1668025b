/*
 * Launches an Alipay payment once the server has created an order, choosing between a web page and
 * the Alipay SDK according to the platform adapter. On the SDK path, PayTask.payV2 is loaded by
 * reflection and run on a new thread. Its result map is posted back through a Handler, whose
 * switch turns the status into exactly one listener call, or a toast when no listener is set. A
 * cancel status also reports the order number to the server through the inherited cancel request.
 * isWeb feeds the same web-or-SDK choice into the order-creation request.
 */
package com.pelleza.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelleza.net.HtSyLog;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.base.login.LoginManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付
 *
 */
public class Alipay extends PayBase {
    /**
     * Shared by the worker thread and the Handler. Only messages tagged with this what are treated
     * as payment results; any other what falls to default and is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;

    public Alipay(Context context) {
        super(context);
        // Sent as pay_type_key by PayBase.pay when the order is created.
        payTypeKey = "alipay";
    }

    /**
     * 创建订单成功时，调用支付宝SDK支付
     */
    @Override
    public void onCreateOrderSuccess(JSONObject json) throws JSONException {

        JSONObject data = json.getJSONObject("data");

        //调起网页支付
        if (HtSyBase.getPlatAdapter().alipayByWeb()) {
            // The web path needs data to carry url; without it getString throws JSONException,
            // which leaves this method to the caller.
            String url = data.getString("url");

            LoginManager.getInstance().showViewPayWeb(url);
        } else {//调起SDK支付
            // The dialog is closed here because closeWeb returns false, so PayBase.pay will not
            // close it after this method returns.
            LoginManager.getInstance().closeDialog();
            sdkAlipay(data);
        }
    }


    /**
     * 调用支付宝SDK支付
     *
     * @param data
     */
    private void sdkAlipay(JSONObject data) {


        try {

            // Both fields must be present. A missing one throws inside this try, is only printed,
            // and no payment starts.
            final String orderNum = data.getString("order_num");
            final String orderInfo = data.getString("order_info");

            // Created on the calling thread, so results posted from the worker thread are handled
            // on that thread's looper.
            Handler handler = new Handler() {

                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case SDK_PAY_FLAG: {
                            // msg.obj is the map returned by payV2; the cast is unchecked.
                            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                            /**
                             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                             */
                            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                            String resultStatus = payResult.getResultStatus();
                            HtSyLog.e("Alipay ResultStatus" + resultStatus);
                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                                HtSyBase.getInstance().onSuccessPay();
                                // The listener, when set, replaces the toast; the same pattern
                                // holds in all three branches.
                                if (HtSyBase.getInstance().getPayResultListener() != null) {
                                    HtSyBase.getInstance().getPayResultListener().onPaySuccess();
                                } else {
                                    Toast.makeText(HtSyBase.getContext(), "支付成功", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } else if (TextUtils.equals(resultStatus, "6001")) {//用户取消
                                // Only the cancel branch asks the server to cancel the order;
                                // other failures leave the order as created.
                                onCancelPayCallback(orderNum);
                                if (HtSyBase.getInstance().getPayResultListener() != null) {
                                    HtSyBase.getInstance().getPayResultListener().onPayCancel();
                                } else {
                                    Toast.makeText(HtSyBase.getContext(), "支付取消", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } else {
                                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                                if (HtSyBase.getInstance().getPayResultListener() != null) {
                                    HtSyBase.getInstance().getPayResultListener().onPayFail("支付失败");
                                } else {
                                    Toast.makeText(HtSyBase.getContext(), "支付失败", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            };

            // The payment call runs on its own thread, and its result reaches this class only
            // through handler.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {

                    // PayTask is loaded by name through the activity's class loader. If the class
                    // or method is missing, a message without a result is posted, which the
                    // Handler reports as a failure.
                    ClassLoader classLoader = HtSyBase.getActivity().getClassLoader();

                    try {
                        Class<?> payTaskClass = classLoader.loadClass("com.alipay.sdk.app.PayTask");
                        Constructor<?> payTaskConstructor = payTaskClass.getConstructor(Activity.class);
                        Object payTask = payTaskConstructor.newInstance(HtSyBase.getActivity());
                        // 调用 PayTask 的 payV2 方法
                        Method methodPayV2 = payTaskClass.getMethod("payV2", String.class, boolean.class);
                        // The returned map is what PayResult parses in the Handler.
                        Map<String, String> result = (Map<String, String>) methodPayV2.invoke(payTask, orderInfo, true);

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(SDK_PAY_FLAG);
                    }
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public String isWeb() {
        // Sent as is_web ("1" or "0") and matches the branch taken in onCreateOrderSuccess.
        return HtSyBase.getPlatAdapter().alipayByWeb() ? "1" : "0";
    }

    @Override
    public boolean closeWeb() {
        return false;
    }

}
