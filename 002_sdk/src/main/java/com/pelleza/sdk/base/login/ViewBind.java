/*
 * Builds an account register-and-bind form on top of ViewFrame. The form has a back button in the
 * frame, a register tab in the title row, username and password input bars, a submit button, and
 * an agreement checkbox with a link. Every user action is reported to the single
 * OnViewBindListener set through setOnBindViewListener, and nothing happens while it is unset.
 * Submitting, by the button or by the keyboard's Done action in the password field, sends the
 * static type with both trimmed inputs; the link sends code 12 with empty strings. The checkbox
 * state lives in checked and is read through isCheck, since doSubmit never consults it.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelleza.net.HtSyConfig;
import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.base.ui.Config;

public class ViewBind extends ViewFrame {
	/**
	 * Static, so assigning it changes the operation code sent by every ViewBind instance, not just
	 * one.
	 */
	protected static int type=LoginManager.ACTION_BIND_REG;
	/**
	 * Starts true to match the pitch_on.png image the checkbox is created with; the click handler
	 * keeps flag and image in step.
	 */
	private boolean checked = true;
	final InputBarUser inputBarUser;
	final View inputLineView;
	final InputBarPwd inputBarPwd;
	final Button btnSubmit;
	final ImageButton btnBack;
	final TextView btnReg;
	final ImageView btnSelectProtocol;
	final TextView btnProtocol;
	final TextView btnChecktv;
	/**
	 * Shared by both input bars. While either bar's hasChangeText is false, the first text change
	 * sets both flags, empties the password field and hides its clear button; it returns true only
	 * when that change came from the password bar. Once both flags are true, every later change
	 * returns false and leaves the fields alone. Example: with both flags false, typing in the
	 * user bar clears the password and returns false.
	 */
	private InputBar.OnTextChangeListener mOnTextChangeListener = new InputBar.OnTextChangeListener() {

		@Override
		public boolean onTextChange(InputBar bar, CharSequence s) {
			boolean isChange = true;
			if (inputBarUser.hasChangeText && inputBarPwd.hasChangeText) {
				isChange = false;
			}
			if (isChange) {
				// Flags are set before the password is cleared, so if clearing the field fires
				// this listener again, that call takes the false path instead of repeating the
				// reset.
				inputBarUser.hasChangeText = true;
				inputBarPwd.hasChangeText = true;
				inputBarPwd.edtInput.setText("");
				inputBarPwd.btnClear.setVisibility(View.GONE);
				if (bar == inputBarPwd) {
					return true;
				}
			}

			return false;
		}
	};
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every branch sits inside this check, so without a listener even the checkbox does
			// not toggle; btnReg gets no click listener in this class.
			if (mOnBindViewListener != null) {
				if (v == btnSubmit)
				{
					doSubmit();
				}else if(v==btnSelectProtocol){
					// Flips checked and swaps the image in the same branch so the two never
					// disagree.
					if (checked) {
						checked = false;
						btnSelectProtocol.setBackgroundDrawable(Config.getDrawable("pitch_off.png"));
					} else {
						checked = true;
						btnSelectProtocol.setBackgroundDrawable(Config.getDrawable("pitch_on.png"));
					}
				} else if (v == btnProtocol) {
					// The protocol link reuses onClickSubmit with code 12 and an empty account and
					// password rather than a separate callback.
					mOnBindViewListener.onClickSubmit(ViewBind.this, LoginManager.ACTION_REGISTER_PROTOCOL,"", "");
				} else if (v == btnBack) {
					mOnBindViewListener.onBackClick();
				}
			}
		}
	};
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean ret = false;
			// Only the Done action submits; any other action returns false, so the event is left
			// unconsumed.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				doSubmit();
				ret = true;
			}
			return ret;
		}
	};

	/**
	 * Trims both inputs, so an all-space entry arrives as an empty string; no length or agreement
	 * check happens here.
	 */
	private void doSubmit() {
		if (mOnBindViewListener != null) {
			mOnBindViewListener.onClickSubmit(ViewBind.this, type,
					inputBarUser.edtInput.getText().toString().trim(),
					inputBarPwd.edtInput.getText().toString().trim());
		}
	}

	private OnViewBindListener mOnBindViewListener = null;

	protected static interface OnViewBindListener {
		void onBackClick();

		/*
		 * view:绑定视图 type:操作类型 account:用户名 password:密码
		 */
		void onClickSubmit(ViewBind view, int type, String account, String password);
	}

	protected ViewBind(Context context) {
		super(context);
		// Runs before every Config.getDrawable and dpiToPx call in this constructor.
		Config.init(context);
		tvTitle.setVisibility(View.GONE);
		ImageButton backbtn = new ImageButton(context);
		Drawable d = Config.getDrawable(
				"base_login_btn_back_upd.png",
				"base_login_btn_back_pressed_upd.png");
		backbtn.setImageDrawable(d);
		int paddingDp=12;
		// The 12dp padding enlarges the touch area around the icon; the size and margins below add
		// or subtract it so the icon itself stays where it would sit unpadded.
		int padding = Config.dpiToPx(paddingDp);
		backbtn.setPadding(padding, padding, padding, padding);
		RelativeLayout.LayoutParams paramsRel = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The FILL_PARENT and WRAP_CONTENT passed above are overwritten here: both sides become
		// BTN_BACK_SIZE plus 24dp, the icon plus padding on each side.
		paramsRel.width = Config.dpiToPx(BTN_BACK_SIZE + paddingDp * 2);
		paramsRel.height = Config.dpiToPx(BTN_BACK_SIZE + paddingDp * 2);
		paramsRel.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsRel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Centers the icon in the title band: TITLE_TOP minus the 12dp padding, plus half the gap
		// between TITLE_HEIGHT and BTN_BACK_SIZE; the halving is integer division, so an odd gap
		// loses half a dp.
		paramsRel.topMargin = Config.dpiToPx(TITLE_TOP - paddingDp
				+ (TITLE_HEIGHT - BTN_BACK_SIZE) / 2);
		// Shifted left by the padding so the icon's visible edge lines up with FRAME_PADDING_LEFT.
		paramsRel.leftMargin = Config.dpiToPx(FRAME_PADDING_LEFT - paddingDp);
		backbtn.setLayoutParams(paramsRel);
		// Dropping the default button background leaves only the icon drawable; FIT_XY stretches
		// it into the area inside the padding.
		backbtn.setBackgroundDrawable(null);
		backbtn.setScaleType(ScaleType.FIT_XY);
		btnBack = backbtn;
		btnBack.setOnClickListener(onClick);
		layoutFrame.addView(btnBack);

		TextView tvRegister = new TextView(context);
		tvRegister.setText(BaseLanguageUtils.getValue("会员注册"));
		tvRegister.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, Config.dpiToPx(45));
		// Weight 1 lets the tab take the free width of layoutTitle.
		paramsLin.weight = 1;
		tvRegister.setLayoutParams(paramsLin);
		tvRegister.getPaint().setFakeBoldText(true); // 粗体
		// Sizes are given in pixels computed by dpiToPx, so text follows screen density rather
		// than the user's font scale.
		tvRegister.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Config.dpiToPx(20));
		tvRegister.setTextColor(COLOR_CHECK);
		tvRegister.setBackgroundDrawable(Config
				.getDrawable(TITLE_CHECK));
		btnReg = tvRegister;
		layoutTitle.addView(tvRegister);

		LinearLayout layoutInput = new LinearLayout(context);
		LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutInput.setLayoutParams(paramsLin1);
		layoutInput.setOrientation(LinearLayout.VERTICAL);
		layoutInput.setGravity(Gravity.CENTER);
		GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { 0, 0 });
		gd.setCornerRadius(Config.dpiToPx(3));
		gd.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
		layoutContent.addView(layoutInput);

		// 输入用户名
		inputBarUser = new InputBarUser(context);
		// The company name is concatenated before the BaseLanguageUtils lookup, so the lookup key
		// changes with HtSyConfig.getCompanyName().
		inputBarUser.edtInput.setHint(BaseLanguageUtils.getValue("请输入"+ HtSyConfig.getCompanyName() +"手游会员账号"));
		inputBarUser.setOnTextChangeListener(mOnTextChangeListener);
		// The drop-down button is hidden, so this form only takes a typed account.
		inputBarUser.btnDrop.setVisibility(View.GONE);
		layoutInput.addView(inputBarUser.layoutTop);
		// 隔线
		View v = new View(context);
		LinearLayout.LayoutParams paramsLin2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, Config.dpiToPx(1));
		v.setLayoutParams(paramsLin2);
		v.setBackgroundColor(InputBar.COLOR_LINE);
		inputLineView = v;
		// A 6dp bottom.png strip separates the two input bars; an identical strip follows the
		// password bar.
		ImageView imgline1 = new ImageView(context);
		LinearLayout.LayoutParams paramsLin10 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, Config.dpiToPx(6));
		imgline1.setLayoutParams(paramsLin10);
		imgline1.setBackgroundDrawable(Config.getDrawable("bottom.png"));
		layoutInput.addView(imgline1);
		// 输入密码
		inputBarPwd = new InputBarPwd(context);
		inputBarPwd.edtInput.setHint(BaseLanguageUtils.getValue("请输入登录密码"));
		inputBarPwd.edtInput
				.setOnEditorActionListener(onEditorActionListener);
		inputBarPwd.setOnTextChangeListener(mOnTextChangeListener);
		layoutInput.addView(inputBarPwd.layoutTop);
		
		ImageView imgline2 = new ImageView(context);
		LinearLayout.LayoutParams paramsLin3 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, Config.dpiToPx(6));
		imgline2.setLayoutParams(paramsLin3);
		imgline2.setBackgroundDrawable(Config.getDrawable("bottom.png"));
		layoutInput.addView(imgline2);
		// 提交按钮
		LinearLayout layoutSubmit = new LinearLayout(context);
		LinearLayout.LayoutParams paramsLin4 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		paramsLin4.topMargin = 0;
		layoutSubmit.setLayoutParams(paramsLin4);
		layoutSubmit.setOrientation(LinearLayout.HORIZONTAL);
		Button btn = new Button(context);
		LinearLayout.LayoutParams paramsLin5 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, Config.dpiToPx(40));
		// The 10dp top margin on the button spaces it from the input block, since the wrapping
		// row's own margin is zero.
		paramsLin5.topMargin = Config.dpiToPx(10);
		btn.setLayoutParams(paramsLin5);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
		btn.setTextColor(android.graphics.Color.WHITE);
		btn.setText(BaseLanguageUtils.getValue("注册并绑定"));
		btn.setPadding(0, 0, 0, 0);
		GradientDrawable gd1 = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { 0xffff7800, 0xffff7800 });
		GradientDrawable gd2 = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { 0xffea6e00, 0xffea6e00 });
		gd1.setCornerRadius(Config.dpiToPx(3.0f));
		gd2.setCornerRadius(Config.dpiToPx(3.0f));
		// gd1 and gd2 differ only in shade; both go to Config.getDrawable to build the button
		// background.
		btn.setBackgroundDrawable(Config.getDrawable(gd1, gd2));
		btnSubmit = btn;
		btnSubmit.setOnClickListener(onClick);
		layoutSubmit.addView(btnSubmit);
		layoutContent.addView(layoutSubmit);
		// 同意协议
		LinearLayout layoutProtocol = new LinearLayout(context);
		LinearLayout.LayoutParams paramsLin6 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsLin6.topMargin = Config.dpiToPx(5);
		paramsLin6.gravity = Gravity.CENTER_HORIZONTAL;
		layoutProtocol.setLayoutParams(paramsLin6);
		layoutProtocol.setOrientation(LinearLayout.HORIZONTAL);

		ImageView imgProtocol = new ImageView(context);
		LinearLayout.LayoutParams paramsLin7 = new LinearLayout.LayoutParams(
				Config.dpiToPx(25), Config.dpiToPx(25));
		paramsLin7.topMargin = Config.dpiToPx(5);
		imgProtocol.setLayoutParams(paramsLin7);
		imgProtocol.setBackgroundDrawable(Config
				.getDrawable("pitch_on.png"));
		// The checkbox image is wired to the shared onClick, which toggles checked.
		imgProtocol.setOnClickListener(onClick);
		btnSelectProtocol = imgProtocol;
		layoutProtocol.addView(btnSelectProtocol);
		
		TextView checktv = new TextView(context);
		LinearLayout.LayoutParams paramsLin8 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, Config.dpiToPx(33));
		paramsLin8.topMargin = Config.dpiToPx(7);
		paramsLin8.leftMargin=Config.dpiToPx(5);
		checktv.setLayoutParams(paramsLin8);
		checktv.setPadding(0, 0, 0, 0);
		checktv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
		checktv.setTextColor(0xffa5a5a5);
		checktv.setText(BaseLanguageUtils.getValue("我已阅读并接受"));
		btnChecktv = checktv;
		layoutProtocol.addView(btnChecktv);
		TextView tvProto = new TextView(context);
		LinearLayout.LayoutParams paramsLin12 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, Config.dpiToPx(33));
		paramsLin12.topMargin = Config.dpiToPx(7);
		tvProto.setLayoutParams(paramsLin12);
		tvProto.setPadding(0, 0, 0, 0);
		tvProto.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
		tvProto.setTextColor(0xff3497f4);
		// Same company-name-keyed lookup as the username hint.
		tvProto.setText(BaseLanguageUtils.getValue(HtSyConfig.getCompanyName()+"服务规章"));
		tvProto.setOnClickListener(onClick);
		btnProtocol = tvProto;
		layoutProtocol.addView(tvProto);
		layoutContent.addView(layoutProtocol);
		// This row is added empty; nothing in this class fills it.
		LinearLayout layoutOtherSubmit = new LinearLayout(context);
		LinearLayout.LayoutParams paramsLin9 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsLin9.topMargin = 0;
		paramsLin9.gravity = Gravity.CENTER_HORIZONTAL;
		layoutOtherSubmit.setLayoutParams(paramsLin9);
		layoutContent.addView(layoutOtherSubmit);
	}

	protected void setOnBindViewListener(OnViewBindListener listener) {
		mOnBindViewListener = listener;
	}

	/**
	 * Exposes the checkbox flag; doSubmit forwards data whatever its value, so any agreement check
	 * has to use this.
	 */
	protected boolean isCheck() {
		return checked;
	}

}
