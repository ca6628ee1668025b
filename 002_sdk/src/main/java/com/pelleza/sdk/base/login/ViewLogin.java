/*
 * Builds and drives a phone-and-password login panel on top of the layout containers inherited
 * from ViewFrame, creating every view in code. The constructor lays out the title tab, the
 * username and password bars, the agreement row, the submit and forgot-password links, and a
 * hidden overlay that holds a list of saved accounts. It ends with setType, which reveals the
 * agreement controls. Saved accounts come from the OnViewLoginListener through loadUserList into
 * mUserList, which the drop button, the overlay list, auto-fill and delete all read. Submitting
 * either hands a masked saved account to LoginManager for auto-login, or posts the typed
 * credentials to the server and passes a successful reply to LoginManager.
 */
package com.pelleza.sdk.base.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelleza.net.HtSyConfig;
import com.pelleza.sdk.ApiServer;
import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.EventLog;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.base.data.UserInfo;
import com.pelleza.sdk.base.ui.Config;
import com.pelleza.sdk.base.util.MsgUtil;
import com.pelleza.sdk.base.util.TextUtil;
import com.pelleza.sdk.base.util.UserLogManager;
import com.pelleza.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

//登录
public final class ViewLogin extends ViewFrame {

    InputBarUser inputBarcode;
    InputBarUser inputBarid;
    InputBarUser inputBarname;
    InputBarUser inputBarphonenumber;

    /**
     * Title tab added to layoutTitle. Tapping it resets the type to TYPE_LOGIN, refreshes the drop
     * button and notifies the listener.
     */
    final TextView btnLogin;
    /**
     * Tapping it sets TYPE_REG and calls onClickTitleReg on the listener.
     */
    final TextView btnReg;
    /**
     * Accepts only digits and owns the drop button that toggles the saved-account overlay. Its
     * hasChangeText flag is always set together with the password bar's flag.
     */
    InputBarUser inputBarUser; //用户名输入
    /**
     * 用户密码输入
     */
    final InputBarPwd inputBarPwd;
    /**
     * 同意协议
     */
    final ImageView btnSelectProtocol;
    /**
     * 注册服务协议提示
     */
    final TextView btnChecktv;
    /**
     * 服务规章提示
     */
    final TextView btnProtocol;
    /**
     * 登录
     */
    final TextView btnSubmit;
    /**
     * 忘记密码
     */
    final TextView btnChangePwd;
    /**
     * 快速体验
     */
    final ImageView btnGuest;
    /**
     * Bordered box inside layoutPop that holds lvUser. setListParentLayoutParams positions it so
     * it sits just below the username bar.
     */
    final RelativeLayout listParentLayout;
    /**
     * 展示历史用户背景
     */
    final RelativeLayout layoutPop;
    /**
     * Reads mUserList directly, so the list must be reloaded before notifyDataSetChanged for the
     * rows to change.
     */
    final UserAdapter adapter;
    final ListView lvUser; // 帐号列表

    /**
     * Starts true, so the agreement counts as accepted until the box or its label is tapped. A tap
     * on btnSubmit is refused while it is false.
     */
    private boolean checked = true; //协议是否选中

    /**
     * Reacts only to taps on the inherited tvTitle, and only after a listener is set. The
     * constructor hides tvTitle.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (null != mOnLoginViewListener) {
                if (v == tvTitle) {
                    mOnLoginViewListener.onClickTitleLogin();
                }
            }
        }
    };

    /**
     * Shared by the title, the submit button, both bar icons and the drop button. The listener
     * callbacks need a listener, but the drop-button case opens the account dialog regardless. It
     * always returns true, so a long press is consumed and does not also fire a click.
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        public boolean onLongClick(View v) {
            if (null != mOnLoginViewListener) {

                if (v == btnSubmit) {
                    mOnLoginViewListener.onLongClickSubmit();
                } else if (v == inputBarUser.ivIcon) {
                    mOnLoginViewListener.onLongClickIconUser();
                } else if (v == inputBarPwd.ivIcon) {
                    mOnLoginViewListener.onLongClickIconPsw();
                } else if (v == btnLogin) {
                    mOnLoginViewListener.onLongClickTitle();
                }
            }

            if (v == inputBarUser.btnDrop) {
                showUserList();
            }

            return true;
        }
    };

    //注册/登录/快速注册 默认为登录
    protected static int TYPE_LOGIN = 1;
    /**
     * Codes reported to the listener. Only TYPE_LOGIN, TYPE_REG, TYPE_LOGIN_G and
     * TYPE_REGISTER_PROTOCOL are referenced here. doSubmit passes LoginManager.ACTION_LOGIN_PHONE,
     * and doChangePwd passes LoginManager.ACTION_CHANGE_PW.
     */
    protected static int TYPE_REG = 4;
    protected static int TYPE_AUTO = 3;
    protected static int TYPE_LOGIN_QQ = 5;
    protected static int TYPE_LOGIN_G = 5;
    protected static int TYPE_BIND_LOGIN = 7;// 登录
    protected static int TYPE_LOGIN_PHONE = 14;//手机登录
    protected static int TYPE_BIND_REG = 8;// 绑定帐号-创建新帐号
    protected static int TYPE_FORGOT_PWD = 9;//忘记密码
    protected static int TYPE_FORGOT_PWD_REPEAT = 10;// 忘记密码-重新设置密码
    protected static int TYPE_ACCOUNT = 11;// 账号切换
    protected static int TYPE_HINT = 22;
    protected static int TYPE_REGISTER_PROTOCOL = 12;//注册协议
    protected static int TYPE_WELCOME_BACK = 13;//欢迎登录

