/*
 * Builds the login-method chooser screen on top of ViewFrame. The company logo goes in the title
 * area. Below it sit a titled divider, a row of three equal-width tappable choices (direct trial
 * login, wx login, phone login), a service-rules link, a phone-registration link and a loading
 * view. Every tappable view shares one click listener, which finds the tapped choice by comparing
 * the view's reference with the stored fields. The trial choice calls a direct-login API, saves
 * any changed sydid it gets back and passes the response data to LoginManager. The other choices
 * hand off to LoginManager, the platform adapter or a web view.
 */
package com.pelleza.sdk.base.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelleza.net.HtSyConfig;
import com.pelleza.net.YwCompanyPlat;
import com.pelleza.sdk.ApiServer;
import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.EventLog;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.HtSyNetConfig;
import com.pelleza.sdk.base.data.AppInfo;
import com.pelleza.sdk.base.data.UserInfo;
import com.pelleza.sdk.base.ui.Config;
import com.pelleza.sdk.base.ui.HtSyWebView;
import com.pelleza.sdk.base.ui.LoadingProvider;
import com.pelleza.sdk.base.util.UserLogManager;
import com.pelleza.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login chooser view. As a LoadingProvider it reports no loading of its own: the three
 * provider methods at the end do nothing, and isShowingLoading always returns false.
 */
@SuppressLint("WrongConstant")
public class ViewLog extends ViewFrame implements LoadingProvider{

    /**
     * Tappable containers for the three choices. The shared click listener matches the tapped view
     * against these references, so each is assigned exactly once in the constructor and then given
     * that listener.
     */
    final LinearLayout telLoginLayout;
    final LinearLayout wechatLoginLayout;
    final LinearLayout tryLoginLayout;
    /**
     * The constructor hides phonelogin and tryplay, and setType makes them visible again; wxlogin
     * is never hidden.
     */
    final ImageView logo, wxlogin, phonelogin, tryplay;

    InputBarUser inputBarname, inputBarcode, inputBarid;

    /**
     * isCheck reports this flag. It starts true, and the protocol line always draws the same
     * checked icon beside its hint.
     */
    private boolean checked = true;

    /**
     * Returning false leaves the long-click unconsumed, so normal view handling continues.
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    };

    /**
     * Type codes kept in type. The constructor selects TYPE_LOGIN through setType.
     */
    protected static int TYPE_LOGIN = 1;
    protected static int TYPE_REG = 4;

    /**
     * Sizes in dp, converted with Config.dpiToPx at use. The 38 dp icon is centred in a 54 dp
     * circle, leaving (54 - 38) / 2 = 8 dp of colour on each side.
     */
    private static final int loginLogoWH = 38;
    private static final int loginLogoBGWH = 54;

    private int type = TYPE_LOGIN;
    protected int getType() {
        return type;
    }
    /**
     * The visibility changes run whatever type is passed. They hide the frame's back button and
     * show all three choice icons, which undoes the GONE set on tryplay and phonelogin during
     * construction.
     */
    protected void setType(int type) {
        this.type = type;

        btnBack.setVisibility(View.GONE);

        phonelogin.setVisibility(View.VISIBLE);
        tryplay.setVisibility(View.VISIBLE);
        wxlogin.setVisibility(View.VISIBLE);
    }

    /**
     * Config.init must run before anything else here, because every later size and image goes
     * through Config.dpiToPx and Config.getDrawable. The order of the addView calls on
     * layoutContent fixes the vertical order: divider title, choice row, protocol line, register
     * line, loading view.
     */
    public ViewLog(Context context) {
        super(context);
        Config.init(context);
        ImageView youwanLogo = new ImageView(context);
        // Which logo image is used depends on the configured company code, looked up through
        // YwCompanyPlat.
        youwanLogo.setImageDrawable(Config.getDrawable(YwCompanyPlat.getCompanyIcon(HtSyConfig.getCompanyCode())));
        LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(70));
        paramsLin.topMargin = Config.dpiToPx(20);
        youwanLogo.setLayoutParams(paramsLin);
        logo = youwanLogo;

        layoutTitle.addView(logo);

        // A horizontal row (LinearLayout's default orientation) holding line, title, line. Both
        // lines have weight 1, so they split the leftover width equally and the title stays
        // centred.
        LinearLayout selectLogin = new LinearLayout(context);
        selectLogin.setPadding(Config.dpiToPx(3),Config.dpiToPx(16),Config.dpiToPx(3),Config.dpiToPx(16));
        LinearLayout.LayoutParams selectLoginTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        selectLoginTitleParams.topMargin = Config.dpiToPx(24);

