/*
 * Base for payment methods. pay adds the common order fields to the request and asks the server to
 * create the order. On success it hands the JSON to the subclass's onCreateOrderSuccess, then
 * closes the login dialog if closeWeb says so. Subclasses set payTypeKey and may override
 * checkSupported and isWeb, which pay reads before sending. onCancelPayCallback is the shared way
 * to report a cancelled order number back to the server.
 */
package com.pelleza.sdk.pay;

import android.content.Context;

import com.pelleza.net.HtSyLog;
import com.pelleza.net.HtSyTradeInfo;
import com.pelleza.net.MarketChannel;
import com.pelleza.sdk.ApiServer;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.base.data.TouTiaoBean;
import com.pelleza.sdk.base.login.LoginManager;
import com.pelleza.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽象类，为每个支付方式的实现子类提供封装好的基础函数
 *
 */
public abstract class PayBase {

    /**
     * Identifies the payment method to the server as pay_type_key; it stays empty until a subclass
     * constructor sets it.
     */
    public String payTypeKey = "";

    protected String bilibiliUserName = "";

    Context context;

    public PayBase(Context context) {


        this.context = context;
        HtSyLog.w("PayBase被执行了");
    }

    public void setBilibiliUserName(String username) {
        bilibiliUserName = username;
    }


    /**
     * When an override returns false, pay returns without sending anything.
     */
    public boolean checkSupported() {
        return true;
    }


    public String isWeb() {
        return "0";
    }


    /**
     * 根据订单信息,调起支付
     *
     * @param info
     * @param params
     */
    public void pay(final HtSyTradeInfo info, RequestParams params) {
        // The subclass check runs first, so a payment can be refused before any order exists.
        if (this.checkSupported()) {
            // Callers may pre-fill params; null gets a fresh instance so the common fields can
            // still be added.
            if (params == null) {
                params = new RequestParams();
            }
            params.addQueryStringParameter("pay_type_key", payTypeKey);
            params.addQueryStringParameter("money", info.money);
            params.addQueryStringParameter("callback_info", info.callbackInfo);
            params.addQueryStringParameter("role_id", info.roleId);
            // is_web is read at request time, so it follows the platform adapter's current choice.
            params.addQueryStringParameter("is_web", this.isWeb());

            ApiServer.send(context, "pay/center/create_order", params,
                    new ApiServer.CallBack() {

                        @Override
                        public void onApiSuccess(JSONObject json)
                                throws JSONException {
                            // For that channel, a TouTiaoBean with the trade's product name, pay
                            // type, money in whole yuan and currency type is stored on HtSyBase
                            // before the subclass handler runs.
                            if(MarketChannel.isToutiao()) {
                                int money = (int) Double.parseDouble(info.money);
                                TouTiaoBean tb = new TouTiaoBean();
                                tb.setProductName(info.productName);
                                tb.setPayType(payTypeKey);
                                tb.setMoney(money);
                                tb.setCurtype(info.curtype);
                                HtSyBase.getInstance().setToutiaoBean(tb);
                            }
                            // A JSONException thrown here also skips the closeWeb step below.
                            onCreateOrderSuccess(json);

                            if (closeWeb()) {
                                LoginManager.getInstance().closeDialog();
                            }


                        }
                    }, "创建订单中...");


        }

    }


    public void pay(final HtSyTradeInfo info) {
        this.pay(info, null);
    }

    /**
     * 当订单创建成功时，调用此函数
     *
     * @param json
     * @throws JSONException
     */
    public abstract void onCreateOrderSuccess(JSONObject json)
            throws JSONException;

    public abstract boolean closeWeb();


    /**
     * Sends cancel_order on a new thread. The success callback only logs, and no result reaches
     * the caller.
     */
    public void onCancelPayCallback(final String tradeSn) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("order_num", tradeSn);
                ApiServer.send(context, "pay/center/cancel_order", params, new ApiServer.CallBack() {
                    @Override
                    public void onApiSuccess(JSONObject json) throws JSONException, InterruptedException {
                        HtSyLog.w("订单请求已取消，订单号：" + tradeSn);

                    }
                });
            }
        }).start();

    }

}