    /**
     * Starts at TYPE_LOGIN and is reported by getType. setType applies the same layout whatever
     * value it receives.
     */
    private int type = TYPE_LOGIN;

    /**
     * Toggles the overlay on each tap and needs no listener. showPop reloads mUserList before
     * showing it.
     */
    private View.OnClickListener onClickDrop = new View.OnClickListener() {
        public void onClick(View v) {

            if (isShowingPop()) {
                hidePop();
            } else {
                showPop();
            }
        }
    };

    /**
     * Central tap handler. Every branch, including the agreement toggle, is skipped when no
     * listener has been set.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (null != mOnLoginViewListener) {
                if (v == btnLogin) {
                    setType(TYPE_LOGIN);
                    // Re-evaluated on every tab tap so the drop button follows the current account
                    // list.
                    checkDropButton();
                    mOnLoginViewListener.onClickTitleLogin();


                } else if (v == btnReg) {
                    setType(TYPE_REG);
                    mOnLoginViewListener.onClickTitleReg();


                } else if (v == btnSubmit) {
                    // Blocks submit while the agreement box is unchecked. The keyboard Done action
                    // taps this button, so it passes through this check too.
                    if (isCheck() == false) {
                        MsgUtil.toastClear(getContext(), BaseLanguageUtils.getValue("请先阅读并接受会员规章和隐私协议"));
                        return;
                    }

                    doSubmit();

                } else if (v == btnChangePwd) {
                    doChangePwd();

                } else if (v == btnReg) {
                    mOnLoginViewListener.onClickReg(ViewLogin.this);
                } else if (v == btnSelectProtocol || v == btnChecktv) {
                    if (checked) {
                        checked = false;
                        btnSelectProtocol.setBackgroundDrawable(Config.getDrawable("pitch_off.png"));
                    } else {
                        checked = true;
                        btnSelectProtocol.setBackgroundDrawable(Config.getDrawable("pitch_on.png"));
                    }
                } else if (v == btnProtocol) {
                    // Asks the listener to open the agreement, passing empty username and
                    // password.
                    mOnLoginViewListener.onClickSubmit(ViewLogin.this, TYPE_REGISTER_PROTOCOL, "", "");
                }

            }
        }
    };

    /**
     * Wipes a masked saved password the first time either field is edited after auto-fill.
     * setAutoUserToInputBar writes PSW_MASK and then sets both hasChangeText flags to false. While
     * either flag is false, any edit sets both flags to true and empties the password, so typed
     * characters never mix with the mask. It returns true only for password-bar changes in that
     * state.
     */
    private InputBar.OnTextChangeListener mOnTextChangeListener = new InputBar.OnTextChangeListener() {
        public boolean onTextChange(InputBar bar, CharSequence s) {
            boolean b = false;

            if (false == inputBarUser.hasChangeText || false == inputBarPwd.hasChangeText) {
                b = true;
                if (bar == inputBarPwd) {
                    // The mask arriving while the flags are still false is kept in place. This
                    // happens when an account is filled again while the previous fill is still
                    // untouched.
                    if (PSW_MASK.equals(s.toString())) {
                        return true;
                    }
                }

                if (b) {
                    inputBarUser.hasChangeText = true;
                    inputBarPwd.hasChangeText = true;
                    // Deleting one character of the 16-character mask leaves 15 asterisks, which
                    // fails the check above and ends here, emptying the field. Setting the text
                    // re-enters this listener, but both flags are already true, so that call
                    // returns false.
                    inputBarPwd.edtInput.setText("");
                    inputBarPwd.btnClear.setVisibility(View.GONE);

                    if (bar == inputBarPwd) {
                        return true;
                    }
                }
            }

            return false;
        }
    };