        View lineLeft = new View(context);
        // The width is WRAP_CONTENT, but weight 1 hands the line its share of spare width; its
        // height is half a dp.
        LinearLayout.LayoutParams lineLeftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,Config.dpiToPx(0.5f));
        lineLeftParams.weight = 1;
        lineLeftParams.gravity = Gravity.CENTER_VERTICAL;
        lineLeft.setBackgroundColor(0xFF9B9B9B);
        lineLeft.setLayoutParams(lineLeftParams);

        TextView loginMethodTitle = new TextView(context);
        // Sizes are set in raw pixels from Config's dp conversion, so the text follows the same
        // scale as the layout rather than the system's sp scaling.
        loginMethodTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(18));
        loginMethodTitle.setText(BaseLanguageUtils.getValue("请选择登录方式"));
        loginMethodTitle.setTextColor(0xFF9B9B9B);
        loginMethodTitle.setGravity(Gravity.CENTER);
        loginMethodTitle.setPadding(Config.dpiToPx(16),0,Config.dpiToPx(16),0);

        LinearLayout.LayoutParams loginMethodTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loginMethodTitle.setLayoutParams(loginMethodTitleParams);

        View lineRight = new View(context);
        LinearLayout.LayoutParams lineRightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,Config.dpiToPx(0.5f));
        lineRightParams.weight = 1;
        lineRightParams.gravity = Gravity.CENTER_VERTICAL;
        lineRight.setBackgroundColor(0xFF9B9B9B);
        lineRight.setLayoutParams(lineLeftParams);

        selectLogin.setLayoutParams(selectLoginTitleParams);
        selectLogin.addView(lineLeft);
        selectLogin.addView(loginMethodTitle);
        selectLogin.addView(lineRight);

        layoutContent.addView(selectLogin);

        // Row for the three choices. Each child gets width 0 and weight 1, so they split the width
        // equally: a 300 px row gives each choice 100 px.
        LinearLayout layoutOtherSubmit = new LinearLayout(context);
        LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutOtherSubmit.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutOtherSubmit.setLayoutParams(paramsLin1);
        // 一键试玩
        LinearLayout tryPlayBg = new LinearLayout(context);
        // A square background, 54 dp on each side. Its corner radius is at least half the side,
        // which rounds it into a circle.
        LinearLayout.LayoutParams tryPlayBgParams = new LinearLayout.LayoutParams(Config.dpiToPx(loginLogoBGWH),Config.dpiToPx(loginLogoBGWH));
        GradientDrawable tryPlayDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xFFEA6E00, 0xFFEA6E00});
        tryPlayDrawable.setCornerRadius(Config.dpiToPx(Config.dpiToPx(loginLogoBGWH)));
        tryPlayDrawable.setStroke(0, 0);
        // Both gradient colours are the same, so the radial gradient fills the circle with one
        // solid colour.
        tryPlayDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        tryPlayBg.setBackgroundDrawable(tryPlayDrawable);
        tryPlayBg.setGravity(Gravity.CENTER);
        tryPlayBg.setLayoutParams(tryPlayBgParams);
        ImageView tryPlay = new ImageView(context);
        LinearLayout.LayoutParams tryPlayParams = new LinearLayout.LayoutParams(Config.dpiToPx(loginLogoWH),Config.dpiToPx(loginLogoWH));
        tryPlay.setLayoutParams(tryPlayParams);
        tryPlay.setAdjustViewBounds(true);
        tryPlay.setImageDrawable(Config.getDrawable("shiwan_upd.png"));
        tryplay = tryPlay;
        // Hidden until the final setType call in this constructor.
        tryplay.setVisibility(View.GONE);
        tryPlayBg.addView(tryPlay);
        TextView tryPlayTitle = new TextView(context);
        // The icon circle is stacked above this label inside a vertical layout, with a 6 dp gap.
        LinearLayout.LayoutParams tryPlayTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        tryPlayTitleParams.gravity = Gravity.CENTER_HORIZONTAL;
        tryPlayTitleParams.topMargin = Config.dpiToPx(6);
        tryPlayTitle.setText(BaseLanguageUtils.getValue("一键试玩"));
        tryPlayTitle.setTextColor(0xFF6D6D6D);
        tryPlayTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
        tryPlayTitle.setLayoutParams(tryPlayTitleParams);
        tryPlayTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout tryLayout = new LinearLayout(context);
        // Zero width plus weight 1 gives this choice one third of the row.
        LinearLayout.LayoutParams tryLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        tryLayoutParams.weight = 1;
        tryLayout.setOrientation(LinearLayout.VERTICAL);
        tryLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        tryLayout.setPadding(0, Config.dpiToPx(10), 0, Config.dpiToPx(10));
        tryLayout.setLayoutParams(tryLayoutParams);
        tryLayout.addView(tryPlayBg);
        tryLayout.addView(tryPlayTitle);
        tryLoginLayout = tryLayout;
        tryLoginLayout.setOnClickListener(onClick);

        // Item backgrounds: the normal shape is fully transparent (alpha 00) and the pressed shape
        // is opaque light grey. Both have 4 dp corners, and the pair is passed together to
        // Config.getDrawable.
        GradientDrawable tryLoginParentNormalBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0x00FFFFFF, 0x00FFFFFF});
        GradientDrawable tryLoginParentPressedBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0xFFF0EEEE, 0xFFF0EEEE});
        tryLoginParentNormalBg.setStroke(0, 0);
        tryLoginParentNormalBg.setCornerRadius(Config.dpiToPx(4));
        tryLoginParentPressedBg.setStroke(0, 0);
        tryLoginParentPressedBg.setCornerRadius(Config.dpiToPx(4));

        tryLoginLayout.setBackgroundDrawable(Config.getDrawable(tryLoginParentNormalBg, tryLoginParentPressedBg));

        // The wx choice is built like the trial choice, with a green circle; only its icon, label
        // and colour differ.
        LinearLayout wxLoginBg = new LinearLayout(context);
        LinearLayout.LayoutParams wxLoginBgParams = new LinearLayout.LayoutParams(Config.dpiToPx(loginLogoBGWH),Config.dpiToPx(loginLogoBGWH));
        GradientDrawable wxLoginDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xFF00BB33, 0xFF00BB33});
        wxLoginDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        wxLoginDrawable.setCornerRadius(Config.dpiToPx(Config.dpiToPx(loginLogoBGWH)));
        wxLoginDrawable.setStroke(0, 0);
        wxLoginBg.setBackgroundDrawable(wxLoginDrawable);
        wxLoginBg.setGravity(Gravity.CENTER);
        wxLoginBg.setLayoutParams(wxLoginBgParams);
        ImageView weiXinLogin = new ImageView(context);
        LinearLayout.LayoutParams weiXinLoginParams = new LinearLayout.LayoutParams(Config.dpiToPx(loginLogoWH),Config.dpiToPx(loginLogoWH));
        weiXinLogin.setLayoutParams(weiXinLoginParams);
        weiXinLogin.setAdjustViewBounds(true);
        weiXinLogin.setImageDrawable(Config.getDrawable("weixin_upd.png"));
        // Unlike the other two icons, this one is not set to GONE.
        wxlogin = weiXinLogin;
        wxLoginBg.addView(weiXinLogin);
        TextView wxLoginTitle = new TextView(context);
        LinearLayout.LayoutParams wxLoginTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        wxLoginTitleParams.gravity = Gravity.CENTER_HORIZONTAL;
        wxLoginTitleParams.topMargin = Config.dpiToPx(6);
        wxLoginTitle.setText(BaseLanguageUtils.getValue("微信登录"));
        wxLoginTitle.setTextColor(0xFF6D6D6D);
        wxLoginTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
        wxLoginTitle.setLayoutParams(wxLoginTitleParams);
        wxLoginTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout wxLoginLayout = new LinearLayout(context);
        LinearLayout.LayoutParams wxLoginLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        wxLoginLayoutParams.weight = 1;
        wxLoginLayout.setOrientation(LinearLayout.VERTICAL);
        wxLoginLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        wxLoginLayout.setPadding(0, Config.dpiToPx(10), 0, Config.dpiToPx(10));
        wxLoginLayout.setLayoutParams(wxLoginLayoutParams);
        wxLoginLayout.addView(wxLoginBg);
        wxLoginLayout.addView(wxLoginTitle);
        wechatLoginLayout = wxLoginLayout;
        wechatLoginLayout.setOnClickListener(onClick);

        GradientDrawable wechatLoginParentNormalBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0x00FFFFFF, 0x00FFFFFF});
        GradientDrawable wechatLoginParentPressedBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0xFFF0EEEE, 0xFFF0EEEE});
        wechatLoginParentNormalBg.setStroke(0, 0);
        wechatLoginParentNormalBg.setCornerRadius(Config.dpiToPx(4));
        wechatLoginParentPressedBg.setStroke(0, 0);
        wechatLoginParentPressedBg.setCornerRadius(Config.dpiToPx(4));

        wechatLoginLayout.setBackgroundDrawable(Config.getDrawable(wechatLoginParentNormalBg, wechatLoginParentPressedBg));

        // The phone choice follows the same pattern, with a red circle.
        LinearLayout phoneLoginBg = new LinearLayout(context);
        LinearLayout.LayoutParams phoneLoginBgParams = new LinearLayout.LayoutParams(Config.dpiToPx(loginLogoBGWH),Config.dpiToPx(loginLogoBGWH));
        GradientDrawable phoneLoginDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xFFFB3B29, 0xFFFB3B29});
        phoneLoginDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        phoneLoginDrawable.setCornerRadius(Config.dpiToPx(Config.dpiToPx(loginLogoBGWH)));
        phoneLoginDrawable.setStroke(0, 0);
        phoneLoginBg.setBackgroundDrawable(phoneLoginDrawable);
        phoneLoginBg.setGravity(Gravity.CENTER);
        phoneLoginBg.setLayoutParams(phoneLoginBgParams);
        ImageView phoneLogin = new ImageView(context);
        LinearLayout.LayoutParams phoneLoginParams = new LinearLayout.LayoutParams(Config.dpiToPx(loginLogoWH),Config.dpiToPx(loginLogoWH));
        phoneLogin.setLayoutParams(phoneLoginParams);
        phoneLogin.setAdjustViewBounds(true);
        phoneLogin.setImageDrawable(Config.getDrawable("phonereg_upd.png"));
        phonelogin = phoneLogin;
        // Hidden until the final setType call in this constructor.
        phonelogin.setVisibility(View.GONE);
        phoneLoginBg.addView(phonelogin);
        TextView phoneLoginTitle = new TextView(context);
        LinearLayout.LayoutParams phoneLoginTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        phoneLoginTitleParams.gravity = Gravity.CENTER_HORIZONTAL;
        phoneLoginTitleParams.topMargin = Config.dpiToPx(6);
        phoneLoginTitle.setText(BaseLanguageUtils.getValue("手机登录"));
        phoneLoginTitle.setTextColor(0xFF6D6D6D);
        phoneLoginTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
        phoneLoginTitle.setLayoutParams(phoneLoginTitleParams);
        phoneLoginTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout phoneLoginLayout = new LinearLayout(context);
        LinearLayout.LayoutParams phoneLoginLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        phoneLoginLayoutParams.weight = 1;
        phoneLoginLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        phoneLoginLayout.setOrientation(LinearLayout.VERTICAL);
        phoneLoginLayout.setPadding(0, Config.dpiToPx(10), 0, Config.dpiToPx(10));
        phoneLoginLayout.setLayoutParams(phoneLoginLayoutParams);
        phoneLoginLayout.addView(phoneLoginBg);
        phoneLoginLayout.addView(phoneLoginTitle);
        telLoginLayout = phoneLoginLayout;
        telLoginLayout.setOnClickListener(onClick);

        GradientDrawable phoneLoginParentNormalBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0x00FFFFFF, 0x00FFFFFF});
        GradientDrawable phoneLoginParentPressedBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0xFFF0EEEE, 0xFFF0EEEE});
        phoneLoginParentNormalBg.setStroke(0, 0);
        phoneLoginParentNormalBg.setCornerRadius(Config.dpiToPx(4));
        phoneLoginParentPressedBg.setStroke(0, 0);
        phoneLoginParentPressedBg.setCornerRadius(Config.dpiToPx(4));

        telLoginLayout.setBackgroundDrawable(Config.getDrawable(phoneLoginParentNormalBg, phoneLoginParentPressedBg));

        // The order added here is the left-to-right order on screen: trial, wx, phone.
        layoutOtherSubmit.addView(tryLayout);
        layoutOtherSubmit.addView(wxLoginLayout);
        layoutOtherSubmit.addView(phoneLoginLayout);

        layoutContent.addView(layoutOtherSubmit);

        // Protocol line: a hint text followed by the tappable rules link, centred horizontally.
        LinearLayout protocolLayout = new LinearLayout(context);
        LinearLayout.LayoutParams protocolParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        protocolParams.topMargin = Config.dpiToPx(10);
        protocolParams.rightMargin = Config.dpiToPx(0);
        protocolLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView protocolHint = new TextView(context);
        Drawable protocolDrawable = Config.getDrawable("pitch_on.png");
        // setCompoundDrawables draws a drawable only within bounds that have already been set. The
        // 40 x 40 here is raw pixels and is not passed through dpiToPx.
        protocolDrawable.setBounds(0, 0, 40, 40);
        protocolHint.setCompoundDrawables(protocolDrawable, null, null, null);
        protocolHint.setCompoundDrawablePadding(Config.dpiToPx(5));
        protocolHint.setTextColor(0xFF707070);
        // This hint is set directly, unlike the other labels, which go through BaseLanguageUtils.
        protocolHint.setText("登录即同意");
        TextView protocol = new TextView(context);
        protocol.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        protocol.setTextColor(0xFFEA6E00);
        // The company name is placed between the title brackets before the lookup, so the lookup
        // key changes with the configured company.
        protocol.setText(BaseLanguageUtils.getValue("《" + HtSyConfig.getCompanyName() + "服务规章》"));
        protocol.setVisibility(View.VISIBLE);
        protocol.setOnClickListener(onClick);
        // Stored so the click listener can recognise taps on this link.
        this.protocol = protocol;
        protocolLayout.setLayoutParams(protocolParams);
        protocolLayout.addView(protocolHint);
        protocolLayout.addView(protocol);
        layoutContent.addView(protocolLayout);

        // Register line: a grey prompt followed by an orange tappable link.
        LinearLayout registerLayout = new LinearLayout(context);
        LinearLayout.LayoutParams registerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        registerParams.topMargin = Config.dpiToPx(10);
        registerParams.rightMargin = Config.dpiToPx(0);
        registerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView phoneRegisterLabel = new TextView(context);
        phoneRegisterLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        phoneRegisterLabel.setTextColor(0xFF707070);
        phoneRegisterLabel.setText(BaseLanguageUtils.getValue("还没账号？"));
        phoneRegisterLabel.setVisibility(View.VISIBLE);
        TextView phoneRegister = new TextView(context);
        phoneRegister.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        phoneRegister.setTextColor(0xFFEA6E00);
        phoneRegister.setText(BaseLanguageUtils.getValue("手机注册"));
        phoneRegister.setVisibility(View.VISIBLE);
        phoneRegister.setOnClickListener(onClick);
        // Stored so the click listener can recognise taps on this link.
        this.phoneregister = phoneRegister;
        registerLayout.setLayoutParams(registerParams);
        registerLayout.addView(phoneRegisterLabel);
        registerLayout.addView(phoneRegister);
        layoutContent.addView(registerLayout);

        // Added last, so the loading view sits below every other piece of content.
        mViewLoading = new ViewLoading(context);
        layoutContent.addView(mViewLoading.getView());
        // Must stay the final step: it reveals the icons hidden above and hides the back button,
        // which ViewFrame provides.
        setType(TYPE_LOGIN);
    }

    TextView protocol, phoneregister;
    ViewLoading mViewLoading;

    /**
     * Opens phone registration through LoginManager; the false flag is passed as given.
     */
    public void doPhoneRegister() {
        LoginManager.getInstance().showPhoneRegisterView(false);
    }

    /**
     * Instance field initializers run after super(context) returns and before the rest of the
     * constructor body. That is why this listener is already set when the constructor attaches it
     * to views, even though it is declared below.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Dispatch is by reference equality with the stored views, so only those exact
            // instances trigger an action; any other view is ignored.
            if (v == tryLoginLayout) {
                doDirectLogin();
            } else if (v == wechatLoginLayout) {
                // Sends the log entry first, then hands the login to the platform adapter's
                // wxLogin.
                UserLogManager.getInstance().sendLog("003_微信登录");
                HtSyBase.getPlatAdapter().wxLogin();
            } else if (v == telLoginLayout) {
                // The phone choice goes to LoginManager's login screen rather than registration.
                LoginManager.getInstance().showLogin();
            } else if (v == phoneregister) {
                doPhoneRegister();
            } else if (v == protocol) {
                // The agreement page address is the configured mobile site base plus a fixed page
                // path.
                String protocolUrl = HtSyNetConfig.mMobileSite + "page/user_agreement.html ";
                HtSyWebView webView = new HtSyWebView(getContext(), protocolUrl, null, null);
                // Shows the page with the "PROTOCOL" tag and a translated title.
                webView.showBillingWebView("PROTOCOL", BaseLanguageUtils.getValue("服务条款"));
            }
        }
    };

    /**
     * Stores the listener for this view; nothing else in this class reads it.
     */
    protected void setOnLoginViewListener(ViewLogin.OnViewLoginListener l) {
        mOnLoginViewListener = l;
    }

    private InputBar.OnTextChangeListener mOnTextChangeListener = new InputBar.OnTextChangeListener() {

        @Override
        public boolean onTextChange(InputBar inputBar, CharSequence text) {
            // Always returns false for every text change.
            return false;
        }
    };

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning true for the Done action tells the TextView the action was handled, so its
            // default handling is skipped. Other actions return false and keep their default
            // handling.
            return actionId == EditorInfo.IME_ACTION_DONE;
        }
    };

    private ViewLogin.OnViewLoginListener mOnLoginViewListener;

    private ArrayList<UserInfo> mUserList;

    /**
     * Sixteen asterisks.
     */
    protected String PSW_MASK = "****************";
    private View.OnClickListener onClickUser = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Expects the tapped view's tag to be a ViewLogin.ListItem; any other tag type throws
            // ClassCastException.
            ViewLogin.ListItem listItem = (ViewLogin.ListItem) v.getTag();
        }
    };

    private UserInfo curUserOnInputBarForAuto = null;
    private View.OnClickListener onClickDel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be a ViewLogin.ListItem with a non-null user, because the message reads
            // listItem.user.username.
            ViewLogin.ListItem listItem = (ViewLogin.ListItem) v.getTag();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(BaseLanguageUtils.getValue("确定删除用户") + listItem.user.username
                    + "?");
            builder.setPositiveButton(BaseLanguageUtils.getValue("确定"),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The confirm button closes the dialog and then records the event with key
                    // login_05 and name login_del_user.
                    dialog.dismiss();
                    EventLog.record(getContext(), "login_05",
                            "login_del_user", "");
                }
            });
            builder.setNegativeButton(BaseLanguageUtils.getValue("取消"),
                    new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The cancel button only closes the dialog.
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    };

    protected boolean isCheck() {
        return checked;
    }

    /**
     * One-tap trial login. It logs the tap, sends the stored sydid if there is one, and on success
     * passes the returned data to LoginManager.doLogin.
     */
    public void doDirectLogin() {
        UserLogManager.getInstance().sendLog("001_点击一键试玩");
        final String sydid = AppInfo.instance().getSydid();
        RequestParams params = new RequestParams();
        // On first use no sydid is stored, so the parameter is left out and the server is left to
        // supply one.
        if (sydid != null) {
            params.addQueryStringParameter("sydid", sydid);
        }
        // The last argument is the text shown while the request is in progress; success is handled
        // in onApiSuccess.
        ApiServer.send(HtSyBase.getContext(), "user/user/direct_login", params,
                new ApiServer.CallBack() {

            @Override
            public void onApiSuccess(JSONObject json) throws JSONException {
                UserLogManager.getInstance().sendLog("002_一键试玩登录请求成功");
                // Both getJSONObject and getString throw JSONException when the key is missing,
                // which onApiSuccess declares.
                JSONObject data = json.getJSONObject("data");
                String newSydid = data.getString("sydid");
                // A null stored sydid never equals the returned value, so it is always saved. For
                // example, with nothing stored and the server returning "abc", "abc" is saved and
                // sent on the next call; if the server returns "abc" again, nothing is written.
                if (!newSydid.equals(sydid)) {
                    AppInfo.instance().saveSydid(newSydid);
                }
                // The data object is handed on unchanged, with the arguments ACTION_LOGIN_TEMP, null
                // and false as given.
                LoginManager.getInstance().doLogin(LoginManager.ACTION_LOGIN_TEMP, data, null, false);
            }
        }, "登陆中...");
    }

    /**
     * LoadingProvider methods: showing and hiding do nothing here.
     */
    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public boolean isShowingLoading() {
        // Always false, whatever happens in the view.
        return false;
    }
}
