/*
 * Starts a WeChat payment after the server creates an order, either through a web page or by
 * filling a PayReq from the response and sending it through the shared IWXAPI. In both cases it
 * then registers a callback on WXPayListener, so that a cancel reported later triggers the
 * inherited cancel_order request for this order number. checkSupported refuses the payment before
 * any order is created when WeChat is absent or its API level is below the required value.
 */
package com.pelleza.sdk.pay;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelleza.net.HtSyLog;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.WXPayCallback;
import com.pelleza.sdk.WXPayListener;
import com.pelleza.sdk.base.login.LoginManager;
import com.pelleza.sdk.plat.PlatAdapter;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付
 *
 *
 */
public class Wxpay extends PayBase {

    public Wxpay(Context context) {
        super(context);
        payTypeKey = "weixin";
    }

    /**
     * 创建订单成功时 调用微信支付
     */
    @Override
    public void onCreateOrderSuccess(JSONObject json) throws JSONException {

        JSONObject data = json.getJSONObject("data");
        //调起网页支付
        if (HtSyBase.getPlatAdapter().wxpayByWeb()) {
            String url = data.getString("url");
            LoginManager.getInstance().showViewPayWxWeb(url);

        } else {//调起SDK支付
            LoginManager.getInstance().closeDialog();
            sdkWxpay(data);
        }

        // Runs after either launch path, so the cancel callback is registered for web and SDK
        // payments alike.
        registerOrderCancelCallback(data);
    }

    /**
     * 调起微信SDK支付
     *
     * @param data
     * @throws JSONException
     */
    private void sdkWxpay(JSONObject data) throws JSONException {
        // All seven fields must exist in data; any missing key throws JSONException before sendReq
        // is reached.
        PayReq req = new PayReq();

        req.appId = data.getString("appid");
        req.partnerId = data.getString("partnerid");
        req.prepayId = data.getString("prepayid");
        req.nonceStr = data.getString("noncestr");
        req.timeStamp = data.getString("timestamp");
        req.packageValue = data.getString("package");
        req.sign = data.getString("sign");
        PlatAdapter.getIwxapi().sendReq(req);
    }

    /**
     * 注册微信支付取消回调
     *
     * @param data
     * @throws JSONException
     */
    private void registerOrderCancelCallback(JSONObject data) throws JSONException {

        String orderNum = "";
        // Without an order_num nothing is registered, so a cancel cannot be reported for this
        // order.
        if (data != null && data.has("order_num")) {
            orderNum = data.getString("order_num");
        }

        if (!TextUtils.isEmpty(orderNum)) {

            // Final copy so the anonymous callback can capture it.
            final String orderNumCopy = orderNum;
            WXPayListener.getInstance(context).setWxPayCallback(new WXPayCallback() {


                @Override
                public void onWxPaySuccess() {

                }

                @Override
                public void onWxPayCancel() {

                    Wxpay.this.onCancelPayCallback(orderNumCopy);

                }

                @Override
                public void onWxPayFail(String msg) {

                }
            });
        }
    }

    @Override
    public boolean checkSupported() {
        HtSyLog.w("checkSupported" + PlatAdapter.getIwxapi());
        // Both checks read PlatAdapter.getIwxapi(), so it must be set up before pay is called.
        boolean supported = PlatAdapter.getIwxapi().isWXAppInstalled() && PlatAdapter.getIwxapi().getWXAppSupportAPI() >= 0x22000001;
        if (!supported) {
            Toast.makeText(context, "当前未安装微信或版本过低，请检查微信版本", Toast.LENGTH_SHORT).show();
        }
        return supported;

    }

    @Override
    public String isWeb() {
        return HtSyBase.getPlatAdapter().wxpayByWeb() ? "1" : "0";
    }


    @Override
    public boolean closeWeb() {
        // True while payTypeKey keeps the value set in the constructor, so PayBase.pay also closes
        // the dialog after the web path.
        return payTypeKey.equals("weixin");
    }
}
