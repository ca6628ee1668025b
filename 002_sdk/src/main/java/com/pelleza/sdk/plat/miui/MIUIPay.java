/*
 * Runs the Xiaomi payment once the backend has created an order. onCreateOrderSuccess reads the
 * order number from the response, validates the trade amount and calls miUniPay. The SDK result
 * code is then mapped to the pay listener registered on HtSyBase, which may be null and is checked
 * before every call.
 */
package com.pelleza.sdk.plat.miui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelleza.net.HtSyLog;
import com.pelleza.net.HtSyTradeInfo;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.pay.PayBase;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MIUIPay extends PayBase {

	public MIUIPay(Context context) {
		super(context);
		payTypeKey = "xiaomi";
	}

	@Override
	public void onCreateOrderSuccess(JSONObject response)
			throws JSONException {
		// A missing data object or order_num throws JSONException to the caller before any SDK
		// call is made.
		JSONObject dataJsonObject = response.getJSONObject("data");
		String order = dataJsonObject.getString("order_num");
		HtSyTradeInfo htSyTradeInfo = HtSyBase.getInstance().getTradeInfo();

		MiBuyInfo miBuyInfo = new MiBuyInfo();
		miBuyInfo.setCpOrderId(order); // CP订单号
		miBuyInfo.setCpUserInfo("cpUserInfo"); // CP用户信息
		// The checks short-circuit, so parseDouble only sees a non-empty string without a dot. "6"
		// passes, while "6.0", "0" and "" are rejected, and a non-numeric value throws
		// NumberFormatException out of this method. On rejection only a toast is shown and no pay
		// listener is called.
		if(TextUtils.isEmpty(htSyTradeInfo.money) || htSyTradeInfo.money.contains(".") || Double.parseDouble(htSyTradeInfo.money) < 1){
			Toast.makeText(HtSyBase.getContext(), "充值失败，充值金额必须是大于1的整数", Toast.LENGTH_SHORT).show();
			return;
		}
		// The string has passed the checks above, so whole-number text such as "30" becomes the
		// amount 30.
		miBuyInfo.setAmount(Integer.parseInt(htSyTradeInfo.money)); // 实际交易金额

		MiCommplatform.getInstance().miUniPay(HtSyBase.getActivity(),
				miBuyInfo, new OnPayProcessListener() {
					@Override
					public void finishPayProcess(int code) {
						// Code 0 reports success, -18004 reports cancel and -18003 reports
						// failure. -18006 is only logged and notifies nobody, and any other code
						// is reported as failure.
						if (code == 0) {
							HtSyLog.w("充值成功");
							if (HtSyBase.getInstance()
									.getPayResultListener() != null) {
								HtSyBase.getInstance()
										.getPayResultListener().onPaySuccess();
							}
						} else if (code == -18004) {
							HtSyLog.w("充值取消");
							if (HtSyBase.getInstance()
									.getPayResultListener() != null) {
								HtSyBase.getInstance().getPayResultListener()
										.onPayCancel();
							}
						} else if (code == -18003) {
							HtSyLog.w("充值失败");
							if (HtSyBase.getInstance()
									.getPayResultListener() != null) {
								HtSyBase.getInstance().getPayResultListener()
										.onPayFail("充值失败");
							}
						} else if (code == -18006) {
							HtSyLog.w("充值中");
						} else {
							HtSyLog.w("充值失败！");
							if (HtSyBase.getInstance()
									.getPayResultListener() != null) {
								HtSyBase.getInstance().getPayResultListener()
										.onPayFail("充值失败");
							}
						}
					}
				});
	}

	public boolean closeWeb() {
		return false;
	}
}