    /**
     * Pressing Done on the password keyboard taps the submit button, agreement check included,
     * and reports the action as handled.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean b = false;

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                btnSubmit.performClick();

                b = true;
            }

            return b;
        }
    };

    /**
     * Builds the whole view tree in one pass, calling Config.init before any Config.dpiToPx or
     * getDrawable call below. The final fields are assigned as their views are created. The
     * long-press wiring and setType run last, after every target view exists.
     */
    public ViewLogin(Context context) {
        super(context);
        mContext=context;

        Config.init(context);

        // The inherited title and back button are hidden, and btnLogin acts as the visible title.
        tvTitle.setVisibility(View.GONE);
        btnBack.setVisibility(View.GONE);

        {// 登录
            TextView tv = new TextView(context);
            tv.setText(BaseLanguageUtils.getValue("登录"));
            tv.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Config.dpiToPx(45));
            paramsLin.weight=1;
            tv.setLayoutParams(paramsLin);
            tv.getPaint().setFakeBoldText(true); //加粗
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
            tv.setTextColor(COLOR_CHECK);
            tv.setBackgroundColor(0);
            tv.setOnClickListener(onClick);
            btnLogin = tv;

            layoutTitle.addView(tv);
        }
        {// 注册
            TextView tv = new TextView(context);
            tv.setText(BaseLanguageUtils.getValue("注册"));
            tv.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Config.dpiToPx(45));
            paramsLin1.topMargin = Config.dpiToPx(30);
            paramsLin1.weight=1;
            tv.setLayoutParams(paramsLin1);
            tv.getPaint().setFakeBoldText(true); //加粗
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
            tv.setTextColor(COLOR_UNCHECK);
            tv.setBackgroundDrawable(Config.getDrawable(TITLE_UNCHECK));
            tv.setOnClickListener(onClick);
            btnReg = tv;
        }
        /**
         * 手机账户输入框
         */
        {
            // The outer bordered box is added to layoutContent before its children exist.
            // layoutInput is attached to it once both bars are built.
            LinearLayout layout = new LinearLayout(context);
            {
                GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM,
                        new int[]{0x00FFFFFF, 0x00FFFFFF});
                gd.setStroke(Config.dpiToPx(0.5f), 0xFFCFCFCF);
                gd.setCornerRadius(Config.dpiToPx(4));
                layout.setBackgroundDrawable(gd);
            }

            LinearLayout layoutInput = new LinearLayout(context);
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                layoutInput.setLayoutParams(params);
                layoutInput.setOrientation(LinearLayout.VERTICAL);
                layoutInput.setGravity(Gravity.CENTER);

                GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0, 0});
                gd.setCornerRadius(Config.dpiToPx(3));
                gd.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);

            }
            layoutContent.addView(layout);
            {
                {
                    inputBarUser = new InputBarUser(context);
                    // Only digits can be typed, matching the phone-number hint.
                    inputBarUser.edtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    inputBarUser.edtInput.setHint(BaseLanguageUtils.getValue("手机号"));
                    // A tap toggles the overlay. A long press, wired at the end of the
                    // constructor, shows the account dialog instead.
                    inputBarUser.btnDrop.setOnClickListener(onClickDrop);
                    inputBarUser.setOnTextChangeListener(mOnTextChangeListener);

                    layoutInput.addView(inputBarUser.layoutTop);
                }
                addNormalLine(context, layoutInput, 0.5f);
                {
                    inputBarPwd = new InputBarPwd(context);
                    inputBarPwd.edtInput.setHint(BaseLanguageUtils.getValue("密码"));
                    // Only the password field submits on Done.
                    inputBarPwd.edtInput.setOnEditorActionListener(onEditorActionListener);
                    inputBarPwd.setOnTextChangeListener(mOnTextChangeListener);

                    layoutInput.addView(inputBarPwd.layoutTop);
                }
                layout.addView(layoutInput);
            }

            {
                // Agreement row made of the checkbox, the read-and-accept label and the rules
                // link. The two text views start GONE until setType shows them.
                LinearLayout layoutProtocol = new LinearLayout(context);
                {
                    layoutProtocol.setGravity(Gravity.CENTER_VERTICAL);
                    LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    paramsLin.gravity = Gravity.CENTER_VERTICAL;
                    layoutProtocol.setPadding(0,Config.dpiToPx(16),0,Config.dpiToPx(16));
                    layoutProtocol.setLayoutParams(paramsLin);

                    ImageView imgProtocol = new ImageView(context);
                    LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(Config.dpiToPx(18), Config.dpiToPx(18));
                    imgProtocol.setLayoutParams(paramsLin1);
                    // Starts in the checked image, matching checked = true.
                    imgProtocol.setBackgroundDrawable(Config.getDrawable("pitch_on.png"));
                    imgProtocol.setOnClickListener(onClick);
                    btnSelectProtocol = imgProtocol;
                    layoutProtocol.addView(btnSelectProtocol);

                    // 已阅读提示
                    {

                        TextView checktv = new TextView(context);
                        LinearLayout.LayoutParams paramsLin2 = new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        paramsLin2.leftMargin = Config.dpiToPx(5);
                        paramsLin2.bottomMargin = Config.dpiToPx(1);
                        checktv.setLayoutParams(paramsLin2);
                        checktv.setPadding(0, 0, 0, 0);
                        checktv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
                        checktv.setTextColor(0xFFA5A5A5);
                        checktv.setText(BaseLanguageUtils.getValue("我已阅读并接受"));
                        // Created hidden. setType makes it visible.
                        checktv.setVisibility(View.GONE);
                        btnChecktv = checktv;
                        btnChecktv.setOnClickListener(onClick);
                        layoutProtocol.addView(btnChecktv);
                        layoutProtocol.setLayoutParams(paramsLin2);
                    }
                    // 服务协议
                    {
                        TextView tv = new TextView(context);
                        LinearLayout.LayoutParams paramsLin3 = new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        paramsLin3.bottomMargin = Config.dpiToPx(1);
                        tv.setLayoutParams(paramsLin3);
                        tv.setPadding(0, 0, 0, 0);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
                        tv.setTextColor(0xFFFF7800);
                        // The company name from HtSyConfig is placed inside the rule title, and
                        // the combined text is looked up through BaseLanguageUtils.
                        tv.setText(BaseLanguageUtils.getValue("《" + HtSyConfig.getCompanyName() + "服务规章》"));
                        tv.setVisibility(View.GONE);

                        tv.setOnClickListener(onClick);

                        btnProtocol = tv;
                        layoutProtocol.addView(tv);
                    }
                    layoutContent.addView(layoutProtocol);

                }
            }
            {
                {// 登录
                    // Full-width submit row. Its tap goes through the agreement check in onClick,
                    // and its long press goes to onLongClickSubmit.
                    LinearLayout layoutSubmit = new LinearLayout(context);
                    {
                        LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        paramsLin.topMargin = Config.dpiToPx(6);
                        layoutSubmit.setLayoutParams(paramsLin);
                        layoutSubmit.setOrientation(LinearLayout.HORIZONTAL);
                        layoutSubmit.setGravity(Gravity.CENTER_VERTICAL);

                        TextView btn = new TextView(context);
                        LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        btn.setLayoutParams(paramsLin1);
                        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
                        btn.setTextColor(0xFFFFFFFF);
                        btn.setGravity(Gravity.CENTER);
                        btn.setText(BaseLanguageUtils.getValue("登录"));
                        btn.setPadding(0,Config.dpiToPx(10),0,Config.dpiToPx(10));

                        GradientDrawable gd1 = new GradientDrawable(Orientation.TOP_BOTTOM,
                                new int[]{0xFFFF7800, 0xFFFF7800});
                        GradientDrawable gd2 = new GradientDrawable(Orientation.TOP_BOTTOM,
                                new int[]{0xFFEA6E00, 0xFFEA6E00});

                        // Both background drawables share the 32 dp radius and have no stroke.
                        // Only their fill colour differs.
                        gd1.setCornerRadius(Config.dpiToPx(32));
                        gd1.setStroke(0, 0);
                        gd2.setCornerRadius(Config.dpiToPx(32));
                        gd2.setStroke(0, 0);


                        btn.setBackgroundDrawable(Config.getDrawable(gd1, gd2));
                        btnSubmit = btn;
                        btnSubmit.setOnClickListener(onClick);

                        layoutSubmit.addView(btnSubmit);
                    }
                    layoutContent.addView(layoutSubmit);
                }

                {//密码
                    // Right-aligned in its own RelativeLayout row. A tap reaches doChangePwd
                    // through onClick.
                    RelativeLayout layoutchangepw = new RelativeLayout(context);
                    RelativeLayout.LayoutParams paramsL = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams paramsL1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);

                    paramsL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    paramsL.topMargin = Config.dpiToPx(10);

                    TextView tv = new TextView(context);
                    tv.setLayoutParams(paramsL);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
                    tv.setTextColor(0xFFFF7800);
                    tv.setText(BaseLanguageUtils.getValue("忘记密码?"));
                    tv.setVisibility(View.VISIBLE);
                    tv.setOnClickListener(onClick);
                    btnChangePwd = tv;
                    layoutchangepw.addView(tv);
                    layoutContent.addView(layoutchangepw);
                }

                {//快速体验
                    ImageView ivGuest = new ImageView(context);
                    {
                        LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(Config.dpiToPx(40), Config.dpiToPx(40));
                        paramsLin.topMargin=Config.dpiToPx(10);
                        ivGuest.setLayoutParams(paramsLin);

                        GradientDrawable gd1 = new GradientDrawable(Orientation.TOP_BOTTOM,
                                new int[]{0xFFD64136, 0xFFD64136});
                        GradientDrawable gd2 = new GradientDrawable(Orientation.TOP_BOTTOM,
                                new int[]{0xFFD64136, 0xFFD64136});

                        gd1.setCornerRadius(Config.dpiToPx(3));
                        gd2.setCornerRadius(Config.dpiToPx(3));
                        ivGuest.setBackgroundDrawable(Config.getDrawable("try_btn.png"));
                        btnGuest = ivGuest;
                        btnGuest.setOnClickListener(onClick);
                    }
                }
            }
            {
                // Full-size overlay added to layoutFrame and hidden at first. A tap on its
                // background outside the list closes it.
                RelativeLayout layoutPop = new RelativeLayout(context);
                {
                    RelativeLayout.LayoutParams paramsRel = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    layoutPop.setLayoutParams(paramsRel);


                    layoutPop.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            hidePop();
                        }
                    });


                    //User list
                    {
                        RelativeLayout layoutList = new RelativeLayout(context);
                        // Gives the box a height of 156 dp. Its vertical position comes from
                        // layoutContent's top margin.
                        setListParentLayoutParams(layoutList, 156);

                        GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM,
                                new int[]{0xFBF7F7F7, 0xFBF7F7F7});
                        gd.setStroke(Config.dpiToPx(0.5f), InputBar.COLOR_BORDER);
                        layoutList.setBackgroundDrawable(gd);
                        // A 1 dp padding keeps the list rows inside the 0.5 dp stroke.
                        int padding = dpToPx(1);
                        layoutList.setPadding(padding, padding, padding, padding);

                        listParentLayout = layoutList;

                        layoutPop.addView(listParentLayout);
                    }
                }
                this.layoutPop = layoutPop;

                layoutFrame.addView(layoutPop);
                // Stays hidden until onClickDrop calls showPop.
                this.layoutPop.setVisibility(View.GONE);
            }
        }
        {
            // The delete icons are static and loaded only by the first instance, and later
            // instances reuse them. They must exist before any ListItem is built.
            if(bgDel==null){
                bgDel = Config.getDrawable("base_login_btn_del_upd.png");
                bgDelPressed = Config.getDrawable("base_login_btn_del_pressed_upd.png");
            }
            {

                ListView lv = new ListView(context);
                
                RelativeLayout.LayoutParams paramsRel = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lv.setLayoutParams(paramsRel);

                adapter = new UserAdapter();
                lv.setAdapter(adapter);

                // Divider colour matches the list box stroke, with a height of 0.5 dp.
                lv.setDivider(new ColorDrawable(InputBar.COLOR_BORDER));

                lv.setDividerHeight(Config.dpiToPx(0.5f));
                lv.setCacheColorHint(0);
                lv.setFadingEdgeLength(0);
                lv.setScrollingCacheEnabled(false);
                lv.setFooterDividersEnabled(false);

                listParentLayout.addView(lv);
                lvUser = lv;
            }
        }


        // Long-press targets are wired here because every one of them, including the bar icons,
        // has been created by now.
        tvTitle.setOnClickListener(mOnClickListener);
        tvTitle.setOnLongClickListener(mOnLongClickListener);
        btnLogin.setOnLongClickListener(mOnLongClickListener);
        btnSubmit.setOnLongClickListener(mOnLongClickListener);
        inputBarUser.ivIcon.setOnLongClickListener(mOnLongClickListener);
        inputBarUser.btnDrop.setOnLongClickListener(mOnLongClickListener);
        inputBarPwd.ivIcon.setOnLongClickListener(mOnLongClickListener);

        // Runs last so the agreement controls created hidden above become visible.
        setType(TYPE_LOGIN);
    }

    private Context mContext;

    /**
     * Places the list box one input-bar height below layoutContent's top margin, so it opens just
     * under the username bar. The cast requires layoutContent's params to be
     * RelativeLayout.LayoutParams. For example, a 100 px content margin and a bar height
     * converting to 40 px give a top margin of 140 px. The side margins match the frame padding.
     */
    private void setListParentLayoutParams(ViewGroup viewGroup, int height) {
        RelativeLayout.LayoutParams paramsRel = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        int barHeight = Config.dpiToPx(InputBar.BAR_HEIGHT);
        paramsRel.topMargin = ((RelativeLayout.LayoutParams) layoutContent.getLayoutParams()).topMargin
                + barHeight;
        paramsRel.height = dpToPx(height);
        paramsRel.leftMargin = Config.dpiToPx(FRAME_PADDING_LEFT);
        paramsRel.rightMargin = Config.dpiToPx(FRAME_PADDING_RIGHT);
        viewGroup.setLayoutParams(paramsRel);
    }

    /**
     * Reloads the accounts and shows the drop button only when there is at least one. With a null
     * or empty list, an open overlay is closed as well.
     */
    protected void checkDropButton() {
        loadUserList();

        if (null == mUserList || mUserList.size() == 0) {
            inputBarUser.btnDrop.setVisibility(View.GONE);

            if (isShowingPop() == true) {
                hidePop();
            }
        } else {
            inputBarUser.btnDrop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows one line per saved account in a dialog with an empty title: a timestamp, the user id
     * and the username. Each timestamp is the current time in unpadded fields, not a value stored
     * on the account. Nothing is shown when the list is null or empty.
     */
    private void showUserList() {
        if (null != mUserList && mUserList.size() > 0) {
            String msg = "";
            SimpleDateFormat f = new SimpleDateFormat("y-M-d H:m:s", Locale.getDefault());

            for (UserInfo info : mUserList) {
                msg += "\n" + f.format(new Date()) + "\t\t" + info.userId + "\t\t" + info.username;
            }

            MsgUtil.showDialog(getContext(), "", msg);
        }
    }

    protected int getType() {
        return type;
    }

    /**
     * Stores the type, then applies one fixed layout: the back button is hidden, the title
     * background is cleared, and the agreement checkbox, label and link become visible.
     */
    protected void setType(int type) {
        this.type = type;
        {
            btnBack.setVisibility(View.GONE);
            btnLogin.setBackgroundColor(0);
            btnSelectProtocol.setVisibility(View.VISIBLE);
            btnProtocol.setVisibility(View.VISIBLE);
            btnChecktv.setVisibility(View.VISIBLE);

        }

    }

    /**
     * With showInputText true, fills the bars from the first account the listener returns. With
     * false, or with no accounts, nothing changes.
     */
    protected void loadDefaultUser(boolean showInputText) {
        if (showInputText) {
            loadUserList();
            if (null != mUserList && mUserList.size() > 0) {
                setAutoUserToInputBar(mUserList.get(0));
            }
        }
    }

    /**
     * Refreshes mUserList before showing the overlay, swaps the arrow to the up drawable and hides
     * the keyboard from the username field.
     */
    private void showPop() {
        loadUserList();

        layoutPop.setVisibility(View.VISIBLE);
        inputBarUser.btnDrop.setImageDrawable(inputBarUser.drawableUp);
        hideImm(inputBarUser.edtInput);
    }

    /**
     * Reverses showPop's visibility and arrow changes. Calling it while the overlay is hidden only
     * resets the arrow.
     */
    protected void hidePop() {
        layoutPop.setVisibility(View.GONE);
        inputBarUser.btnDrop.setImageDrawable(inputBarUser.drawableDown);
    }

    /**
     * The overlay's visibility is the only record of whether it is open.
     */
    protected boolean isShowingPop() {
        return layoutPop.getVisibility() == View.VISIBLE;
    }

    /**
     * Chooses one of two paths from the trimmed password. If it equals the 16-asterisk mask
     * written by setAutoUserToInputBar, LoginManager logs in the saved account by username and no
     * password is sent. Otherwise the typed pair goes to user/user/login, with the username in the
     * query string and the password in the body.
     */
    public void doSubmit() {
        String username = inputBarUser.edtInput.getText().toString().trim();
        String pwd = inputBarPwd.edtInput.getText().toString().trim();
        if (pwd.equals(PSW_MASK)) {
            LoginManager.getInstance().doAutoLoginByUsername(username);
        } else {
            UserLogManager.getInstance().sendLog("007_登录");

            RequestParams params = new RequestParams();
            params.addQueryStringParameter("username", username);
            params.addBodyParameter("pwd", pwd);

            // The reply's data field is a JSON string that is parsed again into an object. A
            // user_id inside it counts as success, and the object is passed to
            // LoginManager.doLogin with ACTION_LOGIN_PHONE. Without user_id, the server's msg is
            // shown in a toast.
            ApiServer.send(HtSyBase.getContext(), "user/user/login", params, new ApiServer.CallBack() {
                @Override
                public void onApiSuccess(JSONObject obj) throws JSONException {
                    JSONObject ret_data = new JSONObject(obj.getString("data"));

                    UserLogManager.getInstance().sendLog("008_登录请求成功");

                    if(ret_data.has("user_id")){
                        Toast.makeText(HtSyBase.getContext(), "登录成功", Toast.LENGTH_SHORT).show();
                        LoginManager.getInstance().doLogin(LoginManager.ACTION_LOGIN_PHONE, ret_data, null,false);
                    }else{
                        String ret_msg = obj.getString("msg");
                        Toast.makeText(HtSyBase.getContext(), "登录失败："+ret_msg, Toast.LENGTH_SHORT).show();
                    }

                }
            }, "正在登录...");

            // The keyboard is hidden after the request has been handed to ApiServer.send.
            hideImm(inputBarPwd.edtInput);
        }
    }

    /**
     * Reports TYPE_LOGIN_G to the listener and does nothing without one.
     */
    public void doWxSubmit() {
        if (null != mOnLoginViewListener) {
            mOnLoginViewListener.onClickWxSubmit(ViewLogin.this, TYPE_LOGIN_G);
        }
    }

    /**
     * Delegates to LoginManager with false and leaves this view unchanged.
     */
    public void doPhoneRegister() {
        LoginManager.getInstance().showPhoneRegisterView(false);
    }


    /**
     * Passes LoginManager.ACTION_CHANGE_PW, which matches none of the constants declared in this
     * class, and does nothing without a listener.
     */
    private void doChangePwd() {
        if (null != mOnLoginViewListener) {

            mOnLoginViewListener.onChangePwd(ViewLogin.this, LoginManager.ACTION_CHANGE_PW);
        }
    }

    /**
     * Must be called before the view does much. Account loading, most taps and delete all check
     * for a listener and otherwise do nothing.
     */
    protected void setOnLoginViewListener(OnViewLoginListener listener) {
        mOnLoginViewListener = listener;
    }

    /**
     * Callbacks through which the host supplies saved accounts and receives user actions.
     * onGetUserList is the only source of mUserList.
     */
    protected static interface OnViewLoginListener {
        ArrayList<UserInfo> onGetUserList(ViewLogin view);

        void onDeleteUser(ViewLogin view, UserInfo user);

        void onClickSubmit(ViewLogin view, int type, String username, String pwd);

        void onClickTitleLogin();

        void onClickTitleReg();

        void onClickTemp(ViewLogin view);

        void onClickForgetPwd();

        void onClickReg(ViewLogin view);

        void onClickUser(ViewLogin view, UserInfo user);

        void onClickWxSubmit(ViewLogin view, int type);
        
        void onPhoneLogin(ViewLogin view, int type);

        void onLongClickTitle();

        void onLongClickSubmit();

        void onLongClickTemp();

        void onLongClickIconPsw();

        void onLongClickIconUser();

        void onEnterMailBox(ViewLogin view, String mail, int type);

        void onChangePwd(ViewLogin view, int type);
    }

    private OnViewLoginListener mOnLoginViewListener = null;
    /**
     * Holds the last list returned by onGetUserList. It stays null until a listener is set and a
     * load has run, and the adapter treats null as eight placeholder rows.
     */
    private ArrayList<UserInfo> mUserList = null;

    /**
     * Replaces mUserList with whatever the listener returns, null included. Without a listener the
     * previous list is kept.
     */
    private void loadUserList() {
        if (null != mOnLoginViewListener) {
            mUserList = mOnLoginViewListener.onGetUserList(this);
        }
    }

    /**
     * Sixteen asterisks shown in place of a saved password. The text listener recognises a masked
     * account by this exact text.
     */
    protected String PSW_MASK = "****************";

    /**
     * A null user clears only the password and leaves the username. For an account with a
     * non-empty autoLoginStr, the mask is written first and the hasChangeText flags are cleared
     * afterwards, so the write itself is not treated as an edit and the next real edit wipes the
     * mask. An account without autoLoginStr gets an empty password.
     */
    private void setAutoUserToInputBar(UserInfo user) {
        curUserOnInputBarForAuto = user;

        if (null == user) {
            inputBarPwd.edtInput.setText("");
        } else {
            inputBarUser.edtInput.setText(user.username);
            // Moves the cursor to the end so typing appends to the filled name.
            inputBarUser.edtInput.setSelection(inputBarUser.edtInput.getText().toString().length());

            if (TextUtil.isNotEmpty(user.autoLoginStr)) {
                inputBarPwd.edtInput.setText(PSW_MASK);
                inputBarUser.hasChangeText = false;
                inputBarPwd.hasChangeText = false;
            } else {
                inputBarPwd.edtInput.setText("");
            }
        }
    }

    /**
     * Reloads the accounts, updates the drop button (which reloads them again) and refreshes the
     * rows. Call it after the listener's account store changes.
     */
    protected void updateUsers() {
        loadUserList();
        checkDropButton();

        ((BaseAdapter) lvUser.getAdapter()).notifyDataSetChanged();
    }

    protected boolean isCheck() {
        return checked;
    }

    /**
     * Each row's tag is its ListItem. The overlay closes first, then the row's account fills the
     * bars. A placeholder row has a null user, which clears only the password.
     */
    private View.OnClickListener onClickUser = new View.OnClickListener() {
        public void onClick(View v) {
            ListItem item = (ListItem) v.getTag();
            hidePop();

            if (null != item) {
                setAutoUserToInputBar(item.user);
            }
        }
    };

    /**
     * Last account passed to setAutoUserToInputBar, null included.
     */
    private UserInfo curUserOnInputBarForAuto = null;
    /**
     * Asks for confirmation before deleting. On confirm, the listener removes the account and the
     * username field is cleared if it shows the deleted name. Then an event is recorded and the
     * list, drop button and rows are refreshed. Cancel only dismisses the dialog.
     */
    private View.OnClickListener onClickDel = new View.OnClickListener() {
        public void onClick(View v) {
            final ListItem item = (ListItem) v.getTag();
            // A placeholder row carries no account, so there is nothing to delete.
            if (null == item.user) {
                return;
            }
            AlertDialog.Builder b = new AlertDialog.Builder(getContext());

             b.setMessage(BaseLanguageUtils.getValue("确定删除用户") + item.user.username
                   + "?");


            b.setPositiveButton(BaseLanguageUtils.getValue("确定"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    if (null != mOnLoginViewListener) {
                        mOnLoginViewListener.onDeleteUser(ViewLogin.this, item.user);

                        {
                            String name = inputBarUser.edtInput.getText().toString();
                            if (name.equals(item.user.username)) {
                                inputBarUser.edtInput.setText("");
                            }
                        }
                    }

                    // Recorded on every confirm, even when no listener is set.
                    EventLog.record(getContext(), "login_05", "login_del_user", "");

                    loadUserList();
                    checkDropButton();
                    ((BaseAdapter) lvUser.getAdapter()).notifyDataSetChanged();
                }
            });
            b.setNegativeButton(BaseLanguageUtils.getValue("取消"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            b.show();
        }
    };

    /**
     * Rows are read from mUserList at render time. Both the item and the item id are simply the
     * position.
     */
    class UserAdapter extends BaseAdapter {
        public int getCount() {
            // A null list yields eight placeholder rows that show the default UserName text and
            // carry no account.
            return mUserList == null ? 8 : mUserList.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ListItem item;
            if (convertView == null) {
                item = new ListItem(lvUser.getContext());

                convertView = item.layoutItem;
                convertView.setTag(item);
            } else {
                item = (ListItem) convertView.getTag();
            }

            // Cleared before refilling so a recycled row never keeps the account it held at an
            // earlier position.
            item.user = null;
            if (null != mUserList && position < mUserList.size()) {
                UserInfo user = mUserList.get(position);

                item.tvName.setText(user.username);
                item.user = user;
            }


            return convertView;
        }
    }

    /**
     * One overlay row: a tappable name area and a delete button, both tagged with this holder so
     * the handlers can reach its account.
     */
    class ListItem {
        final FrameLayout layoutItem;
        final TextView tvName;
        final ImageButton ibDel;
        UserInfo user = null;

        ListItem(Context context) {
            {
                FrameLayout layout = new FrameLayout(context);

                AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(params);

                layout.setBackgroundDrawable(Config.getDrawable(new ColorDrawable(0xFBF7F7F7), new ColorDrawable(
                        0xFFEEEEEE)));
                {
                    TextView tv = new TextView(context);

                    FrameLayout.LayoutParams paramsFrame = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    paramsFrame.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    paramsFrame.leftMargin = Config.dpiToPx(10);
                    paramsFrame.rightMargin = Config.dpiToPx(10);
                    tv.setLayoutParams(paramsFrame);

                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    tv.setPadding(0,Config.dpiToPx(14), 0,Config.dpiToPx(14));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
                    tv.setTextColor(0xFF1F1F1F);

                    tv.setText("UserName");

                    tvName = tv;
                    layout.addView(tvName);
                }
                // A tap on the name area fills the bars through onClickUser.
                layout.setOnClickListener(onClickUser);
                layout.setTag(this);
                layoutItem = layout;
            }
            {
                // Sizing example: 15 dp of padding on each side plus 10 dp gives a 40 dp square
                // button whose image fills the central 10 dp. The right margin of 20 − 15 = 5 dp
                // puts the image's right edge 20 dp from the row edge.
                int padding = Config.dpiToPx(15);

                ImageButton btn = new ImageButton(context);

                FrameLayout.LayoutParams paramsFrame = new FrameLayout.LayoutParams(padding * 2 + Config.dpiToPx(10), padding
                        * 2 + Config.dpiToPx(10));
                paramsFrame.rightMargin = Config.dpiToPx(20) - padding;
                paramsFrame.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                btn.setLayoutParams(paramsFrame);

                // Removes the background so only the delete drawable shows. FIT_XY stretches it
                // across the space left inside the padding.
                btn.setBackgroundDrawable(null);
                btn.setScaleType(ScaleType.FIT_XY);

                btn.setImageDrawable(Config.getDrawable(bgDel, bgDelPressed));
                btn.setPadding(padding, padding, padding, padding);

                ibDel = btn;

                ibDel.setTag(this);
                layoutItem.addView(ibDel);

                ibDel.setOnClickListener(onClickDel);
            }
        }
    }
    /**
     * Shared by all instances and loaded once, by the first constructor that finds them null.
     */
    private static Drawable bgDel = null;
    private static Drawable bgDelPressed = null;
}
