/*
 * Pays through the YSDK recharge flow, using a lazily created singleton. After the server creates
 * an order, sendOrderToYyb passes the diamond amount and the order number to YSDKApi.recharge. On
 * success, the order is first stored as an uncommitted order in the local database and then
 * reported to the server through sdk_callback; the local row is removed only when the server
 * answers with success. Cancel, failure and error results go straight to the pay result listener.
 * callBackSendServer can also be called with isShowMsg false to report an order without any
 * message or loading text.
 */
package com.pelleza.sdk.pay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.Toast;

import com.pelleza.net.HtSyLog;
import com.pelleza.sdk.ApiServer;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.base.login.LoginManager;
import com.pelleza.sdk.base.ui.Config;
import com.pelleza.sdk.base.ui.YwSpecialPayWebView;
import com.pelleza.sdk.db.SQLiteImpl;
import com.pelleza.sdk.db.UnCommittedOrder;
import com.pelleza.xutils.exception.HttpException;
import com.pelleza.xutils.http.RequestParams;
import com.pelleza.xutils.http.ResponseInfo;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用宝充值（微信、手Q）
 */
public class YybPay extends PayBase {

    //单例
    private static volatile YybPay yybPay;

    /**
     * Private, so instances come only from getInstance.
     */
    private YybPay(Context context) {
        super(context);
        payTypeKey = "yyb";
        HtSyLog.w("yyb被执行了");

    }

    @Override
    public boolean closeWeb() {
        return false;
    }

    /**
     * Double-checked locking on the volatile field creates one instance. The context is taken from
     * YwSpecialPayWebView.mContext at that first call and kept afterwards, even if mContext later
     * changes.
     */
    public static YybPay getInstance() {

        if (yybPay == null) {
            synchronized (YybPay.class) {
                if (yybPay == null) {
                    yybPay = new YybPay(YwSpecialPayWebView.mContext);
                }
            }
        }
        return yybPay;
    }

    @Override
    public void onCreateOrderSuccess(JSONObject json) throws JSONException {
        JSONObject jsonObject = json.getJSONObject("data");
        // Both order_num and diamond_num are required; a missing one throws JSONException out of
        // this method before recharge starts.
        String orderNum = jsonObject.getString("order_num");
        String diamondNum = jsonObject.getString("diamond_num");

        sendOrderToYyb(orderNum, diamondNum);

    }

    /**
     * Always "1"; passed to recharge as the zone id.
     */
    public static String getZoneId() {
        return "1";
    }

