/*
 * Runs the SDK's login dialog as a singleton: it builds one full-screen Dialog with a centred
 * frame, slides page views in and out of it, checks form input, sends login, register and bind
 * requests over HTTP, and turns the server's reply into a UserInfo that is saved and handed to the
 * game's HtSyAuthListener. Control usually runs login() → priDologin() → initAll() → checkLogin(),
 * which either auto-logs-in or asks the platform adapter for a select page. Forms feed
 * startOauth(), whose YwRequestCallBacks parses the reply through DataRequest and calls doLogin(),
 * then completeLogin() and backToGame(). Much state is static (mDialog, mContext, mUserInfo,
 * mUserManager) and is shared by every caller. clearVar() drops the page views when the dialog is
 * dismissed, so initAll() must run before any page is shown.
 */
package com.pelleza.sdk.base.login;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelleza.net.DebugUtil;
import com.pelleza.net.DialogError;
import com.pelleza.net.HtSyAuthListener;
import com.pelleza.net.HtSyConfig;
import com.pelleza.net.HtSyException;
import com.pelleza.net.HtSyLog;
import com.pelleza.net.HtSyLogoutListener;
import com.pelleza.net.YwWXEntryActivity;
import com.pelleza.sdk.ApiServer;
import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.EventLog;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.HtSyNetConfig;
import com.pelleza.sdk.TimeLog;
import com.pelleza.sdk.Utility;
import com.pelleza.sdk.base.ViewPay;
import com.pelleza.sdk.base.ctrl.HealthGameManager;
import com.pelleza.sdk.base.data.AccountDataHelper;
import com.pelleza.sdk.base.data.AppInfo;
import com.pelleza.sdk.base.data.OverSeasAccountDataHelper;
import com.pelleza.sdk.base.data.OverSeasUserGameDataHelper;
import com.pelleza.sdk.base.data.UserGameDataItem;
import com.pelleza.sdk.base.data.UserInfo;
import com.pelleza.sdk.base.network.tool.CheckData;
import com.pelleza.sdk.base.network.tool.NetWorkCheckAPI;
import com.pelleza.sdk.base.network.tool.NetworkDetectionTool;
import com.pelleza.sdk.base.ui.Config;
import com.pelleza.sdk.base.ui.HtSyWebView;
import com.pelleza.sdk.base.ui.LoadingProvider;
import com.pelleza.sdk.base.ui.SdkDialog;
import com.pelleza.sdk.base.ui.ViewBackRechange;
import com.pelleza.sdk.base.util.LogUtil;
import com.pelleza.sdk.base.util.MailInfoPlistUtil;
import com.pelleza.sdk.base.util.MsgUtil;
import com.pelleza.sdk.base.util.NetUtil;
import com.pelleza.sdk.base.util.TextUtil;
import com.pelleza.sdk.base.util.UserLogManager;
import com.pelleza.sdk.pay.xinma.YwXinMaGetPayConfig;
import com.pelleza.sdk.plat.PlatAdapter;
import com.pelleza.sdk.plat.oppo.OppoAdapter;
import com.pelleza.xutils.HttpUtils;
import com.pelleza.xutils.exception.HttpException;
import com.pelleza.xutils.http.RequestParams;
import com.pelleza.xutils.http.ResponseInfo;
import com.pelleza.xutils.http.callback.RequestCallBack;
import com.pelleza.xutils.http.client.HttpRequest;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.ysdk.api.YSDKApi;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reached through getInstance(); it implements LoadingProvider so other components can
 * raise or clear the same loading overlay that blocks the back key here.
 */
@SuppressWarnings("deprecation")
public class LoginManager implements LoadingProvider{

	/***********调用类型****************/
	/**调用登录**/
	protected final static int CALL_LOGIN=1;

	/**切换账号**/
	protected final static int CALL_SWITCH_USER=2;

	/**临时用户绑定**/
	protected final static int CALL_BIND_TEMP=3;

	/**支付**/
	protected final static int CALL_PAY=4;

	/**客服**/
	protected final static int CALL_CUSTOMER_SERVICE=5;

	/**账号管理**/
	protected final static int CALL_ACCOUNT=6;

	/******* 调用的action *********/

	/**登录**/
	protected final static int ACTION_LOGIN_NAME=1;

	/**临时用户登录**/
	protected final static int ACTION_LOGIN_TEMP=2;

	/**自动登录**/
	protected final static int ACTION_LOGIN_AUTO=3;

	/**注册**/
	protected final static int ACTION_REG_NAME=4;

	/**qq登录**/
	protected final static int ACTION_LOGIN_QQ=5;

	/**微信登录**/
	public final static int ACTION_LOGIN_WX=6;

	/**绑定*/
	protected final static int ACTION_BIND_LOGIN=7;

	/**绑定和注册**/
	protected final static int ACTION_BIND_REG=8;

	/**重置密码**/
	protected final static int ACTION_FORGOT_PWD=9;

	/**重复发送找回密码邮件**/
	protected static final int ACTION_FORGOT_PWD_REPEAT=10;

	/**账号管理的页面**/
	protected static final int ACTION_ACCOUNT=11;

	/**注册协议**/
	protected static final int ACTION_REGISTER_PROTOCOL=12;

	/**欢迎回来**/
	protected static final int ACTION_WELCOME_BACK=13;

	/**手机号注册或登录**/
	protected static final int ACTION_LOGIN_PHONE = 14;

	/**修改密码*/
	protected static final int ACTION_CHANGE_PW=15;

	/**实名认证**/
	protected static final int ACTION_Certification=16;

	/**oppo平台**/
	public static final int ACTION_OPPO_LOGIN=17;

	/**vivo平台**/
	public static final int ACTION_VIVO_LOGIN=18;

	/**miui平台**/
	public static final int ACTION_MIUI_LOGIN=19;

	/**emui平台**/
	public static final int ACTION_EMUI_LOGIN = 20;

	/**bilibili平台**/
	public static final int ACTION_BILIBILI_LOGIN = 21;

	/**风险提示**/
	protected static final int ACTION_HINT = 22;

	private static PlatAdapter platAdapter;

	/**
	 * Public flag for the G login path. onClickWxSubmit and the help dialog set it to
	 * ACTION_LOGIN_WX, and the welcome-back TYPE_G branch sets it to ACTION_BIND_LOGIN.
	 */
	public static int mGLoginType = 0;

	/**
	 * Public flag for the FB login path. The welcome-back TYPE_FB branch sets it to
	 * ACTION_BIND_LOGIN, and the help dialog's positive button sets it to ACTION_LOGIN_QQ.
	 */
	public static int mFBLoginType = 0;

	/**
	 * 非新用户
	 */
	protected static final String NOT_NEW_USER = "0";

	/**
	 * 临时用户
	 */
	protected static final String TEMP_USER = "TMP";

	/**
	 * facebook绑定
	 */
	private static final int TEMP_ACCOUNT_BIND_FB = 2003;

	/**
	 * google绑定
	 */
	private static final int TEMP_ACCOUNT_BIND_GG = 2004;

	private static String CONFIG_VERSION = "config_version";
	/**
	 * Preference keys read through MailInfoPlistUtil.getFromPref. CONFIG_MAILINFO is expected to
	 * hold a JSON object keyed by mail domain, and CONFIG_GLOBAL one whose first value is a URL
	 * template containing ${query_word}.
	 */
	private static String CONFIG_GLOBAL = "config_global";
	private static String CONFIG_MAILINFO = "config_mailinfo";

	//当前页面类型
	public static int mCurrentPageType = 0;

	/**
	 * Bundle that getBundleForGame builds inside doLogin; backToGame passes it to the game's
	 * loginCallback only when the play-time check allows play.
	 */
	public Bundle loginResult;

	private ViewYybLogin yybLogin;

	/**
	 * Records which entry point opened the dialog (one of the CALL_ constants). onKeyListener
	 * reads it to decide whether a back press cancels at once, needs a double press, or is
	 * swallowed.
	 */
	private int mCallType = 0;

	//layout
	private FrameLayout mLayoutAll = null;
	/**
	 * Root content of mDialog. It holds a screen-sized wrapper, which holds mLayoutAll; mLayoutAll
	 * stacks mLayoutDialog (the pages) under mLayoutPop (loading and switch-user overlays).
	 */
	private ViewGroup mLayoutBackGround = null;

	/**
	 * Overlay layer, added after mLayoutDialog so it draws on top. Its visibility also serves as
	 * the "loading is showing" flag read by isShowingLoading.
	 */
	private FrameLayout mLayoutPop = null;
	private FrameLayout mLayoutDialog = null;

	//弹出views
	private ViewBase mCurView = null;
	private ViewLogin mViewLogin = null;	//登录界面
	private ViewLog mViewLog = null;	//选择登录界面
	private ViewPay mViewPay = null;	//支付界面
	private ViewBackRechange mViewBackRechange = null;	//返回充值界面
	private ViewAlipayWeb mViewAliPayWeb = null; //支付宝支付界面

	private ViewLogin mViewRegName = null;	//注册界面
	private ViewPhoneRegister mViewPhoneRegister = null;	//手机注册界面
	private ViewChangePwd mViewChangePwd = null; // 修改密码界面
	private ViewNameAuth mViewNameAuth=null; //实名认证页面

	private ViewForgetPsd mViewforgotPwd = null;	//忘记密码界面
	private ViewForgetPsd mViewforgotPwdRepeat = null;

	private ViewWelBack mViewWelBack = null;	//欢迎回来
	private ViewVerificationCode mViewVerificationCode = null;	//输入验证码页面
	private ViewAutoLogin mViewAutoLogin = null;	//自动登录
	private ViewLogin mViewBindLogin = null;	//绑定登录界面
	private ViewLogin mViewBindReg = null;	//绑定注册界面(临时用户)
	private ViewBind mViewTempUserBindReg = null;	//临时用户注册界面
	private ViewCustomerService mViewService = null;	//客服界面
	private ViewAccount mViewAccount = null;	//账号管理界面
	private ViewBulletin mViewBulletin = null;	//公告渠道
	private ViewHint mViewHint = null;	//风险提示页面
	private ViewLoading mViewLoading = null;	//loading页面
	private ViewSwitchUser mViewSwitchUser = null;	//切换账号

	/**
	 * mHtSyAuthListener is the game's callback, set by priDologin and bindTmpAccount.
	 * mHtSyBindAccountListener is recreated in doLogin, and its onCancel finishes the login
	 * through completeLogin.
	 */
	private volatile HtSyAuthListener mHtSyAuthListener = null;	//授权接口
	private volatile HtSyBindAccountListener mHtSyBindAccountListener = null; //绑定接口

	/**
	 * Set from the submit type by the login and forgot-password listeners. sendEmail's success
	 * branch compares it with ACTION_FORGOT_PWD to choose between opening the repeat-send page and
	 * showing a plain toast.
	 */
	private int loginType = ACTION_FORGOT_PWD;
	/**
	 * Candidate for auto-login, filled by checkLogin from the temp preference slot first and the
	 * normal slot second. It keeps its old value when both slots are empty.
	 */
	public UserInfo autoUser = null;	//自动登录使用的user
	private DialogInterface.OnDismissListener onDismissListener = null;
	/**
	 * Set by switchAccount and consumed once by checkLogin, so the login that follows a switch
	 * shows the select page instead of auto-logging-in.
	 */
	private Boolean isSwitchAccount = false;
	/**
	 * Time of the last priDologin; login() refuses a new call within 2000 ms while a dialog
	 * exists.
	 */
	private long mLastLoginTime = 0; //最后一次执行login接口的时间

	private TopLineView mTopLineView = null;
	/**
	 * Set true by hideAuto and false by showAuto.
	 */
	private boolean hasCancelAuto = false;

	private boolean showLoginEnableBackBtn = false;

	/**
	 * True while a slide between pages runs. showNextViewAnim and showBack ignore requests while
	 * it is set; it is cleared by requestFocus's delayed task, or at once when no animation is
	 * played.
	 */
	private boolean isAniming = false;

	private static Class<?> mBaseClass;
	private static Object mLibrary;
	/**
	 * Time of the previous back press in the CALL_LOGIN flow, used for the 1000 ms double-press
	 * check.
	 */
	private long mLastClickBackTime = 0;

