/*
 * Requests a payment link from the server for one trade and opens the returned page in a web view.
 * Callers get the shared instance from getInstance, call init to store the game id, context and
 * trade, and then call paypalPay, which reads that state. The request runs asynchronously behind a
 * blocking progress dialog, and every callback path dismisses it. A success code with a non-empty
 * result opens the link; any other reply, bad JSON or network failure shows a toast instead.
 */
package com.pelleza.sdk.pay.xinma;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.pelleza.net.HtSyTradeInfo;
import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.HtSyNetConfig;
import com.pelleza.sdk.base.login.LoginManager;
import com.pelleza.sdk.base.ui.YwSpecialPayWebView;
import com.pelleza.xutils.HttpUtils;
import com.pelleza.xutils.exception.HttpException;
import com.pelleza.xutils.http.RequestParams;
import com.pelleza.xutils.http.ResponseInfo;
import com.pelleza.xutils.http.callback.RequestCallBack;
import com.pelleza.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class YwXinMaPaypal {
	/**
	 * These fields are set by init and read by paypalPay and its callbacks, so init must run
	 * first.
	 */
	private Context mContext;
	private String mGameId;
	private ProgressDialog progressDialog;
	private HtSyTradeInfo htsyInfo;
	
	/**
	 * Created on the first getInstance call and reused afterwards, so every caller shares and
	 * overwrites the same init state.
	 */
	private static YwXinMaPaypal instance;
	private static String paypalUrl;
	public static YwXinMaPaypal getInstance() {
        if (instance == null) {
        	instance = new YwXinMaPaypal();
        }
        return instance;
    }
	/**
	 * Each call replaces the values stored by the previous call.
	 */
	public void init(String gameId, Context context, HtSyTradeInfo info){
		mGameId = gameId;
		mContext = context;
		htsyInfo = info;
	}
	
	public  void paypalPay(){
		
		// The dialog is indeterminate and cannot be cancelled by the user, so each branch of both
		// callbacks has to dismiss it.
		progressDialog = ProgressDialog.show(mContext, BaseLanguageUtils.getValue("请稍后"),
				BaseLanguageUtils.getValue("发送订单中..."), true, false);

		
		String url = HtSyNetConfig.mApiSite + "pay/paypal/pay";
		RequestParams requestParams = new RequestParams();
		// The shared app parameters are added first, and the trade-specific query values follow.
		LoginManager.getInstance().mAppInfo.fillCommon(requestParams);
		requestParams.addQueryStringParameter("oauth_token", LoginManager.getInstance().getUser().oauthToken);
		requestParams.addQueryStringParameter("game_id", mGameId);
		requestParams.addQueryStringParameter("server_id",htsyInfo.serverId);
		requestParams.addQueryStringParameter("amount",htsyInfo.money);
		requestParams.addQueryStringParameter("callback_info",htsyInfo.callbackInfo);
		
		HttpUtils http = new HttpUtils();
		requestParams.addHeader("Cookie", LoginManager.getInstance().setLanguageCookie(mContext));
		// The GET returns at once; the result arrives later in onSuccess or onFailure.
		http.send(HttpRequest.HttpMethod.GET, url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject resultJson = new JSONObject(result);

							// getString throws when a key is missing, which leads to the catch
							// block. For example, {"code":"0","result":""} takes the else branch
							// and shows "code=0 result=".
							if ("0".equals(resultJson.getString("code")) && !"".equals(resultJson.getString("result"))) {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								// The link is kept in a static field, so it outlives this request.
								paypalUrl=resultJson.getString("result");
								YwSpecialPayWebView.show(mContext, paypalUrl, "PayPal", null);
								
							} else {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								String msg = "code="+resultJson.getString("code")+" result="+resultJson.getString("result");
								Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
							}
						}catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mContext, "Network connection failed, please try again later",  Toast.LENGTH_SHORT).show();
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast
								.makeText(mContext, msg, Toast.LENGTH_SHORT)
								.show();
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				});
	}
	
	
}
