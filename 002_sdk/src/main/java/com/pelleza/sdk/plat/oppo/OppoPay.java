/*
 * Runs the OPPO payment once the backend has created an order. onCreateOrderSuccess builds a
 * PayInfo from the response and the current trade info and calls doPay. The doPay callback
 * notifies the HtSyBase pay listener if one is set.
 */
package com.pelleza.sdk.plat.oppo;

import android.content.Context;

import com.pelleza.net.HtSyLog;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.pay.PayBase;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoPay extends PayBase {
	/**
	 * Static, so the latest PayInfo is shared by all instances and replaced on each order.
	 */
	static PayInfo payInfo;

	public OppoPay(Context context) {
		super(context);
		payTypeKey = "oppo";
	}

	public void onCreateOrderSuccess(JSONObject response)
			throws JSONException {
		JSONObject dataJsonObject = response.getJSONObject("data");
		String orderNum = dataJsonObject.getString("order_num");
		String callBackUrl = dataJsonObject.getString("callback_url");
		// Money is converted to cents and rounded to the nearest cent: "12.5" gives 1250, and
		// "0.29" gives 28.999..., which becomes 29.
		double priceInCents = Double.parseDouble(HtSyBase.getInstance()
				.getTradeInfo().money) * 100;

		int amount = (int) Math.round(priceInCents);
		// The millis and the random 0 to 999 are added as numbers before the string is built, so
		// 1000 and 5 give "1005". The backend order number is carried separately through setOrder.
		payInfo = new PayInfo(System.currentTimeMillis() + new Random().nextInt(1000) + "", "自定义字段",
				amount);
		payInfo.setProductDesc(HtSyBase.getInstance().getTradeInfo().productDescription);
		payInfo.setProductName(HtSyBase.getInstance().getTradeInfo().productName);
		payInfo.setCallbackUrl(callBackUrl);
		payInfo.setOrder(orderNum);
		GameCenterSDK.getInstance().doPay(HtSyBase.getContext(), payInfo,
				new ApiCallback() {
					@Override
					public void onSuccess(String resultMsg) {
						HtSyLog.w("充值成功");
						if (HtSyBase.getInstance().getPayResultListener() != null) {
							HtSyBase.getInstance().getPayResultListener()
									.onPaySuccess();
						}
					}

					@Override
					public void onFailure(String resultMsg, int resultCode) {
						// Every failure goes to onPayFail with the SDK result code included in the
						// message.
						HtSyLog.w("充值失败, 错误码：" + resultCode);
						if (HtSyBase.getInstance().getPayResultListener() != null) {
							HtSyBase.getInstance().getPayResultListener()
									.onPayFail("充值失败, 错误码：" + resultCode);
						}
					}
				});
	}

	@Override
	public boolean closeWeb() {
		return false;
	}
}
