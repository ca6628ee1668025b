/*
 * Turns the server's order-creation response into a VivoPayInfo and starts VivoUnionSDK payment,
 * then reports the SDK result to the global pay result listener. The order number, signature, open
 * id, title, description and ext info come from the response's data object. The app id and price
 * come from HtSyConfig and the current trade info. Every listener call is guarded, so when no
 * listener is set the result is only logged.
 */
package com.pelleza.sdk.plat.vivo;

import android.content.Context;

import com.pelleza.net.HtSyConfig;
import com.pelleza.net.HtSyLog;
import com.pelleza.net.HtSyTradeInfo;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.pay.PayBase;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoPay extends PayBase {

    public VivoPay(Context context) {
        super(context);
        this.payTypeKey = "vivo";
    }

    @Override
    public boolean closeWeb() {
      return false;
    }


    @Override
    public void onCreateOrderSuccess(JSONObject response) throws JSONException {
        // Any missing key makes getString throw JSONException before the SDK is called, so no
        // payment starts on an incomplete response.
        JSONObject data = response.getJSONObject("data");

        String transNo = data.getString("channel_order_num");
        String vivoSignature = data.getString("signature");
        String openId = data.getString("open_id");
        String title = data.getString("order_title");
        String body = data.getString("order_desc");
        String extInfo = data.getString("ext_info");

        HtSyTradeInfo tradeInfo = HtSyBase.getInstance().getTradeInfo();
        // price in fen, rounded to avoid floating point truncation
        String totalPrice = String.valueOf(Math.round(Double.parseDouble(tradeInfo.money) * 100));
        VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
        builder.setAppId(HtSyConfig.getVivoAppId())
                .setUid(openId)
                .setProductName(title)
                .setProductDes(body)
                .setProductPrice(totalPrice)
                .setVivoSignature(vivoSignature)
                .setTransNo(transNo)
                .setExtInfo(extInfo);

        final VivoPayInfo vivoPayInfo = builder.build();
        VivoUnionSDK.pay(HtSyBase.getActivity(), vivoPayInfo, new VivoPayCallback() {
            @Override
            public void onVivoPayResult(String transNo, boolean isSuccess, String msg) {
                if (isSuccess) {
                    // 充值成功
                    HtSyLog.w("充值成功");
                    if (HtSyBase.getInstance().getPayResultListener() != null) {
                        HtSyBase.getInstance().getPayResultListener().onPaySuccess();
                    }

                } else {
                    // 充值失败或取消
                    switch (msg) {
                        // The SDK message "-1" is treated as a user cancel; every other failure
                        // message is passed on to onPayFail as the error code.
                        case "-1":
                            HtSyLog.w("充值取消");
                            if (HtSyBase.getInstance().getPayResultListener() != null) {
                                HtSyBase.getInstance().getPayResultListener().onPayCancel();
                            }
                            break;
                        default:
                            HtSyLog.w("充值失败, 错误码：" + msg);
                            if (HtSyBase.getInstance().getPayResultListener() != null) {
                                HtSyBase.getInstance().getPayResultListener().onPayFail("充值失败, 错误码：" + msg);
                            }
                            break;
                    }
                }
            }

        });

    }



}
