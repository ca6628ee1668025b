/*
 * Connects the shared platform adapter to VivoUnionSDK. The SDK is initialised in onCreate, and
 * showing the login choice goes straight to the SDK login, whose auth token is exchanged with the
 * server through onChannelLogin. Payment is handed to VivoPay with the current trade info. Logout
 * first shows the SDK exit prompt and runs the base logout only once the user confirms. Auto login
 * is turned off, so every session goes through the SDK login.
 */
package com.pelleza.sdk.plat.vivo;

import android.app.Activity;

import com.pelleza.net.HtSyConfig;
import com.pelleza.net.HtSyLog;
import com.pelleza.net.HtSyTradeInfo;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.pay.PayBase;
import com.pelleza.sdk.plat.PlatAdapter;
import com.pelleza.xutils.http.RequestParams;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class VivoAdapter extends PlatAdapter {

  public VivoAdapter(String platName) {
    super(platName);
    this.platCode = "vivo";
  }

  @Override
  public void onCreate(Activity act) {
    super.onCreate(act);

    HtSyLog.w("VivoUnionSDK.initSdk(HtSyBase.getContext(), HtSyConfig.getVivoAppId(), BuildConfig.DEBUG);");
    VivoUnionSDK.initSdk(HtSyBase.getContext(), HtSyConfig.getVivoAppId(), false);
  }

  @Override
  public boolean canAutoLogin() {
    return false;
  }
  @Override
  public void showSelectLogin() {
    closeDialog();
    HtSyLog.w("closeDialog();");
    onVivoLogin();
  }

  @Override
  public void addLoginManner(final Activity act) {

  }

  @Override
  public void wxLogin() {

  }

  public void onVivoLogin() {

    VivoAccountCallback vivoAccountCallback = new VivoAccountCallback() {
      @Override
      public void onVivoAccountLogin(String userName, String openId, String authToken) {
          RequestParams params = new RequestParams();
          params.addQueryStringParameter("access_token", authToken);
          onChannelLogin("user/vivo/login", params, 18);

      }

      @Override
      public void onVivoAccountLogout(int logoutCode) {

      }

      @Override
      public void onVivoAccountLoginCancel() {

      }
    };
    // The callback is registered before login is started so that the login result reaches
    // onVivoAccountLogin; logout and cancel events have empty handlers, so nothing happens on
    // them.
    VivoUnionSDK.registerAccountCallback(HtSyBase.getActivity(),vivoAccountCallback);
    VivoUnionSDK.login(HtSyBase.getActivity());

  }

  @Override
  public void showPayView() throws InterruptedException {

    PayBase pay = new VivoPay(HtSyBase.getContext());
    HtSyTradeInfo info = HtSyBase.getInstance().getTradeInfo();
    pay.pay(info);
  }
  
  @Override
  protected void onChannelLogout(Activity act) {
    onLogOut(act);
  }

  public void onLogOut(final Activity act) {
    VivoExitCallback vivoExitCallback = new VivoExitCallback() {
      @Override
      public void onExitConfirm() {
        // Only the confirm path runs the base logout; cancelling the exit prompt keeps the current
        // session.
        VivoAdapter.super.onChannelLogout(act);
      }

      @Override
      public void onExitCancel() {

      }
    };
    VivoUnionSDK.exit(HtSyBase.getActivity(),vivoExitCallback);
  }

}
