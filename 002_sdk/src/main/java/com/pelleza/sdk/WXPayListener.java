/*
 * Turns WeChat pay responses into a result message, a toast and callbacks. For success, failure
 * and unknown codes, a pay result listener registered on HtSyBase takes priority over the
 * WXPayCallback set here, while cancellation notifies both. The result dialog is shown only when
 * no such listener exists, and it then closes itself after five seconds.
 */
package com.pelleza.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.pelleza.net.HtSyEngine;
import com.pelleza.net.YwWXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/*
 * 处理微信支付完回调到应用
 */
public class WXPayListener implements IWXAPIEventHandler {
	private static volatile WXPayListener wxPayListener;
	private Context context = null;
	private WXPayCallback wxPayCallback;
	private WXPayListener(Context from){
		this.context = from; 
	}
	/**
	 * The context comes from the first call only; later arguments are ignored, and that context
	 * builds every dialog and toast.
	 */
	public static WXPayListener getInstance(Context from){
		if (wxPayListener == null) {
			synchronized (WXPayListener.class) {
				if(wxPayListener == null){
					wxPayListener = new WXPayListener(from);
				}
			}
		}
		return wxPayListener;
	}
	public void setWxPayCallback(WXPayCallback cb){
		wxPayCallback = cb;
	}
	@Override
	public void onReq(BaseReq req) {
		Log.w("HtSySDK", "onWxPayReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of any other type are ignored; for pay responses the entry activity is
		// finished before the result is reported.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			YwWXPayEntryActivity.finishInstance();
			String result = "";
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setPositiveButton("确定", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setTitle("支付提示");
			builder.setCancelable(false);
			switch (resp.errCode) {
			case -1:
				result = "支付失败，可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。";
				// With a pay result listener registered, only that listener is told and the switch
				// ends here, skipping the callback and the report below.
				if(HtSyBase.getInstance().getPayResultListener() != null){
					HtSyBase.getInstance().getPayResultListener().onPayFail(result);
					break;
				}
				if(wxPayCallback != null){
					wxPayCallback.onWxPayFail(result);
				}
				//上报后台用户已正常支付
				HtSyEngine.getInstance().onSuccessPay();
				break;
			case -2:
				result = "用户取消支付";
				if(wxPayCallback != null){
					wxPayCallback.onWxPayCancel();
				}
				if(HtSyBase.getInstance().getPayResultListener() != null){
					HtSyBase.getInstance().getPayResultListener().onPayCancel();
				}				
				break;

			case 0:
				result = "支付成功";
				if(HtSyBase.getInstance().getPayResultListener() != null){
					HtSyBase.getInstance().getPayResultListener().onPaySuccess();
				}else{
					if(wxPayCallback != null){
						wxPayCallback.onWxPaySuccess();
					}
				}
				//上报后台用户已正常支付
				HtSyEngine.getInstance().onSuccessPay();
				break;
			default:
				result = "未知错误码:" + resp.errCode;
				if(HtSyBase.getInstance().getPayResultListener() != null){
					HtSyBase.getInstance().getPayResultListener().onPayFail(result);
				}else{
					if(wxPayCallback != null){
						wxPayCallback.onWxPayFail(result);
					}
				}
				break;
			}
			
			builder.setMessage("微信支付结果: " + result);
			Toast.makeText(context, result,Toast.LENGTH_LONG).show();
			final AlertDialog dlg = builder.create();
			// When a pay result listener exists, the dialog is built but never shown, so the
			// isShowing check below also skips the timer.
			if(HtSyBase.getInstance().getPayResultListener() == null){
				dlg.show();
			}
			if (dlg != null && dlg.isShowing()) {
				// new Handler() binds to the calling thread's looper, so the dismissal is posted
				// on that thread 5000 ms later.
				final Handler handler = new Handler();
				final Runnable runnable = new Runnable() {
					@Override
					public void run() {
						dlg.dismiss();
					}
				};
				handler.postDelayed(runnable, 5000);
			}
		}
	}
}