	/**
	 * Back-key handler for the dialog. The dialog is not cancelable, so this is the only way back
	 * presses are handled. Only ACTION_UP does anything, and it always consumes the event;
	 * ACTION_DOWN falls through and returns false.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if(keyCode==KeyEvent.KEYCODE_BACK) {
				int action = event.getAction();
				if(action==KeyEvent.ACTION_UP) {
					// While loading is shown, a back press is swallowed so the pending request
					// cannot be abandoned halfway.
					if(isShowingLoading()) return true;
					/**判断是否为登录页面**/
					if(mCallType==CALL_BIND_TEMP||mCallType==CALL_SWITCH_USER) {
						// In the bind and switch flows a single press cancels every pending login
						// request and reports onCancel to the game.
						RequestCallBackLogin.cancelAll();
						//回调接口执行onCancel
						if(mHtSyAuthListener!=null)
							mHtSyAuthListener.onCancel();
						return true;
					}
					else if(mCallType==CALL_LOGIN) {
						// Double press: the first press at 5000 ms only records the time; a second
						// at 5600 ms (600 < 1000) cancels the requests, clears mUserInfo and
						// reports onCancel. A press at 6200 ms would instead record the time
						// again.
						if(System.currentTimeMillis()-mLastClickBackTime<1000) {
							RequestCallBackLogin.cancelAll();
							mUserInfo = null;
							if(mHtSyAuthListener!=null)
								mHtSyAuthListener.onCancel();
							return true;
						}
						else mLastClickBackTime = System.currentTimeMillis();
					}
					// In other call types (pay, customer service, account) back is consumed with
					// no effect; their pages provide their own back buttons.
					return true;
				}
			}
			return false;
		}
	};

	/**
	 * Back button on the pages: returns to the page recorded with setFrom when the current page
	 * was pushed.
	 */
	private View.OnClickListener onClickBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showBack();
		}
	};

	/**
	 * Back handler for the pay pages. It asks the platform adapter to show the leave-recharge
	 * confirmation; an InterruptedException is only printed.
	 */
	private View.OnClickListener onBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				HtSyBase.getPlatAdapter().showBackRechangeView();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * "Leave" on the recharge confirmation closes the whole dialog; "continue" below just steps
	 * back one page.
	 */
	private View.OnClickListener onLeaveRechange = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			LoginManager.getInstance().closeDialog();
		}
	};

	private View.OnClickListener onContinueRechange = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showBack();
		}
	};



	/**
	 * Shared by every ViewLogin and ViewLog page (login, select, bind-login, bind-register). The
	 * type passed to onClickSubmit selects the flow.
	 */
	private ViewLogin.OnViewLoginListener mOnViewLoginListener = new ViewLogin.OnViewLoginListener() {
		TempUserManager tempUserManager = null;
		int clickTitleCnt=0;
		@Override
		public void onClickWxSubmit(ViewLogin viewLogin, int type) {
			mGLoginType = ACTION_LOGIN_WX;
			wxLogin();
		}

		@Override
		public void onClickSubmit(ViewLogin viewLogin, int type, String name, String psw) {
			// Stored before branching so sendEmail's reply handler knows whether this was the
			// first forgot-password send.
			loginType = type;
			// The terms link is handled before the agreement check so the terms can be read before
			// the box is ticked. Every other action requires the box to be ticked.
			if(type == ACTION_REGISTER_PROTOCOL){
				String protocolUrl = HtSyNetConfig.mMobileSite + "page/user_agreement.html ";
				HtSyWebView webView = new HtSyWebView(mContext, protocolUrl, null, null);
				webView.showBillingWebView("PROTOCOL", BaseLanguageUtils.getValue("服务条款"));
			}else if(viewLogin.isCheck()==false){
				MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请先阅读并接受会员规章和隐私协议"));
			}else if(type==ACTION_FORGOT_PWD){
				if (TextUtil.isEmpty(name)) {
					MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请输入" + HtSyConfig.getCompanyName() + "手游会员账号"));
					viewLogin.inputBarUser.edtInput.requestFocus();
				} else {
					showLoading(BaseLanguageUtils.getValue("正在发送信件"));
					sendEmail(name);
				}
			}else if(type==ACTION_FORGOT_PWD_REPEAT){
				showLoading(BaseLanguageUtils.getValue("正在发送信件"));
				sendEmail(mCurrentUserName);
			}else {
				if (TextUtil.isEmpty(name)) {
					MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请输入用户名或邮箱"));
					viewLogin.inputBarUser.edtInput.requestFocus();
				} else {
					// Auto type logs in with the saved autoLoginStr of the named account, so no
					// password is checked.
					if(type==ACTION_LOGIN_AUTO){
						doAutoLoginByUsername(name);
					} else if (TextUtil.isEmpty(psw)) {
						MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请输入密码"));
						viewLogin.inputBarPwd.edtInput.requestFocus();
					} else if (checkPsw(psw) == false) {
						if(mCurrentPageType == ViewLogin.TYPE_REG){
							EventLog.record(mContext,"reg_30","reg_name_check_psw_failed","");
						} else {
							EventLog.record(mContext,"login_03","login_check_psw_failed","");
						}
						MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请输入6-32位密码"));
						viewLogin.inputBarPwd.edtInput.requestFocus();
					} else {
						// The keyboard is closed before the loading overlay covers the form.
						hideImm(viewLogin.inputBarPwd.edtInput);
						LoginTag tag = new LoginTag();
						tag.name = name;
						tag.psw = psw;
						String msg = null;
						if (type == ViewLogin.TYPE_REG) {
							EventLog.record(mContext, "reg_33", "reg_name_click_submit", "");
							tag.action = ACTION_REG_NAME;
							msg = BaseLanguageUtils.getValue("注册中...");
						} else if (type == ViewLogin.TYPE_BIND_LOGIN || type == ViewLogin.TYPE_BIND_REG) {
							tag.action = (type == ViewLogin.TYPE_BIND_LOGIN) ? ACTION_BIND_LOGIN : ViewLogin.TYPE_BIND_REG;
							if (type == ViewLogin.TYPE_BIND_LOGIN) {
								msg = BaseLanguageUtils.getValue("登录并绑定中...");
							} else {
								msg = BaseLanguageUtils.getValue("注册并绑定中...");
							}
							// Binding needs a logged-in temp account. In any other case tag and
							// msg are nulled, so neither the overlay nor a request starts and only
							// the toast shows.
							if (getUser().isAvailable() == false) {
								tag = null;
								msg = null;
								MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请先登录"));
							} else if (getUser().isTempAccount() == false) {
								tag = null;
								msg = null;
								MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("该账号无需绑定"));
							} else {
								// These fields carry the temp account into startOauth, which sends
								// them as game_user, need_bind and game_bind_suid.
								tag.game_user = getUser().username;
								tag.need_bind = "1";
								tag.game_bind_suid = getUser().userId;
							}
						} else {
							tag.action = ACTION_LOGIN_NAME;
							msg = BaseLanguageUtils.getValue("登录中...");
						}
						if (msg != null)
							showLoading(msg);

						if (tag != null) {
							startOauth(tag);
						}
					}
				}
			}
		}

		@Override
		public void onClickReg(ViewLogin viewLogin) {
			// The "register" link toggles between the two bind pages: from bind-register it opens
			// bind-login, and from bind-login it steps back.
			if (viewLogin.getType() == ViewLogin.TYPE_BIND_REG) {
				showBindLogin();
			} else if(viewLogin.getType()==ViewLogin.TYPE_BIND_LOGIN){
				showBack();
			}else {
				showRegName();
			}
		}

		@Override
		public ArrayList<UserInfo> onGetUserList(ViewLogin viewLogin) {
			return getUserList();
		}

		// Resets the user-list cache so the next getUserList rereads storage. If the deleted user
		// is the one in the normal auto-login slot (userId compared case-insensitively), that slot
		// is cleared too.
		@Override
		public void onDeleteUser(ViewLogin viewLogin, UserInfo user) {
			hasGetUserList=false;
			if(user!=null){
				mUserManager.delUserFromSDCard(user);
				UserInfo userAuto=mUserManager.getUserFromPref(UserManager.TYPE_NORMAL);
				if (userAuto!=null  && (user.userId+"").equalsIgnoreCase(userAuto.userId)) {
					mUserManager.saveUserToPref(null,UserManager.TYPE_NORMAL);
				}
			}
		}

		@Override
		public void onClickUser(ViewLogin viewLogin, UserInfo user) {
		}

		@Override
		public void onLongClickSubmit() {
		}
		@Override
		public void onLongClickTitle() {
			NetworkDetectionTool.getInstance().show(mContext);
		}

		@Override
		public void onLongClickTemp() {
		}
		@Override
		public void onLongClickIconUser() {
		}
		@Override
		public void onLongClickIconPsw() {
		}
		@Override
		public void onEnterMailBox(ViewLogin viewLogin, String mail, int pageType) {
			EventLog.record(mContext, "pwd_08", "pwd_hint_login_email_btn_clicked", "");
			MailInfoPlistUtil plistUtil = new MailInfoPlistUtil(mContext);
			String mailListJson = plistUtil.getFromPref(mContext, CONFIG_MAILINFO);
			String mailUrl = "http://www.126.com/";
			try {
				JSONObject json = new JSONObject(mailListJson);
				String mailTail = "";
				if(mail!=null&&mail.contains("@")){
					mailTail = mail.split("@")[1];
				}
				if(json.has(mailTail)){
					mailUrl = json.getString(mailTail);
				}else {
					String globalJson = plistUtil.getFromPref(mContext, CONFIG_GLOBAL);
					JSONObject json1 = new JSONObject(globalJson);
					if(json1 != null){
						mailUrl = json1.getString(json1.keys().next());
						mailUrl = mailUrl.replace("${query_word}", mailTail);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			DebugUtil.dev("mailUrl","mailUrl:" + mailUrl);
			// The web view reports a login back through LoginHtSyAuthListenerImpl, which calls
			// doLogin with the returned Bundle.
			HtSyWebView webView = new HtSyWebView(mContext, mailUrl, new LoginHtSyAuthListenerImpl(), mHtSyBindAccountListener);
			webView.showBillingWebView("", BaseLanguageUtils.getValue("信箱登录"));
		}

		@Override
		public void onClickForgetPwd() {
			showForgotPwdView();
		}

		// Guest login is gated by the same agreement checkbox as name login.
		@Override
		public void onClickTemp(ViewLogin viewLogin) {
			if (viewLogin.isCheck() == false) {
				MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请先阅读并接受会员规章和隐私协议"));
			} else {
				tempLogin();
			}
		}

		@Override
		public void onPhoneLogin(ViewLogin viewLogin, int type) {
			showPhoneRegisterView(false);
		}

		@Override
		public void onChangePwd(ViewLogin viewLogin, int type) {
			showChangePwdView();
		}

		// Hidden diagnostics: every fifth tap on the login title opens showAppInfo (taps 5, 10,
		// 15…), and a tap on the register title resets the count.
		@Override
		public void onClickTitleLogin() {
			clickTitleCnt++;
			if(clickTitleCnt%5==0) {
				showAppInfo();
			}
		}

		@Override
		public void onClickTitleReg() {
			clickTitleCnt = 0;
		}
	};

	/**
	 * Listener for the temp-account bind page (ViewBind). It repeats the name and password checks
	 * of the login form, always submits as ACTION_BIND_REG, and needs a logged-in temp account.
	 */
	private ViewBind.OnViewBindListener mOnViewBindListener = new ViewBind.OnViewBindListener() {

		@Override
		public void onClickSubmit(ViewBind viewBind, int type, String name, String psw) {

			if(type == ACTION_REGISTER_PROTOCOL){
				String protocolUrl = HtSyNetConfig.mMobileSite + "page/user_agreement.html";
				HtSyWebView webView = new HtSyWebView(mContext, protocolUrl, null, null);
				webView.showBillingWebView("PROTOCOL", BaseLanguageUtils.getValue("服务条款"));
			}else if(viewBind.isCheck()==false){
				MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请先阅读并接受会员规章和隐私协议"));
			}else if (TextUtil.isEmpty(name)) {
				MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请输入用户名或邮箱"));
				viewBind.inputBarUser.edtInput.requestFocus();
			} else {
				if (TextUtil.isEmpty(psw)) {
					MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请输入密码"));
					viewBind.inputBarPwd.edtInput.requestFocus();
				} else if (checkPsw(psw) == false) {
					MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请输入6-32位密码"));
					viewBind.inputBarPwd.edtInput.requestFocus();
				} else {
					hideImm(viewBind.inputBarPwd.edtInput);
					LoginTag tag = new LoginTag();
					tag.name = name;
					tag.psw = psw;
					tag.action = ACTION_BIND_REG;
					String msg = null;
					msg = BaseLanguageUtils.getValue("登录并绑定中...");
					if (getUser().isAvailable() == false) {
						tag = null;
						msg = null;
						MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请先登录"));
					} else if (getUser().isTempAccount() == false) {
						tag = null;
						msg = null;
						MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("该账号无需绑定"));
					} else {
						tag.game_user = getUser().username;
						tag.need_bind = "1";
						tag.game_bind_suid = getUser().userId;
					}
					if (msg != null)
						showLoading(msg);

					if (tag != null)
						startOauth(tag);
				}
			}
		}

		@Override
		public void onBackClick() {
			showBack();
		}


	};

	private TempUserManager tempUserManager = null;

	/**
	 * Listener for both forgot-password pages. A submit sends the reset mail; the mailbox link
	 * resolves a URL the same way as the login page does.
	 */
	private ViewForgetPsd.OnViewForgetPsdListener mOnViewForgetPsdListener = new ViewForgetPsd.OnViewForgetPsdListener() {

		@Override
		public void onClickSubmit(ViewForgetPsd viewForgetPsd, int type, String name, String psw) {
			// Recorded so sendEmail can open the repeat page only after the first send.
			loginType = type;
			if (TextUtil.isEmpty(name)) {
				MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请输入" + HtSyConfig.getCompanyName() + "手游会员账号"));
				viewForgetPsd.inputBarUser.edtInput.requestFocus();
			} else {
				showLoading(BaseLanguageUtils.getValue("正在发送信件"));
				sendEmail(name);
			}
		}

		@Override
		public void onEnterMailBox(ViewForgetPsd viewForgetPsd, String mail, int pageType) {
			MailInfoPlistUtil plistUtil = new MailInfoPlistUtil(mContext);
			String mailListJson = plistUtil.getFromPref(mContext, CONFIG_MAILINFO);
			String mailUrl = "http://www.126.com/";
			try {
				JSONObject json = new JSONObject(mailListJson);
				String mailTail = "";
				if(mail!=null&&mail.contains("@")){
					mailTail = mail.split("@")[1];
				}
				if(json.has(mailTail)){
					mailUrl = json.getString(mailTail);
				}else {
					String globalJson = plistUtil.getFromPref(mContext, CONFIG_GLOBAL);
					JSONObject json1 = new JSONObject(globalJson);
					if(json1 != null){
						mailUrl = json1.getString(json1.keys().next());
						mailUrl = mailUrl.replace("${query_word}", mailTail);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HtSyWebView webView = new HtSyWebView(mContext, mailUrl, new LoginHtSyAuthListenerImpl(), mHtSyBindAccountListener);
			webView.showBillingWebView("", BaseLanguageUtils.getValue("信箱登录"));
		}

	};

	/**
	 * Cache flag for getUserList; it is reset by user deletion, both logout variants and clearVar
	 * so the list is reread.
	 */
	private boolean hasGetUserList = false;

	/**
	 * Dispatches the welcome-back page buttons. The FB and G branches only set the public flags,
	 * TYPE_CONTINUE finishes the login, and TYPE_SWITCH needs mUserInfo to be non-null because it
	 * reads its userType.
	 */
	private ViewWelBack.OnViewWelBackListener mOnViewWelBackListener = new ViewWelBack.OnViewWelBackListener() {
		@Override
		public void doSubmit(int type) {
			if (type == ACTION_BIND_REG) {
				showBindReg();
			} else if (type == ACTION_BIND_REG) {
				showTempUserBindReg();
			} else if (type == ViewWelBack.TYPE_CONTINUE) {
				completeLogin();
			} else if (type == ViewWelBack.TYPE_FB) {
				mFBLoginType = ACTION_BIND_LOGIN;
			} else if (type == ViewWelBack.TYPE_G) {
				mGLoginType = ACTION_BIND_LOGIN;
			} else if (type == ViewWelBack.TYPE_SWITCH) {
				UserLogManager.getInstance().sendLog("015_切换账号自动登录");
				LoginManager.getInstance().showHint(mUserInfo.userType, true);
			} else if (type == ViewWelBack.TYPE_TITLE) {
				NetworkDetectionTool.getInstance().show(mContext);
			}
		}
	};

	/**
	 * Resubmits the request that asked for a captcha. The tag stored on the view is copied and
	 * only the copy gets the entered code, so the stored tag is left unchanged.
	 */
	private ViewVerificationCode.OnViewVerificationCode mOnViewVerificationCode = new ViewVerificationCode.OnViewVerificationCode() {
		@Override
		public void onSubmit(String code) {
			LoginTag tag = (LoginTag) mViewVerificationCode.getTag();
			String msg = "";
			if (tag.action == ACTION_REG_NAME) {
				msg = BaseLanguageUtils.getValue("注册中...");
			} else if (tag.action == ACTION_LOGIN_NAME || tag.action == ACTION_LOGIN_TEMP || tag.action == ACTION_LOGIN_AUTO) {
				msg = BaseLanguageUtils.getValue("登录中...");
			} else if (tag.action == ACTION_BIND_REG) {
				msg = BaseLanguageUtils.getValue("注册并绑定中...");
			} else if (tag.action == ACTION_BIND_LOGIN) {
				msg = BaseLanguageUtils.getValue("登录并绑定中...");
			}
			showLoading(msg);
			LoginTag tag2 = new LoginTag(tag);
			tag2.captcha = code;
			startOauth(tag2);
		}
	};

	/**
	 * True while an auto-login request is in flight; startOauth and doLogin reset it.
	 */
	private boolean isAutoLogin = false;

	/**
	 * Carries one request's inputs from the form into startOauth and on to the HTTP callback,
	 * which reads action and name to handle the reply. The copy constructor gives default values
	 * when passed null.
	 */
	private class LoginTag {
		int action = 0;
		String name=null;
		String psw=null;
		String captchaId = null;
		String captchaUrl = null;
		String captcha = null;
		String smsCode = null;
		String game_user = null;
		String need_bind = null;
		String game_bind_suid = null;
		LoginTag(){}
		LoginTag(LoginTag tag){
			if(tag!=null){
				action = tag.action;
				name=tag.name;
				psw=tag.psw;
				captchaId = tag.captchaId;
				captchaUrl = tag.captchaUrl;
				captcha = tag.captcha;
				smsCode = tag.smsCode;
				game_user = tag.game_user;
				need_bind = tag.need_bind;
				game_bind_suid = tag.game_bind_suid;
			}
		}
	}



	/**
	 * Static shared state: the singleton, the main and the separate transparent dialog, the
	 * context they were built with, and the parsed app info.
	 */
	private static LoginManager mLoginCtrl=null;
	private static Dialog mDialog=null;
	private static Dialog mYybDialog=null;
	public static Context mContext=null;
	public static AppInfo mAppInfo = null;

	/**
	 * Current logged-in user. getUser() wraps it, isLogin() checks it, and offLine and logout
	 * clear it.
	 */
	private static UserInfo mUserInfo=null;
	private static UserManager mUserManager=null;
	private static ArrayList<UserInfo> mUserList=null;

	/**
	 * Name taken from the login field when the user chooses to recover a password. It prefills the
	 * forgot page and is the address used by the repeat-send action.
	 */
	public static String mCurrentUserName = "";

	private final static String TAG="HtSySDK"+LoginManager.class.getSimpleName();

	protected static String WRITE_EXTERNAL_STORAGE_PERMISSION = "sdcard_permission";

	private static String INVALID_TOKEN="invalid_token";

	/**
	 * Preference file holding the login counter, the "ever logged in" flag and the
	 * storage-permission flag.
	 */
	private static String PREFER_FILE = "user_stat";
	protected static String PREFER_KEY_LOGIN_CNT = "login_count";
	protected static String PREFER_KEY_EVER_LOGIN = "login_ever";

	/**
	 * Lazily creates the single instance the first time it is called; later calls return the same
	 * object.
	 */
	public static LoginManager getInstance(){
		if(mLoginCtrl==null){
			mLoginCtrl=new LoginManager();
		}
		return mLoginCtrl;
	}

	private LoginManager(){

	}
	private String errorMsg;

	/**
	 * Returns "" rather than null when there is no auto-login user or string.
	 */
	public String getAutoLoginStr(){
		return autoUser!=null&&autoUser.autoLoginStr!=null?autoUser.autoLoginStr:"";
	}

	/**
	 * Never returns null. When nobody is logged in it returns a new empty UserInfo on each call,
	 * so anything written to that object is not kept.
	 */
	public UserInfo getUser(){
		return mUserInfo==null?new UserInfo():mUserInfo;
	}

	public void setUser(UserInfo user) {
		mUserInfo = user;
	}

	/**
	 * Removes the pages, dismisses the dialog if it is showing, which triggers clearVar through
	 * the dismiss listener, and drops the reference so show() does nothing until initAll builds a
	 * new dialog.
	 */
	public void dismiss() {
		hideAllDialog();
		if (mContext != null && mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		mDialog = null;
	}

	public void show() {
		if (mContext != null && mDialog != null && !mDialog.isShowing())
			mDialog.show();
	}

	public boolean isShowDialog() {
		return mContext != null && mDialog != null && mDialog.isShowing();
	}

	/**
	 * Drops the page views and the user-list cache so the next initAll builds fresh pages; called
	 * from the dialog's dismiss listener and before each new login.
	 */
	public void clearVar(){
		if(mLayoutDialog!=null)
			mLayoutDialog.removeAllViews();
		mLayoutAll = null;
		mLayoutBackGround = null;
		mLayoutDialog = null;
		mCurView = null;
		mViewLogin = null;
		mViewLog = null;
		mViewRegName = null;
		mViewWelBack = null;
		mViewService = null;
		mViewAccount = null;
		mViewBulletin = null;
		mViewHint = null;
		mViewVerificationCode = null;
		mViewAutoLogin = null;
		mViewBindLogin = null;
		mViewBindReg = null;
		mViewSwitchUser = null;
		mTopLineView = null;
		mLastClickBackTime = 0;
		mUserList=null;
		hasGetUserList = false;
	}

	public void initAll(Context context){
		initAll(context,null);
	}

	/**
	 * Order matters: the data helpers and UserManager must exist before checkLogin reads saved
	 * users, and setContentView needs both initDialog and initViews to have run.
	 */
	public void initAll(Context context,DialogInterface.OnDismissListener dismissListener) {
		mContext = context;
		this.onDismissListener=dismissListener;

		Config.init(context);
		AccountDataHelper.init(context);
		OverSeasAccountDataHelper.init(context);
		OverSeasUserGameDataHelper.init(context);
		mAppInfo= AppInfo.getDefault(context);
		mUserManager=new UserManager(context);
		initDialog(context);
		initViews(context);
		mDialog.setContentView(mLayoutBackGround);

		mLayoutBackGround.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideImm();
			}
		});
		errorMsg = BaseLanguageUtils.getValue("登录失败，请重新登录");
	}

	/**
	 * The dialog cannot be cancelled by back or an outside touch, so onKeyListener alone handles
	 * back. Dismissal first clears the views, then forwards to the caller's listener.
	 */
	public void initDialog(Context context) {
		mDialog = SdkDialog.getDialog(context);
		mDialog.setOnKeyListener(onKeyListener);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				clearVar();
				if (onDismissListener != null) onDismissListener.onDismiss(dialog);
			}
		});
		mDialog.getWindow().setWindowAnimations(0);
	}

	/**
	 * Builds the view tree. mLayoutAll gets the fixed frame size for the screen's orientation,
	 * centred in a wrapper that always takes the larger screen side as its width. Example: on a
	 * 1080×1920 portrait screen the wrapper is 1920 wide by 1080 tall.
	 */
	public void initViews(Context context) {
		mLayoutBackGround = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mLayoutBackGround.setBackgroundColor(0x0a);
		mLayoutBackGround.setLayoutParams(params);

		mLayoutAll = new FrameLayout(context);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params1.gravity= Gravity.CENTER;
		if(Config.screenWidth>Config.screenHeight){
			params1.width = Config.dpiToPx(ViewFrame.FRAME_WIDTH_LANDSCAPE);
			params1.height = Config.dpiToPx(ViewFrame.FRAME_HEIGHT_LANDSCAPE);
		}else {
			params1.width = Config.dpiToPx(ViewFrame.FRAME_WIDTH_PORTRAIT);
			params1.height = Config.dpiToPx(ViewFrame.FRAME_HEIGHT_PORTRAIT);
		}
		mLayoutAll.setLayoutParams(params1);
		showFrame();

		mLayoutPop = new FrameLayout(context);
		mLayoutPop.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mLayoutDialog = new FrameLayout(context);
		mLayoutDialog.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mLayoutAll.addView(mLayoutDialog);
		mLayoutAll.addView(mLayoutPop);

		FrameLayout ll=new FrameLayout(context);
		params1=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		params1.gravity= Gravity.CENTER;
		if(Config.screenWidth>Config.screenHeight){
			params1.width= Config.screenWidth;
			params1.height= Config.screenHeight;
		}else {
			params1.width=Config.screenHeight;
			params1.height=Config.screenWidth;
		}
		ll.setLayoutParams(params1);
		ll.addView(mLayoutAll);
		mLayoutBackGround.addView(ll);

		// The loading and switch-user overlays live in mLayoutPop, which stays hidden until
		// showLoading makes it visible.
		mViewLoading = new ViewLoading(mContext);
		mLayoutPop.addView(mViewLoading.getView());

		mViewSwitchUser = new ViewSwitchUser(mContext);
		mLayoutPop.addView(mViewSwitchUser.getView());

		mLayoutDialog.removeAllViews();
		mLayoutPop.setVisibility(View.GONE);
	}

	/**
	 * Throttle: the call goes ahead when no dialog exists or at least 2000 ms have passed since
	 * the last one. Example: calls at 0 ms and 1500 ms with a dialog open, so the second only
	 * toasts; a third at 2100 ms goes ahead.
	 */
	public void login(final Context context, final HtSyAuthListener listener) {
		if(mDialog==null||System.currentTimeMillis()-mLastLoginTime>=2000){
			priDologin(context, listener);
		}else {
			Toast.makeText(mContext, "请不要频繁调用登录接口", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Counts the attempt, tears down any old dialog and views, installs the caller's listener,
	 * rebuilds everything, then lets checkLogin choose the first page.
	 */
	public void priDologin(final Context context, final HtSyAuthListener listener) {
		//统计登陆次数
		TimeLog.start(HtSyBase.TAG_LOGIN);
		mLastLoginTime = System.currentTimeMillis();
		mCallType = CALL_LOGIN;
		int cnt = getLoginCnt(context);
		saveLoginCnt(context, cnt + 1);
		dismiss();
		clearVar();
		mHtSyAuthListener = listener;
		initAll(context);
		checkLogin();
	}

	/**
	 * Chooses the first page. The temp slot is preferred over the normal slot, so a guest session
	 * resumes ahead of a named one. A pending account switch forces the select page; otherwise
	 * auto-login runs when the adapter allows it and a saved autoLoginStr exists.
	 */
	private void checkLogin() {
		boolean needThirdPartyLogin = false;
		UserInfo thirdPartyUser = null;
		boolean needShowAutoDialog = true;

		UserInfo user = null;
		//复制用户到新版安卓文件夹下
		copyUsersToNewDirectory();
		user = mUserManager.getUserFromPref(UserManager.TYPE_TEMP);
		if (user == null) {
			user = mUserManager.getUserFromPref(UserManager.TYPE_NORMAL);
		}
		if (user != null) {
			autoUser = user;
		}
		if (isSwitchAccount) {
			isSwitchAccount = false;
			show();
			showSelectLogin();
		}
		else if (HtSyBase.getPlatAdapter().canAutoLogin() && autoUser != null && TextUtil.isNotEmpty(autoUser.autoLoginStr)) {
			doAutoLogin(autoUser, needShowAutoDialog, false);
		} else if (needThirdPartyLogin) {
			show();
			showSelectLogin();
			loginByThirdParty(thirdPartyUser);
		} else {
			show();
			showSelectLogin();
		}

	}
	//微信登录
	public  void wxLogin(){
		// Sends an auth request with a fixed scope and state through the adapter's API object; the
		// result arrives asynchronously outside this method.
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "ywlogin";
		PlatAdapter.getIwxapi().sendReq(req);
		HtSyLog.v("wxLogin");
	}

	private void loginByThirdParty(UserInfo user) {
		HtSyLog.d("loginByThirdParty不需要的函数");
	}

	/**
	 * Chooses how saved accounts are copied. The major OS version comes from the release string
	 * (for example "8.1.0" gives 8). With the storage permission granted and the flag still true
	 * (its default), the copy goes to the new directory. If it was granted after an earlier denial
	 * (flag false), the copy goes to the SD directory once and the flag is set back to true.
	 * Without the permission the flag is set to false.
	 */
	private void copyUsersToNewDirectory() {
		// 6.0及以上且targetSdk>=23时，根据是否有读写外部存贮的权限决定复制方式
		String version = Build.VERSION.RELEASE.split("\\.")[0];
		if (Integer.parseInt(version) >= 6 && Utility.getTargetSdkVersion(mContext) >= Build.VERSION_CODES.M) {
			if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				SharedPreferences pref = mContext.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
				boolean hasPermission = pref.getBoolean(WRITE_EXTERNAL_STORAGE_PERMISSION, true);
				// 之前已经允许了这个权限
				if (hasPermission) {
					mUserManager.copyUsersToNewDirectory();
				} else {
					mUserManager.copyUsersToSDCardDirectory();
					// 修改上次申请权限的记录
					SharedPreferences updatePref = mContext.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
					updatePref.edit().putBoolean(WRITE_EXTERNAL_STORAGE_PERMISSION, true).commit();
				}
			} else {
				SharedPreferences pref = mContext.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
				pref.edit().putBoolean(WRITE_EXTERNAL_STORAGE_PERMISSION, false).commit();
				// 还没有允许权限的情况
				mUserManager.copyUsersToNewDirectory();
			}
		} else {
			mUserManager.copyUsersToNewDirectory();
		}
	}

	private GradientDrawable frameBg;

	/**
	 * Lazily builds the rounded frame background and a top line view that is kept hidden. The
	 * background is applied to mLayoutAll while that line is not visible; hideFrame removes it for
	 * the frameless auto-login view.
	 */
	public void showFrame(){
		if(mTopLineView==null){
			int corner = Config.dpiToPx(8);
			GradientDrawable gd=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{0xF2FFFFFF,0xF2FFFFFF});
			gd.setCornerRadius(corner);
			gd.setStroke(0, 0);
			frameBg=gd;

			TopLineView v=new TopLineView(mContext);
			v.setCorner(corner);
			v.setColor(0xFFFF7800);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
			// Integer division: a 9 px result gives 3 px, and anything under 3 px gives 0.
			params.height= Config.dpiToPx(3)/3;
			params.gravity=Gravity.TOP|Gravity.CENTER_HORIZONTAL;
			v.setLayoutParams(params);
			if(mLayoutAll!=null){
			}
			mTopLineView=v;
			mTopLineView.setVisibility(View.GONE);
		}
		if(mTopLineView.getVisibility()!=View.VISIBLE){
			if(mLayoutAll != null){
				mLayoutAll.setBackgroundDrawable(frameBg);
			}
		}
	}

	private void hideFrame(){
		mLayoutAll.setBackgroundDrawable(null);
	}

	/**
	 * 显示自动登录界面
	 * @param type 账号类型前缀
	 * @param name 用户名
	 */
	private void showAuto(String type, String name) {
		HtSyLog.d("showAuto");
		if (mViewAutoLogin == null) {
			mViewAutoLogin = new ViewAutoLogin(mContext);
			mViewAutoLogin.btnSwitch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideAuto();
					HtSyBase.getPlatAdapter().showSelectLogin();
					showSwitchLogin();
				}
			});
		}
		mViewAutoLogin.show(type, name);
		mLayoutDialog.removeAllViews();
		mLayoutDialog.addView(mViewAutoLogin.getView());
		hasCancelAuto = false;
	}

	private void hideAuto() {
		hasCancelAuto = true;
		if (mViewAutoLogin != null)
			mViewAutoLogin.hide();
		if (mLayoutDialog != null)
			mLayoutDialog.removeAllViews();
	}

	/****************************** loading *********************************/

	@Override
	public void showLoading(String msg) {
		if(mViewLoading==null){
			initAll(HtSyBase.getContext());
		}
		if (mViewLoading != null)
			mViewLoading.show(msg);

		if (mLayoutPop != null)
			mLayoutPop.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		if (mLayoutPop != null)
			mLayoutPop.setVisibility(View.GONE);
		if (mViewLoading != null)
			mViewLoading.hide();
	}

	@Override
	public boolean isShowingLoading() {
		if (mLayoutPop != null)
			return (mLayoutPop.getVisibility() == View.VISIBLE);
		else
			return false;
	}

	private void hideAllDialog() {
		if (mLayoutDialog != null) {
			mLayoutDialog.removeAllViews();
		}
	}

	public boolean showBack() {
		return showBack(true);
	}

	/**
	 * Returns true while an animation runs (the press is absorbed) or when a previous page
	 * existed. With no previous page the current view stays shown but mCurView becomes null, so
	 * the next push treats it as a first page.
	 */
	private boolean showBack(boolean hasAnim){
		hideImm();
		boolean hasBack = false;
		if(isAniming){
			hasBack = true;
		}else {
			ViewBase viewPrev =  null;
			if(mCurView != null)
				viewPrev = mCurView.getFrom();
			switchViewAnim(mCurView==null?null:mCurView.getView(), viewPrev!=null?viewPrev.getView():null, true ,hasAnim);
			mCurView = viewPrev;
			hasBack = viewPrev!=null;
		}
		return hasBack;
	}

	/**
	 * Same page as showLogin, but loadDefaultUser gets false and the back button keeps whatever
	 * visibility it had.
	 */
	private void showSwitchLogin(){
		HtSyLog.d("showSwitchLogin");
		mCurrentPageType = ViewLogin.TYPE_LOGIN;
		if (mViewLogin == null) {
			mViewLogin = new ViewLogin(mContext);
			mViewLogin.setBackOnClickListener(onClickBack);
			mViewLogin.setOnLoginViewListener(mOnViewLoginListener);
		}
		mViewLogin.checkDropButton();
		mViewLogin.loadDefaultUser(false);
		showNextViewAnim(mViewLogin);
	}

	public void showLogin() {
		HtSyLog.d("showLogin");
		mCurrentPageType = ViewLogin.TYPE_LOGIN;
		if (mViewLogin == null) {
			mViewLogin = new ViewLogin(mContext);
			mViewLogin.setBackOnClickListener(onClickBack);
			mViewLogin.setOnLoginViewListener(mOnViewLoginListener);
			if (showLoginEnableBackBtn)
				;
			mViewLogin.btnBack.setVisibility(View.VISIBLE);
		}
		mViewLogin.checkDropButton();
		mViewLogin.loadDefaultUser(true);
		showNextViewAnim(mViewLogin);
	}

	/**
	 * The platform adapter decides which select page to show, for example by calling
	 * ywShowSelectLogin or yybShowSelectLogin.
	 */
	public void showSelectLogin() {
		if(HtSyBase.getPlatAdapter()!=null) {
			HtSyBase.getPlatAdapter().showSelectLogin();
		}
	}

	/**
	 * 新版选择登录界面
	 */
	public void ywShowSelectLogin(){
		HtSyLog.d("ywShowSelectLogin");

		if(mViewLog == null){
			mViewLog = new ViewLog(mContext);
			mViewLog.setBackOnClickListener(onClickBack);
			mViewLog.setOnLoginViewListener(mOnViewLoginListener);
			if(showLoginEnableBackBtn){
			}
		}
		showNextViewAnim(mViewLog);
	}


	/**
	 * OPPO登录
	 */
	public void oppoDologin(){
		GameCenterSDK.getInstance().doLogin(mContext, new ApiCallback(){
			public void onSuccess(String resultMsg) {
				Toast.makeText(HtSyBase.getContext(), resultMsg, Toast.LENGTH_SHORT).show();
				OppoAdapter oppoAdapter = (OppoAdapter) HtSyBase.getPlatAdapter();
				oppoAdapter.doGetTokenAndSsoid(resultMsg);
			}
			public void onFailure(String resultMsg, int resultCode) {
				Toast.makeText(HtSyBase.getContext(), resultMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 新版显示支付界面
	 */
	public void ywShowPayView(){
		HtSyLog.d("ywShowPayView");

		mCallType=CALL_PAY;
		mViewPay=new ViewPay(mContext);
		mViewPay.btnBack.setVisibility(View.VISIBLE);
		mViewPay.setBackOnClickListener(onBack);
		showNextViewAnim(mViewPay);
	}

	/**
	 * 显示返回界面
	 */
	public void ywShowBackRechange(){
		HtSyLog.d("ywShowBackRechange");

		mViewBackRechange = new ViewBackRechange(mContext);
		mViewBackRechange.setTipTitleText("你确认不充值吗?");
		mViewBackRechange.setBackOnClickListener(onLeaveRechange);
		mViewBackRechange.setRechangeOnClickListener(onContinueRechange);
		showNextViewAnim(mViewBackRechange);
	}

	public void showViewPayWeb(String payUrl){
		mViewAliPayWeb = new ViewAlipayWeb(mContext,payUrl);
		mViewAliPayWeb.setBackOnClickListener(onBack);
		showNextViewAnim(mViewAliPayWeb);
	}

	/**
	 * Opens the pay URL in an external activity through ACTION_VIEW instead of inside the dialog.
	 */
	public void showViewPayWxWeb(String payUrl){
		Uri uri = Uri.parse(payUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		HtSyBase.getActivity().startActivity(intent);
	}

	public static void initYybDialog(){
		mYybDialog = SdkDialog.getTransparentDialog(HtSyBase.getContext());
	}

	/**
	 * 应用宝选择登录界面
	 */
	public void yybShowSelectLogin(){
		HtSyLog.d("yybShowSelectLogin");
		YSDKApi.logout();
		getInstance().initAll(HtSyBase.getContext());
		getInstance().initYybDialog();
		final RelativeLayout yybSelectLogin = new RelativeLayout(HtSyBase.getContext());
		yybSelectLogin.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		/*1、设置qq登录按钮**/
		final ImageView yybQQlogin = new ImageView(HtSyBase.getContext());
		yybQQlogin.setImageDrawable(Config.getDrawable("qq.png"));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Config.dpiToPx(155), Config.dpiToPx(155));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		yybQQlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HtSyBase.getPlatAdapter().qqLogin();
			}
		});
		layoutParams.topMargin = Config.dpiToPx(260);
		yybQQlogin.setLayoutParams(layoutParams);
		yybSelectLogin.addView(yybQQlogin);

		/*2、设置微信登录按钮**/
		final ImageView yybWXlogin = new ImageView(HtSyBase.getContext());
		yybWXlogin.setImageDrawable(Config.getDrawable("wx.png"));
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(Config.dpiToPx(155), Config.dpiToPx(155));
		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams1.topMargin = Config.dpiToPx(260);
		yybWXlogin.setLayoutParams(layoutParams1);
		yybWXlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HtSyBase.getPlatAdapter().wxLogin();
			}
		});
		yybSelectLogin.addView(yybWXlogin);

		mYybDialog.setContentView(yybSelectLogin);
		mYybDialog.show();
	}

	public void showRegName() {
	}

	/**
	 * The account field is prefilled with mCurrentUserName, which the failed-password dialog may
	 * have set.
	 */
	private void showForgotPwdView() {
		HtSyLog.d("showForgotPwdView");
		EventLog.record(mContext, "pwd_01", "pwd_open_page","");
		mCurrentPageType = ViewLogin.TYPE_FORGOT_PWD;
		if (mViewforgotPwd == null ) {
			mViewforgotPwd = new ViewForgetPsd(mContext);
			mViewforgotPwd.setBackOnClickListener(onClickBack);
			mViewforgotPwd.setOnLoginViewListener(mOnViewForgetPsdListener);
			mViewforgotPwd.setType(ViewLogin.TYPE_FORGOT_PWD);
			mViewforgotPwd.btnBack.setVisibility(View.VISIBLE);
		}
		mViewforgotPwd.inputBarUser.edtInput.setText(mCurrentUserName);
		showNextViewAnim(mViewforgotPwd);
	}

	public void showPhoneRegisterView(boolean isBind){
		HtSyLog.d("showPhoneRegisterView");
		if (mViewPhoneRegister == null ) {
			mViewPhoneRegister = new ViewPhoneRegister(mContext);
			mViewPhoneRegister.setBackOnClickListener(onClickBack);
			mViewPhoneRegister.btnBack.setVisibility(View.VISIBLE);
		}
		// When binding a third-platform account no password is needed, so the password row and the
		// divider at child index 3 are hidden; that index depends on ViewPhoneRegister's child
		// order.
		if(isBind&& getUser().isThirdPlatform()){
			mViewPhoneRegister.inputBarPwd.layoutTop.setVisibility(View.GONE);
			mViewPhoneRegister.layoutInputContainer.getChildAt(3).setVisibility(View.GONE); // 隐藏输入密码上面的暗线
		}else {
			mViewPhoneRegister.inputBarPwd.layoutTop.setVisibility(View.VISIBLE);
			mViewPhoneRegister.layoutInputContainer.getChildAt(3).setVisibility(View.VISIBLE);
		}
		mViewPhoneRegister.setIsBind(isBind);
		showNextViewAnim(mViewPhoneRegister);
	}

	/*官网的wx登录*/
	public void doWxLogin(String code){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("wx_code", code);
		ApiServer.send(mContext,"user/wx/login",params,new ApiServer.CallBack(){
			@Override
			public void onApiSuccess(JSONObject json) throws JSONException{
				UserLogManager.getInstance().sendLog("004_微信登录请求成功");
				JSONObject data=new JSONObject(json.getString("data"));
				Log.w("HtSySDK","doWxLogin");
				LoginManager.getInstance().doLogin(ACTION_LOGIN_WX, data, null, false);

			}
			@Override
			public void requestEnd(){
				super.requestEnd();
				YwWXEntryActivity.getInstance();
				YwWXEntryActivity.finishInstance();
			}
			});
	}


	/**
	 * Exchanges the open id and access token for a user and logs in with ACTION_LOGIN_QQ, so
	 * doLogin saves it in the normal slot.
	 */
	public void doQQLogin(String openid,String accessToken){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("open_id", openid);
		params.addQueryStringParameter("access_token", accessToken);
		ApiServer.send(mContext,"user/qq/login",params,new ApiServer.CallBack(){
			@Override
			public void onApiSuccess(JSONObject json) throws JSONException{
				JSONObject data=new JSONObject(json.getString("data"));
				Log.w("HtSySDK","doQQLogin");
				LoginManager.getInstance().doLogin(ACTION_LOGIN_QQ, data, null, false);
				Toast.makeText(mContext, "QQ登录成功", Toast.LENGTH_SHORT).show();
				Log.w("HtSySDK","现在的平台是"+HtSyBase.getPlatAdapter().platName);
			}
		});
	}



	public void showChangePwdView(){
		HtSyLog.d("showChangePwdView");
		mCurrentPageType = ACTION_CHANGE_PW;
		if (mViewChangePwd == null ) {
			mViewChangePwd = new ViewChangePwd(mContext);
			mViewChangePwd.setBackOnClickListener(onClickBack);
			mViewChangePwd.btnBack.setVisibility(View.VISIBLE);
		}
		showNextViewAnim(mViewChangePwd);
	}

	public void showNameAuth(){
		HtSyLog.d("showNameAuth");
		mCurrentPageType = ACTION_Certification;
		if (mViewNameAuth == null ) {
			mViewNameAuth = new ViewNameAuth(mContext);
			mViewNameAuth.setBackOnClickListener(onClickBack);
			mViewNameAuth.btnBack.setVisibility(View.VISIBLE);
		}
		showNextViewAnim(mViewNameAuth);
	}

	/**
	 * Repeat-send page opened after the first reset mail succeeds; its type makes its submit
	 * resend to the same address.
	 */
	private void showForgotPwdRepeat(){
		HtSyLog.d("showForgotPwdRepeat");
		mCurrentPageType = ViewForgetPsd.TYPE_FORGOT_PWD_REPEAT;
		if (mViewforgotPwdRepeat == null ) {
			mViewforgotPwdRepeat = new ViewForgetPsd(mContext);
			mViewforgotPwdRepeat.setBackOnClickListener(onClickBack);
			mViewforgotPwdRepeat.setType(ViewForgetPsd.TYPE_FORGOT_PWD_REPEAT);//注意这里type设置的是repeat
			mViewforgotPwdRepeat.setOnLoginViewListener(mOnViewForgetPsdListener);
			mViewforgotPwdRepeat.btnBack.setVisibility(View.VISIBLE);
		}
		mViewforgotPwdRepeat.tvMailHint.setText(BaseLanguageUtils.getValue("信件已经寄至")+BaseLanguageUtils.getValue("请登录email信箱，按照信件内的提示重置您的密码。"));
		showNextViewAnim(mViewforgotPwdRepeat);
	}

	private void showBindLogin() {
		HtSyLog.d("showBindLogin");
		mCurrentPageType = ViewLogin.TYPE_BIND_LOGIN;
		if (mViewBindLogin == null) {
			mViewBindLogin = new ViewLogin(mContext);
			mViewBindLogin.setBackOnClickListener(onClickBack);
			mViewBindLogin.setOnLoginViewListener(mOnViewLoginListener);
			mViewBindLogin.setType(ViewLogin.TYPE_BIND_LOGIN);
			mViewBindLogin.btnBack.setVisibility(View.GONE);
		}
		showNextViewAnim(mViewBindLogin);
	}

	private void showBindReg() {
		HtSyLog.d("showBindReg");
		mCurrentPageType = ViewLogin.TYPE_BIND_REG;
		if (mViewBindReg == null) {
			mViewBindReg = new ViewLogin(mContext);
			mViewBindReg.setBackOnClickListener(onClickBack);
			mViewBindReg.setOnLoginViewListener(mOnViewLoginListener);
			mViewBindReg.setType(ViewLogin.TYPE_BIND_REG);
		}
		showNextViewAnim(mViewBindReg);
	}

	/**
	 * 显示欢迎回来界面
	 * @param type 1: 重返游戏     2：绑定/注册
	 */
	private void showWelBack(final int type) {
		HtSyLog.d("showWelBack");
		mCurrentPageType = type;
		if (mViewWelBack == null) {
			mViewWelBack = new ViewWelBack(mContext);
			mViewWelBack.setOnViewWelBackListener(mOnViewWelBackListener);
		}
		if(getUser().username.length() <= 22){
			mViewWelBack.mUserName=getUser().username;
		}else{
			String username = getUser().username.substring(0, 21);
			mViewWelBack.mUserName=username + "...";
		}
		mViewWelBack.setType(type);
		showNextViewAnim(mViewWelBack);
	}

	/**
	 * A new ViewBind is built on every call, so the bind form always opens empty.
	 */
	private void showTempUserBindReg() {
		HtSyLog.d("showTempUserBindReg");
		mCurrentPageType = ViewLogin.TYPE_BIND_REG;
		if(mViewTempUserBindReg!=null){
			mViewTempUserBindReg=null;
		}
		mViewTempUserBindReg = new ViewBind(mContext);
		mViewTempUserBindReg.setOnBindViewListener(mOnViewBindListener);
		showNextViewAnim(mViewTempUserBindReg);
	}

	/**
	 * Only temp accounts can be bound. CALL_BIND_TEMP makes a single back press cancel, and the
	 * welcome-back page opens in bind mode with its switch control hidden.
	 */
	public void bindTmpAccount(Context context, HtSyAuthListener listener) {
		if (getUser().isTempAccount()) {
			mCallType = CALL_BIND_TEMP;
			dismiss();
			clearVar();
			mHtSyAuthListener = listener;
			initAll(context);
			show();

			if (mViewWelBack == null) {
				mViewWelBack = new ViewWelBack(mContext);
				mViewWelBack.setOnViewWelBackListener(mOnViewWelBackListener);
			}
			mViewWelBack.mUserName = getUser().username;
			mViewWelBack.mLayoutTopRightForSwitch.setVisibility(View.GONE);
			mViewWelBack.setType(ACTION_BIND_REG);
			showNextViewAnim(mViewWelBack);
		} else {
			showMsg(BaseLanguageUtils.getValue("该账号非临时账号，无需绑定！"));
		}

	}

	public void showAccount() {
		HtSyLog.d("showAccount");
		mCurrentPageType = ViewLogin.TYPE_ACCOUNT;
		if (mViewAccount == null) {
			mViewAccount = new ViewAccount(mContext);
		}
		showNextViewAnim(mViewAccount);
	}

	/**
	 * ViewHint is created once with the first arguments; later calls reuse it and ignore new ones
	 * until clearVar drops it.
	 */
	public void showHint(String userType, Boolean autoLogin) {
		HtSyLog.d("showHint");
		mCurrentPageType = ViewLogin.TYPE_HINT;
		if (mViewHint == null) {
			mViewHint = new ViewHint(mContext, userType, autoLogin);
		}
		showNextViewAnim(mViewHint);
	}

	/**
	 * Back on this page dismisses the whole dialog instead of stepping back.
	 */
	public void showCustomerService(){
		HtSyLog.d("showCustomerService");
		mCallType=CALL_CUSTOMER_SERVICE;
			if (mViewService == null) {
				mViewService=new ViewCustomerService(mContext);
			}
		mViewService.btnBack.setVisibility(View.VISIBLE);
		mViewService.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		showNextViewAnim(mViewService);
	}

	public void showBulletin(){
		HtSyLog.d("showBulletin");
		mCurrentPageType = ViewLogin.TYPE_ACCOUNT;
			if (mViewBulletin == null) {
				mViewBulletin=new ViewBulletin(mContext);
			}
		mViewBulletin.btnBack.setVisibility(View.VISIBLE);
		mViewBulletin.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		showNextViewAnim(mViewBulletin);
	}

	/**
	 * 注销界面
     */
	public void showLogout(Activity activity, HtSyLogoutListener callback) {
		ViewLogout.init(activity);
		ViewLogout.show(activity, callback);
	}

	/**
	 * Does nothing while a slide runs. Otherwise it slides the next page in, records the current
	 * page as its "from" page for showBack, and makes it current.
	 */
	private void showNextViewAnim(ViewBase viewNext) {
		if(isAniming==false) {
			showFrame();
			ViewBase viewCur = mCurView;
			switchViewAnim(viewCur==null?null:viewCur.getView(), viewNext != null?viewNext.getView():null, false);
			if (viewNext != null)
				viewNext.setFrom(viewCur);
			mCurView = viewNext;
			mLayoutDialog.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Compares by identity against the direct children of mLayoutDialog.
	 */
	private boolean hasAddView(View view) {
		if (mLayoutDialog != null) {
			for (int i = 0; i < mLayoutDialog.getChildCount(); i++) {
				if (view == mLayoutDialog.getChildAt(i))
					return true;
			}
		}
		return false;
	}

	private void switchViewAnim(final View viewCur,final View viewNext,boolean isBack) {
		switchViewAnim(viewCur, viewNext, isBack, true);
	}

	/**
	 * With only one view present, that view is added and shown without animation. With both
	 * present, each slides by its own width over 250 ms: going forward the current view moves 0→-1
	 * and the next 1→0; going back the current moves 0→1 and the next -1→0.
	 */
	private void switchViewAnim(final View viewCur, final View viewNext,boolean isBack, boolean hasAnim){
		if (viewNext != null || viewCur != null) {
			if (viewNext != null && viewCur == null) {
				if (!hasAddView(viewNext) && mLayoutDialog != null) mLayoutDialog.addView(viewNext);
				viewNext.setVisibility(View.VISIBLE);
			} else if (viewNext == null && viewCur != null) {
				if (!hasAddView(viewCur)  && mLayoutDialog != null) mLayoutDialog.addView(viewCur);
				viewCur.setVisibility(View.VISIBLE);
			} else {
				isAniming = true;
				int duration=250;
				int[] params = { 0, -1, 1, 0 };
				if (isBack)
					params = new int[] { 0, 1, -1, 0 };

				TranslateAnimation taCur = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, params[0],
						TranslateAnimation.RELATIVE_TO_SELF, params[1],
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, 0);
				TranslateAnimation taNext = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, params[2],
						TranslateAnimation.RELATIVE_TO_SELF, params[3],
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, 0);

				taCur.setDuration(duration);
				taCur.setRepeatCount(0);
				taCur.setInterpolator(new LinearInterpolator());
				taNext.setDuration(duration);
				taNext.setRepeatCount(0);
				taNext.setInterpolator(new LinearInterpolator());

				taCur.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// After the slide the old page is hidden and the new page's ViewBase (read
						// from its view tag) gets focus; requestFocus also clears isAniming.
						mLayoutDialog.post(new Thread(){
							@Override
							public void run(){
								viewCur.setVisibility(View.GONE);
								ViewBase viewBase = (ViewBase) viewNext.getTag();
								requestFocus(viewBase);
							}

						});

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});

				if (!hasAddView(viewCur)) ;
				if (!hasAddView(viewNext)) mLayoutDialog.addView(viewNext);

				// Cancels any unfinished slide before a new one starts.
				viewCur.clearAnimation();
				viewNext.clearAnimation();

				// Without animation nothing will clear isAniming later, so it is cleared here and
				// the old page is hidden at once.
				if(hasAnim) {
					viewCur.startAnimation(taCur);
					viewNext.startAnimation(taNext);
				}else {
					isAniming = false;
				}

				viewCur.setVisibility(hasAnim?View.VISIBLE:View.GONE);
				viewNext.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Focuses the first input of login or captcha pages 100 ms later, then ends the animation
	 * lock.
	 */
	private void requestFocus(final ViewBase viewBase) {
		if(viewBase!=null){
			mLayoutDialog.postDelayed(new Thread() {
				@Override
				public void run() {
					if (viewBase instanceof ViewLogin) {
						((ViewLogin) viewBase).inputBarUser.edtInput.requestFocus();
					} else if (viewBase instanceof ViewVerificationCode) {
						((ViewVerificationCode) viewBase).inputBarCode.edtInput.requestFocus();
					}
					isAniming = false;
				}
			}, 100);
		}
	}

	/**
	 * Closes the keyboard for inputs on the current page; the login page also closes its
	 * drop-down.
	 */
	private void hideImm(){
		if (mCurView != null) {
			if(mCurView instanceof ViewLogin){
				hideImm(((ViewLogin) mCurView).inputBarPwd.edtInput);
				((ViewLogin) mCurView).hidePop();
			}
			else if(mCurView instanceof ViewWelBack){
			}
			else if(mCurView instanceof ViewVerificationCode){
				hideImm(((ViewVerificationCode) mCurView).inputBarCode.edtInput);
			}
			else if(mCurView instanceof ViewPhoneRegister){
				hideImm(((ViewPhoneRegister) mCurView).inputBarPhone.edtInput,((ViewPhoneRegister) mCurView).inputBarPwd.edtInput,((ViewPhoneRegister) mCurView).inputBarPhoneCode.edtInput);
			}

		}
	}

	private void hideImm(EditText edt){
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
	}

	/**
	 * Only inputs that hold focus are closed and unfocused.
	 */
	private void hideImm(EditText... edts) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		for (EditText edt : edts) {
			if (edt.hasFocus()) {
				imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
				edt.clearFocus();
			}
		}
	}

	/**
	 * Each call starts a new TempUserManager. Success logs in with CALL_SWITCH_USER, which makes
	 * doLogin store the user in the temp slot; failure shows the select page if the dialog is
	 * hidden, or resets the login form.
	 */
	private void tempLogin() {
		if (tempUserManager != null) {
			tempUserManager = null;
		}
		if (tempUserManager == null) {
			tempUserManager = new TempUserManager(mContext,new TempUserManager.OnTempUserLoginListener() {
				@Override
				public void onLoginSuccess(JSONObject json) {
					hideLoading();
					doLogin(CALL_SWITCH_USER, json, null, false);
					tempUserManager = null;
				}
				@Override
				public void onLoginFail(String msg, int code) {
					hideLoading();
					if (TextUtil.isEmpty(msg)) {
						msg = BaseLanguageUtils.getValue("游客登录失败，请用注册或者用正式帐号登录！");
					}
					//临时用户登录失败备用
					tempUserManager = null;
					if (mDialog != null) {
						if(!mDialog.isShowing()){
							show();
							showSelectLogin();
							loginWithThirdAccountAfterAutoFailure(code, msg);
						}else {
							if (mViewLogin != null) {
								mViewLogin.setType(ViewLogin.TYPE_LOGIN);
								mViewLogin.checkDropButton();
								mViewLogin.loadDefaultUser(true);
							}
							loginWithThirdAccountAfterAutoFailure(code, msg);
						}
					}
				}
			});
			tempUserManager.startLogin();
		}
	}

	/**
	 * 绑定异常用第三方登录
	 * @param code
	 */
	private void loginWithThirdAccountAfterAutoFailure(final int code, String msg) {
		String value;
		if (code == TEMP_ACCOUNT_BIND_FB) {
			value = BaseLanguageUtils.getValue("您已经绑定facebook账号,是否使用facebook账号登录？");
		} else if (code == TEMP_ACCOUNT_BIND_GG) {
			value = BaseLanguageUtils.getValue("您已经绑定google账号,是否使用google账号登录？");
		} else {
			MsgUtil.toastClear(mContext, msg);
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(BaseLanguageUtils.getValue("帮助"))
				.setMessage(value);
		builder.setPositiveButton(BaseLanguageUtils.getValue("是"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (code == TEMP_ACCOUNT_BIND_FB) {
					mFBLoginType = ACTION_LOGIN_QQ;
				} else if (code == TEMP_ACCOUNT_BIND_GG) {
					mGLoginType = ACTION_LOGIN_WX;
				}
			}
		});
		builder.setNegativeButton(BaseLanguageUtils.getValue("否"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * Asks the server to mail a password reset. An empty reply and a network failure both toast a
	 * load error, and the literal invalid_token asks for login again. A JSON code of "0" opens the
	 * repeat page after a first send, or toasts after a repeat; any other code toasts the reply's
	 * "result" text.
	 */
	public void sendEmail(String emailName){
		RequestParams parameters = new RequestParams();
		parameters.addQueryStringParameter("email", emailName);
		parameters.addQueryStringParameter("is_ajax", "yes");
		parameters.addQueryStringParameter("sdkVersion", "1.6.0");
		String url = HtSyNetConfig.mApiSite + "user/password/get_back_by_mail_result";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, parameters, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (mViewLoading != null)
					mViewLoading.hide();

				String result = responseInfo.result;
				if (result == null || "".equals(result)) {
					MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("加载数据失败"));
				} else {
					if (result.equals(INVALID_TOKEN)) {
						MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("验证过期，请重新登录"));
					} else {
						try {
							JSONObject resultJson= new JSONObject(result);
							if("0".equals(resultJson.getString("code"))){
								EventLog.record(mContext, "pwd_05", "pwd_send_succeed", "");
								//loginType == 9表示密码丢失，做一次在次发送邮件
								if(loginType == ACTION_FORGOT_PWD){
									showForgotPwdRepeat();
								}else {
									MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("邮件发送成功"));
								}
							}else {
								MsgUtil.toastClear(mContext, resultJson.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (mViewLoading != null)
					mViewLoading.hide();
				MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("加载数据失败"));
			}
		});
	}

	/**
	 * Diagnostics dialog listing the app info fields, also written to the log.
	 */
	private void showAppInfo(){
		if(mAppInfo!=null){
			String title=mAppInfo.appName+"";
			String content="";
			content += "base: 1.6.0";
			content += "\ngameId: "+mAppInfo.gameId;
			content += "\nserverId: "+mAppInfo.serverId;
			content += "\nchannel_id: "+mAppInfo.channelId;
			content += "\ndid: "+mAppInfo.did;
			content += "\nregister: "+mAppInfo.regType;
			content += "\nnetworkType: "+mAppInfo.nm;
			content += "\nappVersion: "+mAppInfo.appVersion;
			content += "\nosVersion: "+mAppInfo.osVersion;
			content += "\n: "+mAppInfo.device;
			content += "\n"+mAppInfo.screenStr;
			HtSyLog.i(title+"\n"+content);
			MsgUtil.showDialog(mContext, title, content);
		}
	}

	/**
	 * Loads the saved account list once and caches it until hasGetUserList is reset.
	 */
	private ArrayList<UserInfo> getUserList() {
		if(!hasGetUserList) {
			mUserList = mUserManager.getUserListFromSDCard();
			hasGetUserList = true;
		}
		return mUserList;
	}

	/**
	 * Login types only need at least 3 characters. Other types need 3 to 20 ASCII letters or
	 * digits across the whole string, so "ab1" passes and "ab_1" fails.
	 */
	private boolean checkName(String name,int type) {
		boolean pattern=false;
		if(type ==ACTION_LOGIN_NAME||type == ACTION_LOGIN_AUTO){
			if(TextUtil.isEmpty(name)||name.length()<3)
				pattern=false;
			else
				pattern=true;
		}else
			pattern = Pattern.matches("^[0-9a-zA-Z]{3,20}", name);
		return pattern;
	}

	/**
	 * Accepts a local part of letters, digits, '_', '-', '.', then a dotted domain ending in a 2–4
	 * letter TLD, or a bracketed numeric form. Any exception, such as a null input, gives false.
	 */
	public static boolean checkEmail(String email) {
        boolean flag = false;
        try {
            String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

	/**
	 * Length only, 6 to 32 inclusive; callers check for empty input first because a null would
	 * throw.
	 */
	private boolean checkPsw(String psw){
		return psw.length()>=6&&psw.length()<=32;
	}
	/**
	 * Exactly 11 digits starting with 1.
	 */
	private boolean checkPhone(String phone){
		Pattern pattern = Pattern.compile("^1\\d{10}$");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}

	private boolean checkSmsCode(String code){
		return code.length()==6;
	}

	/**
	 * Shows the auto-login card (frameless) or just the loading overlay, then sends autoLoginStr.
	 * On success the card stays up at least 1000 ms in total: a reply after 300 ms waits 700 ms,
	 * and one after 1500 ms waits 0. Both API and network failures go to onFailAutoLogin.
	 */
	public void doAutoLogin(final UserInfo user,final boolean needShowAutoDialog,final boolean needShowViewSelectLoginType) {
		if (needShowAutoDialog) {
			hideFrame();
			String prefix=BaseLanguageUtils.getValue(HtSyConfig.getCompanyName()+"账号");
			if(user.isTempAccount()){
				prefix = BaseLanguageUtils.getValue("游客帐号 ");
			}
			show();
			showAuto(prefix, user.username);
		}else{
			showLoading(BaseLanguageUtils.getValue("登录中..."));
		}
		isAutoLogin = true;
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("auto_login_str", user.autoLoginStr);
		final long startTime = System.currentTimeMillis();
		UserLogManager.getInstance().sendLog("016_自动登录");
		ApiServer.send(HtSyBase.getContext(),"user/user/auto_login",params,new ApiServer.CallBack(){
			@Override
			public void onApiSuccess(JSONObject json) throws JSONException {
				UserLogManager.getInstance().sendLog("017_自动登录成功");
				final JSONObject data=new JSONObject(json.getString("data"));
				int delay = 0;
				int maxDelay = 1000;
				if(System.currentTimeMillis() - startTime < maxDelay){
					delay = (int) (maxDelay - (System.currentTimeMillis() - startTime));
				}
				if(delay>maxDelay){
					delay = maxDelay;
				}
				new Handler().postDelayed(new Thread(){
					@Override
					public void run(){
						hideAuto();
						LoginManager.getInstance().doLogin(ACTION_LOGIN_AUTO, data, null,needShowAutoDialog);
						HtSyBase.getPlatAdapter().afterAutoLogin();
					}
				}, delay);
			}

			@Override
			public void onApiFailure(JSONObject json) throws JSONException {
				super.onApiFailure(json);
				String msg = json.getString("msg");
				LoginManager.getInstance().onFailAutoLogin(user, needShowAutoDialog, needShowViewSelectLoginType, msg);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				LoginManager.getInstance().onFailAutoLogin(user, needShowAutoDialog, needShowViewSelectLoginType, msg);
			}
		},null);

	}

	/**
	 * 根据用户名登录
	 * @param name
     */
	public void doAutoLoginByUsername(String name){
		UserInfo user = UserManager.findUserFromSDCardByName(mUserList, name);
		if(user==null){
			MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请重新登录"));
			mViewLogin.inputBarUser.edtInput.setText("");
			mViewLogin.inputBarPwd.edtInput.setText("");
		}else
			doAutoLogin(user,false,false);
	}

	/**
	 * 自动登录失败时的处理
	 */
	private void onFailAutoLogin(UserInfo user,boolean needShowAutoDialog,boolean needShowViewSelectLoginType,String msg){

		boolean hasNet=NetUtil.hasNet(mContext);
		if(hasNet)
			logout(user);
		if (needShowAutoDialog) {
			hideAuto();
			MsgUtil.toastClear(mContext, msg);
			if(needShowViewSelectLoginType){
				ViewSelectLoginType.getInstance().init(mContext,mHtSyAuthListener);
			}else{
				showSelectLogin();
			}
		}else{

			if (mDialog != null) {
				if(!mDialog.isShowing()){
					HtSyLog.i("isShowing:false");
					show();
					showSelectLogin();
				}else {
					MsgUtil.toastClear(mContext, msg);
					HtSyLog.i("isShowing:true");
					if (mViewLogin != null) {
						mViewLogin.setType(ViewLogin.TYPE_LOGIN);
						mViewLogin.checkDropButton();
						mViewLogin.loadDefaultUser(true);
					}else{
						show();
						showSelectLogin();
					}
				}
			}
		}

		if(mViewLogin!=null){
			mViewLogin.inputBarPwd.edtInput.setText("");
			mViewLogin.updateUsers();
		}
	}

	/**
	 * Builds the GET request. Register and bind-register use the register path, and every other
	 * action uses the login path; bind-login adds the temp account fields and bind-register adds
	 * tmp_user_name. A captcha id and code are sent only when present, and the language cookie is
	 * set from preferences.
	 */
	private void startOauth(LoginTag tag) {
		isAutoLogin = false;
		RequestParams params = new RequestParams();
		mAppInfo.fillCommon(params);
		params.addQueryStringParameter("redirect_uri", HtSyNetConfig.mRedireceSite);

		String entryAction;
		String entryPath="";
		if(tag.action==ACTION_REG_NAME){
			entryAction = "reg";
			entryPath = "user/entry/register";
		}
		else if(tag.action==ACTION_BIND_LOGIN){
			entryAction = "login";
			entryPath = "user/entry/login";
			params.addQueryStringParameter("game_user", tag.game_user + "");
			params.addQueryStringParameter("need_bind", tag.need_bind + "");
			params.addQueryStringParameter("game_bind_suid", tag.game_bind_suid + "");
		}
		else if(tag.action==ACTION_BIND_REG){
			entryAction = "reg";
			entryPath = "user/entry/register";
			params.addQueryStringParameter("tmp_user_name", tag.game_user + "");
		}
		else{
			entryAction="login";
			entryPath="user/entry/login";
		}
		params.addQueryStringParameter("_a", entryAction);
		params.addQueryStringParameter("user_name", tag.name );
		params.addQueryStringParameter("user_pwd", tag.psw );

		if(tag.captchaId!=null){
			params.addQueryStringParameter("captchaId", tag.captchaId);
		}
		if (tag.captcha!=null){
			params.addQueryStringParameter("captcha", tag.captcha);
		}
		params.addHeader("Cookie",setLanguageCookie(mContext));
		String url =HtSyNetConfig.mApiSite + entryPath;

		// The callback gets its own copy of the tag, and reads action and name from it when the
		// reply comes.
		LoginTag tag2 = new LoginTag(tag);
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(100);
		http.send(HttpRequest.HttpMethod.GET, url, params, new YwRequestCallBacks(tag2));
	}

	/**
	 * Logs in with an id_token. For ACTION_BIND_LOGIN it also sends the current temp account and
	 * its token so the server binds them; tag.action carries loginType to doLogin.
	 */
	public void GLogin(final int loginType, String id_token){
		showLoading(BaseLanguageUtils.getValue("登录中..."));
		RequestParams params = new RequestParams();
		mAppInfo.fillCommon(params);
		params.addQueryStringParameter("redirect_uri", HtSyNetConfig.mRedireceSite);
		params.addQueryStringParameter("id_token", id_token);
		if(loginType == ACTION_BIND_LOGIN){
			params.addQueryStringParameter("tmp_user_name", getUser().username);
			params.addQueryStringParameter("oauth_token", LoginManager.getInstance().getUser().oauthToken);
			params.addQueryStringParameter("bind_tmp_user", "yes");
		}
		String url = HtSyNetConfig.mApiSite + "user/google/login_with_token";

		HttpUtils http = new HttpUtils();
		LoginTag tag = new LoginTag();
		tag.action = loginType;
		http.configCurrentHttpCacheExpiry(100);
		http.send(HttpRequest.HttpMethod.GET, url, params, new YwRequestCallBacks(tag));
	}

	private void showMsg(final String msg) {
		if(TextUtil.isNotEmpty(msg)) {
			MsgUtil.toastClear(mContext, msg);
		}
	}

	/**
	 * 显示登录密码失败对话框
	 */
	private void showFindPswDialog(String content) {
		EventLog.record(mContext, "pwd_06", "pwd_open_hint", "");
		showDialogFindPsw(content,BaseLanguageUtils.getValue("再試一次"));
	}

	/**
	 * For regions "5" and "6" the in-dialog forgot-password page opens. Other regions clear the
	 * WebView cookies first, then open the web recovery page.
	 */
	private void showDialogFindPsw(String title,String re){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		String content = BaseLanguageUtils.getValue("帳號或密碼輸入錯誤");
		builder.setTitle(title).setMessage(content);
		builder.setPositiveButton(BaseLanguageUtils.getValue("找回密碼"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(mViewLogin != null){
					//记录当前用户名，请求发送邮件接口使用
					mCurrentUserName = mViewLogin.inputBarUser.edtInput.getText().toString();
				}
				if("5".equals(AppInfo.getDefault(mContext).region)||"6".equals(AppInfo.getDefault(mContext).region)){
					showForgotPwdView();
				}else{
					CookieSyncManager.createInstance(mContext);
					CookieManager cookieManager=CookieManager.getInstance();
					cookieManager.removeAllCookie();
					CookieSyncManager.getInstance().sync();
					String forgotPwdUrl = HtSyNetConfig.mMobileSite +	"user/ucenter/find_by_email";
					HtSyWebView webView = new HtSyWebView(mContext, forgotPwdUrl, null, null);
					webView.showBillingWebView("ForgotPwd", BaseLanguageUtils.getValue("找回密碼"));
				}
			}
		});
		builder.setNegativeButton(re, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EventLog.record(mContext, "pwd_07", "pwd_hint_back_btn_clicked", "");
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Both buttons close the alert and, if the captcha page is current, step back from it; the
	 * positive button does so without animation.
	 */
	private void showDialogRegPhone(String content){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(content);
		builder.setPositiveButton(BaseLanguageUtils.getValue("手机号註冊"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(mCurView instanceof ViewVerificationCode){
					showBack(false);
				}
			}
		});
		builder.setNegativeButton(BaseLanguageUtils.getValue("我知道了"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(mCurView instanceof ViewVerificationCode){
					showBack();
				}
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Handles replies for the form and id_token logins. Replies arriving after
	 * RequestCallBackLogin.cancelAll (a back press) are dropped through hasCancel.
	 */
	class YwRequestCallBacks extends RequestCallBackLogin {
		YwRequestCallBacks(LoginTag tag){
			setUserTag(tag);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			log("", responseInfo);
			if(!hasCancel()) {
				LoginTag tag = (LoginTag) getUserTag();
				String result = responseInfo.result;
				System.out.println("request success: \n"+getLoggedUrl()+"\n"+result);
				// An HTML body means a proxy or error page rather than API JSON, so it is shown as
				// a network error.
				if(TextUtil.isHtml(result)) {
					MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("获取数据错误，请检查网络！\n")+result);
					hideLoading();
				}
				else {
					DataRequest req = new DataRequest(result);
					int code = req.code;
					String content = req.content;
					// Code 0 logs in with the parsed data. 1001 (wrong password) forgets that
					// name's saved credentials, clears the password and offers recovery. 1100
					// shows a fixed message, and any other code shows the server text. Loading is
					// hidden after every code.
					switch (code) {
					case 0:
						try {
							JSONObject data = new JSONObject(content);
							doLogin(tag.action, data, null,false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
						case 1001:
						logoutByName(tag.name);
						if(mViewLogin != null){
							mViewLogin.inputBarPwd.edtInput.setText("");
							mViewLogin.updateUsers();
						}
						showFindPswDialog(content);
						break;
						case 1100:
						showMsg(BaseLanguageUtils.getValue("第三方帐号已登录,不能用于绑定."));
						break;
					default:
						showMsg(TextUtil.isEmpty(content) ? BaseLanguageUtils.getValue("操作失败！") : content);
						break;
					}
					hideLoading();
				}

			}
		}

		/**
		 * Starts a network check first, then, unless cancelled, hides loading. It toasts only for
		 * codes NetUtil recognises (code > 0) and always reports an HtSyException, whose text may
		 * be "".
		 */
		@Override
		public void onFailure(HttpException error, String msg) {
			/**网络检测**/
			try {
				NetWorkCheckAPI.getInstance().checkNetWorkSDK(mContext, CheckData.HOST_TEST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			log("", error, msg);
			if(!hasCancel()) {
				hideLoading();
				int code = NetUtil.getErrorCodeForNet(msg);
				String text = "";
				if(code>0) {
					text=NetUtil.getErrorMsgForNet(mContext, code);
					MsgUtil.toastClear(mContext, text);
				}
				if(mHtSyAuthListener!=null)
					mHtSyAuthListener.onHtSyException(new HtSyException(text));
			}
		}
	}

	/**
	 * Parses the API envelope. Every "[]" anywhere in the raw text becomes "{}" before parsing, so
	 * {"code":0,"data":[]} yields data "{}". code stays -1 when missing or unparseable, and
	 * content is data when code is 0, msg otherwise.
	 */
	private class DataRequest {
		int code=-1;
		String data=null;
		String msg=null;
		String content=null;
		DataRequest(String result){
			if(TextUtil.isEmpty(result)){
				LogUtil.i(TAG, "get empty data...");
			}else{
				JSONObject json=null;
				String s=result.replace("[]", "{}");
				try {
					json=new JSONObject(s);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(json!=null){
					try {
						if(json.has("code"))
							code=json.getInt("code");
						if(json.has("data"))
							data=json.getString("data");
						if(json.has("msg"))
							msg=json.getString("msg");
						content = code == 0 ? data : msg;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					LogUtil.i(TAG, "not json... + result");
				}
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean doLogin(int action,JSONObject json, Bundle values, boolean needShowWelBack) {
		boolean success=false;
		if(json!=null||values!=null){
			if((json!=null&&json.has("user_id"))||values!=null){
				UserInfo user=json!=null?UserInfo.parseFromServer(json):UserInfo.parseFromBundle(values);
				UserInfo.setCurrentUser(user);
				if(Utility.strIsNotNull(user.sydid)){
					mAppInfo.saveSydid(user.sydid);
				}
				// CALL_SWITCH_USER (guest login) puts the user in the temp slot and clears the
				// normal slot; every other action does the reverse. Exactly one slot then holds
				// the user, and checkLogin reads the temp slot first.
				if(action==CALL_SWITCH_USER){
					mUserManager.saveUserToPref(null,UserManager.TYPE_NORMAL);
					mUserManager.saveUserToPref(user,UserManager.TYPE_TEMP);
					mUserManager.saveUserToSDCard(user);
				}else{
					mUserManager.saveUserToPref(null,UserManager.TYPE_TEMP);
					mUserManager.saveUserToPref(user,UserManager.TYPE_NORMAL);
					mUserManager.saveUserToSDCard(user);
				}
				mUserInfo=user;

				/*** 临时用户绑定或注册完成后缓存本地用户名 ***/
				if(action == ACTION_BIND_LOGIN || action == ACTION_BIND_REG){
					DataManager dataManager = new DataManager(mContext);
					dataManager.saveBindTemp(user.username);
				}

				loginResult = getBundleForGame(user);
				mHtSyBindAccountListener = new HtSyBindAccountListener(){
					@Override
					public void onCancel() {
						completeLogin();
					}
				};
				// The welcome-back page appears only when this device has logged in before and the
				// caller asked for it; a first-ever login always completes straight away. The flag
				// is saved afterwards.
				if(isLoginEver(mContext)){
					isAutoLogin = false;
					if(needShowWelBack)
					{
						// Named accounts get the plain welcome page, as do third-platform accounts
						// that need no bind call; guests and third-platform accounts that need
						// binding get the temp variant.
						if(!user.isTempAccount() && (!user.isThirdPlatform() || !user.isNeedToBindCall())){
							showWelBack(ViewWelBack.TYPE_LOGIN);
						}else{
							showWelBack(ViewWelBack.TYPE_TEMP);
						}
					}
					else {
						//回调到游戏
						completeLogin();
					}
				}
				else {
					//直接回调到游戏
					completeLogin();
				}
				saveLoginEver(mContext, true); //已经登陆过
			}
			// Resets assistant_logout in a preference file opened in multi-process mode, so other
			// processes can read it.
			if(mContext!=null){
				SharedPreferences sp = mContext.getSharedPreferences("login_type",Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("assistant_logout", false);
				editor.commit();
			}

			YwXinMaGetPayConfig.getInstance().getPayConfig(mContext);
			HtSyBase.getInstance().updateUserInfoToAssistant();
			HtSyBase.getPlatAdapter().doLogin();
			success=true;
		}
		return success;
	}

	/**
	 * Accounts that need real-name verification see that page first, with back hidden; when
	 * verification is forced the close button is hidden too. All others return to the game.
	 */
	public void completeLogin(){

		//需要实名认证时先显示实名认证页面
		if(mUserInfo != null && mUserInfo.needNameAuth){
			showNameAuth();
			mViewNameAuth.btnBack.setVisibility(View.GONE);
			if(mUserInfo.forceNameAuth){
				mViewNameAuth.btnclose.setVisibility(View.GONE);
			}else {
				mViewNameAuth.btnclose.setVisibility(View.VISIBLE);
			}
		}else {
			backToGame();
		}

	}

	/**
	 * playTime is in seconds and shown in hours: 5400 gives 1.5. The game's loginCallback and the
	 * closing of the dialog happen only when HealthGameManager allows play; when time runs out its
	 * onFinish switches the account.
	 */
	public void backToGame() {
		if (mUserInfo == null || TextUtils.isEmpty(mUserInfo.userId)){
			Toast.makeText(mContext, "数据异常，请重新登录", Toast.LENGTH_SHORT).show();
			return;
		}
		//弹出可玩时长提示
		if (Long.valueOf(mUserInfo.playTime) > 0) {
			float time = (Float.valueOf(mUserInfo.playTime) / 60 / 60);
			Toast.makeText(mContext, "根据国家未成人防沉迷规定，您今日可玩游戏时间为" + time + "小时", Toast.LENGTH_LONG).show();
		}
		//初始化防沉迷时长
		HealthGameManager.getInstance().init(mUserInfo, new HealthGameManager.HealthGameCallBack() {
			@Override
			public void onTips() {
				Toast.makeText(mContext, "根据国家未成人防沉迷规定，您今日游戏可玩时间还剩15分钟，请注意把握游戏进度", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				Toast.makeText(mContext, "根据国家未成人防沉迷规定，您今日累计游戏时长已满，请明天再进行游戏", Toast.LENGTH_SHORT).show();
				switchAccount();
			}
		});

		if (HealthGameManager.getInstance().checkCanPlay()) {
			//开始计时
			HealthGameManager.getInstance().start();
			//回调给游戏
			if (loginResult != null && mHtSyAuthListener != null) {
				mHtSyAuthListener.loginCallback(loginResult);
			}
			Log.w("HtSySDK", "backToGame");
			HtSyBase.getPlatAdapter().closeDialog();
		}
	}



	/**
	 * 提醒充值dialog
	 */
	@Deprecated
	public void onRemindToBackRechange(){
		AlertDialog.Builder build = new AlertDialog.Builder(mContext);
		build.setTitle("你确认不充值吗?");
		build.setMessage("充值是通往变强的必经之路");
		build.setNegativeButton(BaseLanguageUtils.getValue("离开"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LoginManager.getInstance().closeDialog();
			}
		});
		build.setPositiveButton(BaseLanguageUtils.getValue("立即充值"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		build.create().show();
	}

	/**
	 * Dismisses the main dialog and drops its reference; any exception is logged and printed
	 * rather than thrown.
	 */
	public void closeDialog() {
		try
		{
			hideAllDialog();
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			mDialog = null;
		}catch(Exception e){
			HtSyLog.w("LoginManager.closeDialog出错");
			e.printStackTrace();
		}
	}

	public void closeYybDialog() {
		try
		{
			if (mYybDialog != null && mYybDialog.isShowing())
				mYybDialog.dismiss();
			mYybDialog = null;
		}catch(Exception e){
			HtSyLog.w("LoginManager.closeYybDialog出错");
			e.printStackTrace();
		}
	}

	/**
	 * True only for a stored current user that reports itself available.
	 */
	public boolean isLogin() {
		return (mUserInfo != null && mUserInfo.isAvailable());
	}

	public void offLine() {
		mUserInfo = null;
	}

	/**
	 * Always stops the play-time count. Only when someone is logged in are both slots cleared, the
	 * stored entry marked logged out and the user dropped.
	 */
	public void logout() {
		UserLogManager.getInstance().sendLog("018_退出账号");
		HealthGameManager.getInstance().stopDuration();
		hasGetUserList = false;
		if (isLogin()) {
			if (mUserManager != null) {
				mUserManager.saveUserToPref(null,UserManager.TYPE_TEMP);
				mUserManager.saveUserToPref(null, UserManager.TYPE_NORMAL);
				mUserManager.logoutUserFromSDCard(mUserInfo);
			}
			mUserInfo = null;
		}
	}

	/**
	 * Sets the flag that makes the next checkLogin show the select page, then logs out and
	 * notifies HtSyBase.
	 */
	public void switchAccount() {
		isSwitchAccount=true;
		logout();
		HtSyBase.getInstance().onSwitchAccount();
	}

	/**
	 * Clears a preference slot only if it holds the same userId (case-insensitive), so another
	 * saved user is left in place.
	 */
	private void logout(UserInfo user){
		hasGetUserList = false;
		if (user != null && mUserManager != null) {
			UserInfo userSave = null;
			userSave = mUserManager.getUserFromPref(UserManager.TYPE_TEMP);
			if (userSave != null && user.userId != null && user.userId.equalsIgnoreCase(userSave.userId))
				mUserManager.saveUserToPref(null, UserManager.TYPE_TEMP);
			userSave = mUserManager.getUserFromPref(UserManager.TYPE_NORMAL);
			if (userSave != null && user.userId != null && user.userId.equalsIgnoreCase(userSave.userId))
				mUserManager.saveUserToPref(null, UserManager.TYPE_NORMAL);
			mUserManager.logoutUserFromSDCard(user);
		}
	}

	/**
	 * Same as logout(UserInfo) but matches by username; a null or blank name is ignored.
	 */
	private void logoutByName(String userName) {
		if (userName!=null && userName.trim().length()!=0 &&  mUserManager != null) {
			UserInfo userSave = null;
			userSave = mUserManager.getUserFromPref(UserManager.TYPE_TEMP);
			if (userSave != null && userName.equalsIgnoreCase(userSave.username))
				mUserManager.saveUserToPref(null, UserManager.TYPE_TEMP);
			userSave = mUserManager.getUserFromPref(UserManager.TYPE_NORMAL);
			if (userSave != null && userName.equalsIgnoreCase(userSave.username))
				mUserManager.saveUserToPref(null, UserManager.TYPE_NORMAL);
			mUserManager.logoutUserFromSDCardByName(userName);
		}
	}

	/**
	 * The bundle handed to the game holds only user_id, username and oauth_token.
	 */
	private Bundle getBundleForGame(UserInfo user) {
		Bundle result = new Bundle();
		result.putString("user_id", user.userId);
		result.putString("username", user.username);
		result.putString("oauth_token", user.oauthToken);
		SQLiteDatabase db = OverSeasUserGameDataHelper.getDB();
		UserGameDataItem item = OverSeasUserGameDataHelper.getUserGameData(db, user.userId, HtSyBase.mGameId);
		if (item != null) {
			String serverId = item.serverId;
		}
		return result;
	}

	private int getLoginCnt(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		return pref.getInt(PREFER_KEY_LOGIN_CNT, 0);
	}

	private void saveLoginCnt(Context context, int cnt) {
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		pref.edit().putInt(PREFER_KEY_LOGIN_CNT, cnt).commit();
	}

	private boolean isLoginEver(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		return pref.getBoolean(PREFER_KEY_EVER_LOGIN, false);
	}

	/**
	 * 保存是否曾经登陆过
	 */
	private void saveLoginEver(Context context, boolean val) {
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		pref.edit().putBoolean(PREFER_KEY_EVER_LOGIN, val).commit();
	}

	/**
	 * 根据预存的语言类型生成语言Cookie
	 *
	 * @return
	 */
	public String setLanguageCookie(Context context){
		String cookie = "";
		String preLanguageType = "";
		//根据预存语言Cookie设置cookie。
		if(context != null){
			SharedPreferences sharedPreferences = context.getSharedPreferences("language",Context.MODE_PRIVATE);
			preLanguageType = sharedPreferences.getString("language","");
			if("5".equals(preLanguageType)){
				cookie = "spec_lang=th";
			}else if("6".equals(preLanguageType)){
				cookie = "spec_lang=en";
			}else if("1".equals(preLanguageType)){
				cookie = "spec_lang=zh_cn";
			}
		}
		return cookie;
	}

	//授权结果的监听器
	public class LoginHtSyAuthListenerImpl implements HtSyAuthListener {
		@Override
		public void loginCallback(Bundle values) {
			if(LoginManager.mCurrentPageType==ViewWelBack.TYPE_TEMP){
				EventLog.record(mContext,"guest_04","guest_fb_bind_succeed","");
			}else {
				EventLog.record(mContext,"login_101","login_fb_succeed","");
			}
			doLogin(ACTION_LOGIN_QQ, null, values, false);
		}

		@Override
		public void onError(DialogError error) {
			if (mHtSyAuthListener != null) {
				mHtSyAuthListener.onError(error);
			}
		}

		@Override
		public void onHtSyException(HtSyException error) {
			if (mHtSyAuthListener != null) {
				mHtSyAuthListener.onHtSyException(error);
			}
		}

		@Override
		public void onCancel() {
			if (mHtSyAuthListener != null) {
				mHtSyAuthListener.onCancel();
			}
		}
	}

}
