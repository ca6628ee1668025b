/*
 * Adapter for the ht channel. It logs in through LoginManager's own selection screen, registers a
 * WX API client for WX login and chooses web or SDK payment from Check. When MarketChannel reports
 * the Toutiao channel, it starts AppLog at construction and reports a register event after a first
 * login.
 */
package com.pelleza.sdk.plat.yw;

import android.app.Activity;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.pelleza.net.HtSyConfig;
import com.pelleza.net.HtSyLog;
import com.pelleza.net.MarketChannel;
import com.pelleza.sdk.Check;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.base.data.UserInfo;
import com.pelleza.sdk.base.login.LoginManager;
import com.pelleza.sdk.plat.PlatAdapter;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class HtAdapter extends PlatAdapter {

  public HtAdapter(String platName) {
    super(platName);
    this.platCode = "ht";
    if (MarketChannel.isToutiao()) {
      // Any failure while starting AppLog is printed and swallowed, so the adapter is still
      // created, just without the reporting.
      try {
        InitConfig config = new InitConfig(HtSyConfig.getToutiaoAppId(), "ht");
        config.setUriConfig(0);
        config.setEnablePlay(true);
        AppLog.setEnableLog(false);
        AppLog.init(HtSyBase.getContext(), config);
        HtSyLog.w("头条初始化");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }


  @Override
  public void showSelectLogin() {
    LoginManager.getInstance().ywShowSelectLogin();
  }

  @Override
  public void addLoginManner(Activity act) {
    iwxapi = WXAPIFactory.createWXAPI(act, HtSyConfig.getWxAppId(), true);
    iwxapi.registerApp(HtSyConfig.getWxAppId());
  }


  @Override
  public void wxLogin() {
    // iwxapi is the client created in addLoginManner, so that must run first; when WX is not
    // installed or does not support the API, only a toast is shown.
    if (iwxapi.isWXAppInstalled() && iwxapi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT) {
      LoginManager.getInstance().wxLogin();
    } else {
      Toast.makeText(HtSyBase.getActivity(), "请先安装微信", Toast.LENGTH_SHORT).show();
    }
  }


  @Override
  public boolean alipayByWeb() {
    return !Check.supportSdkAlipay();
  }

  @Override
  public boolean wxpayByWeb() {
    return !Check.supportSdkWxpay();
  }


  @Override
  public void doLogin() {
    if (MarketChannel.isToutiao() && UserInfo.getCurrentUser().isFirstLogin) {
      GameReportHelper.onEventRegister(UserInfo.getCurrentUser().userType, true);
      HtSyLog.w("头条注册完成");
    }
  }

}
