/*
 * Handles WeChat's reply to a login authorization as one shared handler. An approved SendAuth
 * response passes its code to LoginManager. Denial, cancellation or any other error code closes
 * YwWXEntryActivity, and the last case also shows a toast with the code.
 */
package com.pelleza.sdk;

import android.util.Log;
import android.widget.Toast;

import com.pelleza.net.HtSyLog;
import com.pelleza.net.YwWXEntryActivity;
import com.pelleza.sdk.base.login.LoginManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/*
 * 处理微信登录授权完回调到应用
 */
public class WXListener implements IWXAPIEventHandler {
	private static volatile WXListener wxListener;
	private WXListener(){}
	/**
	 * Uses the same lazy double-checked locking as the QQ listener, so every caller gets one
	 * instance.
	 */
	public static WXListener getInstance(){
		if (wxListener == null) {
			synchronized (WXListener.class) {
				if(wxListener == null){
					wxListener = new WXListener();
				}
			}
		}
		return wxListener;
	}
	@Override
	public void onReq(BaseReq req) {
		Log.w("HtSySDK", "onReqonReqonReqonReqonReq");
	}

	@Override
	public void onResp(BaseResp resp) {
    	// On ERR_OK the entry activity is not finished here, and a response that is not a
    	// SendAuth.Resp is ignored.
    	switch (resp.errCode) {  
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
			HtSyLog.w("onResp ERR_AUTH_DENIED");
        	Log.w("HtSySDK", "发送被拒绝");
        	YwWXEntryActivity.finishInstance();
            break;  
        case BaseResp.ErrCode.ERR_OK:  
        	if(resp instanceof SendAuth.Resp){  
                SendAuth.Resp authResp = (SendAuth.Resp) resp;  
                //用户同意  
                String code = authResp.code; 
                HtSyLog.w("codecodecodecode"+code);
                LoginManager.getInstance().doWxLogin(code);
    		}
            break;  
        case BaseResp.ErrCode.ERR_USER_CANCEL:
			HtSyLog.w("onResp ERR_USER_CANCEL ");
            Log.w("HtSySDK", "发送取消");
            YwWXEntryActivity.finishInstance();
            break;  
        default:
			HtSyLog.w("onResp default errCode "+resp.errCode);
            Toast.makeText(HtSyBase.getContext(), "微信返回错误码"+resp.errCode, Toast.LENGTH_SHORT).show();
            YwWXEntryActivity.finishInstance();
            break;  
    } 
	}
}
