/*
 * Connects the shared platform adapter to the Xiaomi game SDK. onCreate initialises MiCommplatform
 * with the configured app id and key, and the login, pay and exit calls made later depend on that
 * init having run. showSelectLogin starts the SDK login on a worker thread, and a success result
 * is passed through the handler. The handler then sends the uid and session to the backend via
 * onChannelLogin. Payment is delegated to MIUIPay with the current trade info, and logout goes
 * through a confirmation dialog and then the SDK exit flow.
 */
package com.pelleza.sdk.plat.miui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.pelleza.net.HtSyConfig;
import com.pelleza.net.HtSyLog;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.pay.PayBase;
import com.pelleza.sdk.plat.PlatAdapter;
import com.pelleza.xutils.http.RequestParams;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

public class MIUIAdapter extends PlatAdapter {
	public MIUIAdapter(String platName) {
		super(platName);
		platCode = "xiaomi";
	}

	@Override
	public void addLoginManner(Activity activity) {
	}

	@Override
	public boolean canAutoLogin() {
		return false;
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		HtSyLog.w("MiCommplatform.Init(activity, appInfo)");
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(HtSyConfig.getXiaomiAppId());
		appInfo.setAppKey(HtSyConfig.getXiaomiAppKey());
		MiCommplatform.Init(activity, appInfo);
	}

	@Override
	public void showSelectLogin() {
		closeDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				MiCommplatform.getInstance().miLogin(HtSyBase.getActivity(),
						new OnLoginProcessListener() {
							public void finishLoginProcess(int code,
									MiAccountInfo uidSession) {
								HtSyLog.w("MIUI登录码：" + code);
								// Only code 0 leads to a backend login. The cancel, in-progress
								// and failure codes, and any other value, are only logged, so no
								// failure callback comes from this path.
								if (code == -12) {
									HtSyLog.w("MIUI登录取消");
								} else if (code == -18006) {
									HtSyLog.w("MIUI登录中");
								} else if (code == -102) {
									HtSyLog.w("MIUI登录失败");
								} else if (code == 0) {
									HtSyLog.w("MIUI登录成功");
									loginSuccessCallbackOnMIUI(uidSession);
								} else {
									HtSyLog.w("MIUI登录失败");
								}
							}
						});
			}
		}).start();
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs the adapter. handleMessage runs there even though the login callback may
	 * arrive on the worker thread started in showSelectLogin.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			MiAccountInfo accountInfo = (MiAccountInfo) msg.obj;
			// A null account info sends nothing to the backend.
			if (accountInfo != null) {
				String open_id = accountInfo.getUid();
				String session_id = accountInfo.getSessionId();
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("open_id", open_id);
				params.addQueryStringParameter("session_id", session_id);
				onChannelLogin("user/xiaomi/login", params, 19);
			}
		};
	};

	private void loginSuccessCallbackOnMIUI(MiAccountInfo uidSession) {
		HtSyLog.w("MIUI Login Callback");
		// Message what is 0 and handleMessage does not check it; the account info travels as
		// msg.obj.
		handler.obtainMessage(0, uidSession).sendToTarget();
	}

	@Override
	public void wxLogin() {

	}

	@Override
	public void showPayView() throws InterruptedException {
		PayBase pay = new MIUIPay(HtSyBase.getContext());
		pay.pay(HtSyBase.getInstance().getTradeInfo());
	}

	public void onLogOut(final Activity activity) {
		super.onNormalLogout(activity, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button starts the SDK exit; any other button does nothing
				// here.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					MiCommplatform.getInstance().miAppExit(activity,
							new OnExitListner() {
								public void onExit(int code) {
									// super is called so the base logout runs, because this
									// class's own onChannelLogout would re-enter onLogOut and show
									// the dialog again.
									MIUIAdapter.super
											.onChannelLogout(activity);
								}
							});
				}
			}
		});
	}

	/**
	 * Overrides the base channel logout so every logout first passes through the confirmation
	 * dialog and the Xiaomi exit flow.
	 */
	protected void onChannelLogout(Activity activity) {
		onLogOut(activity);
	}
}