    public void sendOrderToYyb(final String orderNum, String diamondNum) {
        String zoneId = getZoneId();//分区id
        String saveValue = diamondNum;//表示要充值的游戏币数量
        boolean isCanChange = false;//false表示不能修改充值金额

        // pitch_on.png is read from Config's base resource path (or, when absent there, from the
        // assets copy) and re-encoded as full-quality PNG bytes for the appResData argument.
        String resPath = Config.baseResFullPath("pitch_on.png");
        Bitmap bmp = BitmapFactory.decodeFile(resPath);
        if (bmp == null) bmp = ((BitmapDrawable) Config.getDrawable("pitch_on.png")).getBitmap();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appResData = baos.toByteArray();
        // The order number travels as ysdkExt, which ties the recharge to the server order.
        String ysdkExt = orderNum;//订单号
        YSDKApi.recharge(zoneId, saveValue, isCanChange, appResData, ysdkExt, new PayListener() {
            @Override
            public void OnPayNotify(PayRet payRet) {
                HtSyLog.w("OnPayNotifyOnPayNotify");
                // ret 0 means payState holds the outcome; any other ret is classified by flag
                // below.
                if (payRet.ret == 0) {
                    switch (payRet.payState) {
                        case 0:
                            HtSyLog.w("用户支付成功");
                            Log.w("HtSySDK", "用户支付成功" + orderNum);
                            // The record is stored before the server call, so a paid order stays
                            // on disk if the sdk_callback request fails; callBackSendServer
                            // deletes it only after success.
                            UnCommittedOrder unCommittedOrder = new UnCommittedOrder();
                            // Requires a logged-in user, because getUser() is dereferenced
                            // directly.
                            unCommittedOrder.setUserId(LoginManager.getInstance().getUser().userId);
                            unCommittedOrder.setOrderNo(orderNum);
                            SQLiteImpl.insertOrder(HtSyBase.getContext(), unCommittedOrder);
                            callBackSendServer(orderNum);
                            break;
                        case 1:
                            HtSyLog.w("用户取消支付");
                            // This cancel goes to onPayCancel, while the flag 4001 branch below
                            // reports its cancel through onPayFail.
                            if (HtSyBase.getInstance().getPayResultListener() != null) {
                                HtSyBase.getInstance().getPayResultListener().onPayCancel();
                            }
                            break;
                        case 2:
                            HtSyLog.w("支付失败");
                            if (HtSyBase.getInstance().getPayResultListener() != null) {
                                HtSyBase.getInstance().getPayResultListener().onPayFail("支付失败");
                            }
                            break;
                        // An unknown result is reported as a failure, and the order is not stored
                        // locally.
                        case -1:
                            HtSyLog.w("支付结果未知");
                            if (HtSyBase.getInstance().getPayResultListener() != null) {
                                HtSyBase.getInstance().getPayResultListener().onPayFail("支付结果未知");
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (payRet.flag) {
                        case 4001:
                            HtSyLog.w("用户取消支付");
                            if (HtSyBase.getInstance().getPayResultListener() != null) {
                                HtSyBase.getInstance().getPayResultListener().onPayFail("用户取消支付");
                            }
                            break;
                        case 4002:
                            HtSyLog.w("支付参数错误");
                            if (HtSyBase.getInstance().getPayResultListener() != null) {
                                HtSyBase.getInstance().getPayResultListener().onPayFail("支付参数错误");
                            }
                            break;
                        case 3100:
                            HtSyLog.w("登录已过期");
                            if (HtSyBase.getInstance().getPayResultListener() != null) {
                                HtSyBase.getInstance().getPayResultListener().onPayFail("登录已过期");
                            }
                            break;
                        // Any unlisted flag ends as a generic failure message.
                        default:
                            HtSyLog.w("支付异常");
                            if (HtSyBase.getInstance().getPayResultListener() != null) {
                                HtSyBase.getInstance().getPayResultListener().onPayFail("支付异常");
                            }
                            break;
                    }
                }
            }
        });

    }


    /***
     * 支付成功回调，显示提示信息
     * @param orderNumber
     */
    public void callBackSendServer(String orderNumber) {
        // Used by the recharge success path, with messages shown to the listener or as a toast.
        callBackSendServer(orderNumber, true);
    }

    /***
     * 支付成功回调，通知服务端
     */
    public void callBackSendServer(final String orderNumber, final boolean isShowMsg) {
        // order_num and this instance's pay_type_key identify the order to sdk_callback.
        RequestParams p = new RequestParams();
        p.addQueryStringParameter("order_num", orderNumber);
        p.addQueryStringParameter("pay_type_key", payTypeKey);

        ApiServer.send(HtSyBase.getContext(), "pay/center/sdk_callback", p,
                new ApiServer.CallBack() {
                    @Override
                    public void onApiSuccess(JSONObject json) throws JSONException {
                        // Only the messages depend on isShowMsg; the local cleanup below runs
                        // either way.
                        if (isShowMsg) {
                            if (HtSyBase.getInstance().getPayResultListener() != null) {
                                HtSyBase.getInstance().getPayResultListener().onPaySuccess();
                            } else {
                                Toast.makeText(HtSyBase.getContext(), "充值成功",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        //支付成功后删除本地缓存
                        long count = SQLiteImpl.selectCountByOrderNo(HtSyBase.getContext(), orderNumber);
                        // The count check skips the delete when no local row exists, for example
                        // for an order reported without a prior insert.
                        if (count > 0) {
                            SQLiteImpl.deleteOrderByOrderNo(HtSyBase.getContext(), orderNumber);
                        }

                    }

                    @Override
                    public void onApiFailure(JSONObject json) throws JSONException {
                        // On failure the local row is kept. With isShowMsg false, the failure
                        // produces no message at all.
                        if (isShowMsg) {
                            if (HtSyBase.getInstance().getPayResultListener() != null) {
                                String msg = "订单交易失败";
                                // The server's msg, when present, replaces the default text.
                                if (json.has("msg")) {
                                    msg = json.getString("msg");
                                }
                                HtSyBase.getInstance()
                                        .getPayResultListener().onPayFail(msg);
                            } else {
                                // Without a listener, the base CallBack's own failure handling
                                // runs.
                                super.onApiFailure(json);
                            }

                        }
                    }

                    @Override
                    public void onApiException(Exception e,
                                               ResponseInfo<String> responseInfo) {
                        // Errors while handling the response reach the listener as one fixed
                        // message.
                        if (isShowMsg) {
                            if (HtSyBase.getInstance().getPayResultListener() != null) {
                                HtSyBase.getInstance()
                                        .getPayResultListener().onPayFail("解析服务端错误");
                            } else {
                                super.onApiException(e, responseInfo);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Network failures pass the HTTP layer's msg text to the listener
                        // unchanged.
                        if (isShowMsg) {
                            if (HtSyBase.getInstance().getPayResultListener() != null) {
                                HtSyBase.getInstance().getPayResultListener().onPayFail(msg);
                            } else {
                                super.onFailure(error, msg);
                            }
                        }
                    }
                }, isShowMsg ? "正在充值" : null);
    }
}
