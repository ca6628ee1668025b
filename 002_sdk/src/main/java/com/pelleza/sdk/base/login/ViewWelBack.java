/*
 * Builds a welcome-back panel in code inside the title layout inherited from ViewFrame: the
 * constructor creates every child view once and keeps it in a field, and setType later empties the
 * containers and re-adds those same views in one of two arrangements. TYPE_LOGIN gives a centered
 * stack with an avatar, a two-line greeting, a switch pill and a continue button; any other type
 * gives a horizontal header row followed by a notice, a bind-phone button and the continue button.
 * Taps are turned into integer codes and sent through doSubmit to the single
 * OnViewWelBackListener, so the caller should set the listener and mUserName before calling
 * setType. Three quick taps on the avatar can open a further panel when two HtSyBase flags allow
 * it.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

import com.pelleza.net.HtSyConfig;
import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.base.ui.Config;

import java.util.ArrayList;

/**
 * 欢迎回来
 */
public final class ViewWelBack extends ViewFrame {

	/**
	 * Layout selectors for setType; TYPE_TEMP is also turned into TYPE_HTSY when setType stores
	 * the bind type.
	 */
	protected final static int TYPE_LOGIN = 1; // 登录
	protected final static int TYPE_TEMP = 2; // 游客

	/**
	 * Codes handed to the listener's doSubmit; TYPE_HTSY, TYPE_FB and TYPE_G are chosen from a
	 * tapped list row's label in onClickListBindType.
	 */
	protected final static int TYPE_HTSY = 1000; // 绑定HTSY
	protected final static int TYPE_FB = 1001; // 绑定FB
	protected final static int TYPE_G = 1002; // 绑定G
	protected final static int TYPE_SWITCH = 1004; // 切换账号
	protected final static int TYPE_CONTINUE = 1005; // 继续游戏
	protected final static int TYPE_TITLE = 1006;
	protected final static int TYPE_BIND = 1007;

	/**
	 * Header row that is filled only in the non-login arrangement, and is then itself added as the
	 * first child of mLayoutContent.
	 */
	private LinearLayout mLayoutTop;
	/**
	 * Root vertical container; every setType call empties and refills it, so the same view objects
	 * are moved between parents rather than recreated.
	 */
	private LinearLayout mLayoutContent;

	protected final RelativeLayout switchLayout;
	protected final TextView mCurUserName;
	protected final ImageView mIconImage;

	protected final TextView mBtnSwitchLoginAccount;
	protected final View mInputLineViewBottom;
	protected final TextView mBtnContinueGame;
	protected final TextView mBtnBindPhoneGame;

	/**
	 * Right-hand group of the header row, holding the switch label and icon; onClick deliberately
	 * ignores taps on the group itself, so only its two children submit TYPE_SWITCH.
	 */
	public LinearLayout mLayoutTopRightForSwitch;
	protected final TextView mBtnSwitchTempAccount;

	protected final ImageView mIconSwitchLoginAccount;
	private ListView mListBindType;
	protected final TextView mNoticeTxt;
	protected final ImageView spacer;
	protected final View mInputLineViewTop;

	/**
	 * Code sent when the account-bind row is tapped; setType maps TYPE_TEMP to TYPE_HTSY (1000)
	 * and passes any other non-login value through, e.g. setType(1001) leaves 1001 here.
	 */
	protected int bindType = TYPE_HTSY;
	/**
	 * Read only by setType, which appends it after a line break to the greeting; a null value at
	 * that moment shows up as the text "null".
	 */
	protected String mUserName;
	/**
	 * Labels used to recognise a tapped row: the first three are matched with contains, while the
	 * Vietnamese literal must match exactly.
	 */
	protected final String LABEL_BIND_HTSY = HtSyConfig.getCompanyName();
	protected final String LABEL_BIND_HTSY_VN = "Liên kết tài khoản";
	protected final String LABEL_BIND_FB = "Facebook";
	protected final String LABEL_BIND_G = "Google";

	private FrameLayout mLayoutItem;
	/**
	 * Static, so every instance shares the same row data; getCount falls back to three rows while
	 * mRowLabels is null.
	 */
	private static ArrayList<String> mRowLabels = null;
	private static ArrayList<String> mRowIcons = null;
	/**
	 * Single receiver for all submitted codes; while it is null, taps that go through doSubmit
	 * have no effect.
	 */
	private OnViewWelBackListener mOnViewWelBackListener = null;

	protected interface OnViewWelBackListener {

		/**
		 * 执行接口中的方法
		 * 
		 * @param type
		 *            类型
		 */
		void doSubmit(int type);

	}

	/**
	 * Replaces any earlier listener, so only the most recent one receives codes.
	 */
	protected void setOnViewWelBackListener(
			OnViewWelBackListener mOnViewWelBackListener) {
		this.mOnViewWelBackListener = mOnViewWelBackListener;
	}

	/**
	 * Central exit point for every tap except the bind-phone button, which calls LoginManager
	 * itself.
	 */
	private void doSubmit(int type) {
		if (mOnViewWelBackListener != null) {
			mOnViewWelBackListener.doSubmit(type);
		}
	}

	/**
	 * Shared click handler that dispatches on the identity of the tapped view, not on ids or tags.
	 */
	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checked in order: the login-layout switch pill, then the continue button, then the
			// two children of the header's right group.
			if (v == switchLayout) {
				doSubmit(TYPE_SWITCH);
			} else if (v == mBtnContinueGame) {
				doSubmit(TYPE_CONTINUE);
			} else if (v != mLayoutTopRightForSwitch
					&& (v == mBtnSwitchTempAccount
					|| v == mIconSwitchLoginAccount)) {
				doSubmit(TYPE_SWITCH);
			}
		}
	};

	/**
	 * Creates all views but attaches only mLayoutContent to the title layout, so the panel shows
	 * nothing until setType places the other views.
	 */
	protected ViewWelBack(Context context) {
		super(context);

		// Must run before any Config.dpiToPx or Config.getDrawable call below, since every size
		// and image in the constructor depends on them.
		Config.init(context);

		LinearLayout layoutContent = new LinearLayout(context);
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutContent.setLayoutParams(paramsLin);
		mLayoutContent = layoutContent;

		// layoutTitle and btnBack come from ViewFrame; the back button is hidden because this
		// panel has no previous screen.
		layoutTitle.addView(layoutContent);

		btnBack.setVisibility(View.GONE);

		{
			final ImageView avatar = new ImageView(context);
			LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(
					Config.dpiToPx(80.0f), Config.dpiToPx(80.0f));
			paramsLin1.gravity = Gravity.CENTER_HORIZONTAL;
			paramsLin1.topMargin = Config.dpiToPx(18.0f);
			avatar.setLayoutParams(paramsLin1);
			avatar
					.setImageDrawable(Config.getDrawable("base_login_user.png"));
			mIconImage = avatar;
			// Each avatar gets its own MultiClickListener, so the tap-timing history belongs to
			// this view alone.
			mIconImage.setOnClickListener(new MultiClickListener());
		}
		{

			final TextView tv = new TextView(context);
			LinearLayout.LayoutParams paramsLin2 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramsLin2.gravity = Gravity.CENTER_HORIZONTAL;
			paramsLin2.topMargin = Config.dpiToPx(15.0f);
			tv.setLayoutParams(paramsLin2);
			// Placeholder text; setType always overwrites it with the greeting and mUserName.
			tv.setText("UserName");
			tv.setTextColor(0xff747474);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16.0f));
			mCurUserName = tv;

		}
		{
			// Rounded 140dp pill with a small icon at the left edge and the label centered over
			// the whole width.
			switchLayout = new RelativeLayout(context);
			LinearLayout.LayoutParams paramsLin3 = new LinearLayout.LayoutParams(
					Config.dpiToPx(140.0f), LayoutParams.WRAP_CONTENT);
			paramsLin3.gravity = Gravity.CENTER_HORIZONTAL;
			paramsLin3.topMargin = Config.dpiToPx(15.0f);
			switchLayout.setLayoutParams(paramsLin3);
			switchLayout.setGravity(Gravity.CENTER_VERTICAL);

			switchLayout.setOnClickListener(onClick);

			GradientDrawable gd;
			gd = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
					0xff00bfff, 0xff00bfff }); // 按下
			GradientDrawable gd2;
			gd2 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
					0xff1e90ff, 0xff1e90ff }); // up
			gd.setCornerRadius(Config.dpiToPx(32.0f));
			// A stroke width of zero means no border is drawn around the pill.
			gd.setStroke(0, 0);
			gd2.setCornerRadius(Config.dpiToPx(32.0f));
			gd2.setStroke(0, 0);
			// Config.getDrawable(gd, gd2) combines the pressed color and the normal color into one
			// background, so the pill darkens or lightens while it is held.
			switchLayout.setBackgroundDrawable(Config.getDrawable(gd, gd2));
			{
				// 图标
				final ImageView iv = new ImageView(context);
				RelativeLayout.LayoutParams paramsRel1 = new RelativeLayout.LayoutParams(
						Config.dpiToPx(16.0f), LayoutParams.WRAP_CONTENT);
				paramsRel1.addRule(RelativeLayout.CENTER_VERTICAL);
				paramsRel1.leftMargin = Config.dpiToPx(10.0f);
				iv.setAdjustViewBounds(true);
				iv.setImageDrawable(Config
						.getDrawable("base_login_btn_icon_switch.png"));
				iv.setLayoutParams(paramsRel1);

				switchLayout.addView(iv);
			}
			{
				// 按钮
				final TextView btn = new TextView(context);
				RelativeLayout.LayoutParams paramsRel1 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				paramsRel1.addRule(RelativeLayout.CENTER_IN_PARENT);
				btn.setLayoutParams(paramsRel1);
				btn.setOnClickListener(onClick);
				btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
				btn.setTextColor(0xffffffff);
				btn.setGravity(Gravity.CENTER);
				btn.setPadding(0, Config.dpiToPx(8.0f), 0,
						Config.dpiToPx(8.0f));
				btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						Config.dpiToPx(16.0f));
				btn.setText(BaseLanguageUtils.getValue("切换"));
				mBtnSwitchLoginAccount = btn;

				switchLayout.addView(mBtnSwitchLoginAccount);
			}

		}
		{

			// Thin grey divider used under the switch pill in the login arrangement; setType
			// replaces its layout params in both branches.
			final View v = new View(context);
			LinearLayout.LayoutParams paramsLin4 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, Config.dpiToPx(0.5f));
			paramsLin4.topMargin = Config.dpiToPx(25.0f);
			v.setLayoutParams(paramsLin4);
			v.setBackgroundColor(0xffcfcfcf);

			mInputLineViewTop = v;

		}

		{
			// Horizontal row for the non-login arrangement: avatar, greeting, then the right-hand
			// switch group.
			LinearLayout layoutTop = new LinearLayout(context);
			layoutTop.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams paramsLin5 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			paramsLin5.topMargin = Config.dpiToPx(20.0f);
			layoutTop.setLayoutParams(paramsLin5);
			mLayoutTop = layoutTop;

		}
		{
			final LinearLayout layoutTopRight = new LinearLayout(context);
			layoutTopRight.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.RIGHT);
			layoutTopRight.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams paramsLin6 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			paramsLin6.gravity = Gravity.RIGHT;
			layoutTopRight.setLayoutParams(paramsLin6);
			mLayoutTopRightForSwitch = layoutTopRight;
			// The container has a listener so that taps on its padding are consumed, but onClick
			// sends no code for it.
			mLayoutTopRightForSwitch.setOnClickListener(onClick);
			{
				{
					final TextView tvSwitch = new TextView(context);
					tvSwitch.setTextColor(0xffb4b4b4);
					tvSwitch.setText(BaseLanguageUtils.getValue("切换"));
					tvSwitch.setGravity(Gravity.CENTER);
					mBtnSwitchTempAccount = tvSwitch;
					mBtnSwitchTempAccount.setOnClickListener(onClick);
				}
				{
					final ImageView imgSwitchLogo = new ImageView(context);
					LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
							Config.dpiToPx(28.0f), Config.dpiToPx(28.0f));

					imgSwitchLogo.setLayoutParams(imgParams);
					// Both the label and the icon submit TYPE_SWITCH through the shared handler,
					// so either one switches accounts.
					imgSwitchLogo.setOnClickListener(onClick);
					imgSwitchLogo
							.setImageDrawable(Config
									.getDrawable("switched_account_btn.png"));

					mIconSwitchLoginAccount = imgSwitchLogo;
					mIconSwitchLoginAccount.setOnClickListener(onClick);
				}

				layoutTopRight.addView(mBtnSwitchTempAccount);
				layoutTopRight.addView(mIconSwitchLoginAccount);

			}

		}
		{
			// Fixed 120dp list whose rows come from BindTypeAdapter; transparent cache hint and
			// zero fading edge keep its background plain while scrolling.
			ListView lv = new ListView(context);
			LinearLayout.LayoutParams paramsLin7 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, Config.dpiToPx(120.0f));
			lv.setLayoutParams(paramsLin7);
			final BindTypeAdapter adapter = new BindTypeAdapter();
			lv.setAdapter(adapter);
			lv.setDivider(new ColorDrawable(0xffdadada));
			lv.setDividerHeight(Config.dpiToPx(1.0f));
			lv.setCacheColorHint(0x00000000);
			lv.setFadingEdgeLength(0);
			lv.setScrollbarFadingEnabled(true);
			lv.setVerticalScrollBarEnabled(true);
			mListBindType = lv;

		}
		{
			// Transparent 50dp spacer placed between the header row and the notice text in the
			// non-login arrangement.
			final ImageView iv = new ImageView(context);
			LinearLayout.LayoutParams paramsLin8 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, Config.dpiToPx(50.0f));
			iv.setLayoutParams(paramsLin8);
			iv.setBackgroundColor(Color.TRANSPARENT);
			spacer = iv;
		}

		{
			final View v = new View(context);
			LinearLayout.LayoutParams paramsLin9 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, Config.dpiToPx(1.0f));
			paramsLin9.topMargin = Config.dpiToPx(5.0f);
			v.setLayoutParams(paramsLin9);
			// Uses InputBar.COLOR_LINE so this divider matches the input fields' underline color.
			v.setBackgroundColor(InputBar.COLOR_LINE);
			mInputLineViewBottom = v;
		}

		{
			final TextView tv = new TextView(context);
			LinearLayout.LayoutParams paramsLin10 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramsLin10.gravity = Gravity.CENTER_HORIZONTAL;
			paramsLin10.topMargin = Config.dpiToPx(10.0f);
			tv.setLayoutParams(paramsLin10);
			tv.setText(BaseLanguageUtils.getValue("绑定账号可以保护您的游戏数据不会丢失"));
			tv.setTextColor(0xff747474);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16.0f));
			mNoticeTxt = tv;
		}

		// BIND PHONE
		{
			// 按钮
			final TextView btn = new TextView(context);
			LinearLayout.LayoutParams paramsLin11 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			paramsLin11.topMargin = Config.dpiToPx(15.0f);
			paramsLin11.leftMargin = Config.dpiToPx(20.0f);
			paramsLin11.rightMargin = Config.dpiToPx(20.0f);
			btn.setLayoutParams(paramsLin11);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16.0f));
			btn.setTextColor(0xffffffff);
			btn.setText(BaseLanguageUtils.getValue("绑定手机号"));
			btn.setGravity(Gravity.CENTER);
			btn.setPadding(0, Config.dpiToPx(10.0f), 0,
					Config.dpiToPx(10.0f));

			GradientDrawable gd1;
			gd1 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
					0xff00bfff, 0xff00bfff }); // 按下
			GradientDrawable gd2;
			gd2 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
					0xff1e90ff, 0xff1e90ff }); // up
			gd1.setCornerRadius(Config.dpiToPx(32.0f));
			gd1.setStroke(0, 0);
			gd2.setCornerRadius(Config.dpiToPx(32.0f));
			gd2.setStroke(0, 0);
			btn.setBackgroundDrawable(Config.getDrawable(gd1, gd2));
			// Goes straight to LoginManager instead of through doSubmit, so the listener is never
			// told about a bind-phone tap.
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LoginManager.getInstance().showPhoneRegisterView(true);
				}
			});
			mBtnBindPhoneGame = btn;
		}

		{
			// 按钮
			final TextView btn = new TextView(context);
			LinearLayout.LayoutParams paramsLin12 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			paramsLin12.topMargin = Config.dpiToPx(15.0f);
			paramsLin12.leftMargin = Config.dpiToPx(20.0f);
			paramsLin12.rightMargin = Config.dpiToPx(20.0f);
			btn.setLayoutParams(paramsLin12);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16.0f));
			btn.setTextColor(0xffffffff);
			btn.setText(BaseLanguageUtils.getValue("继续游戏"));
			btn.setGravity(Gravity.CENTER);
			btn.setPadding(0, Config.dpiToPx(10.0f), 0,
					Config.dpiToPx(10.0f));

			GradientDrawable gd;
			gd = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
					0xffff7800, 0xffff7800 }); // 按下
			GradientDrawable gd2;
			gd2 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
					0xffea6e00, 0xffea6e00 }); // up
			gd.setCornerRadius(Config.dpiToPx(32.0f));
			// Orange pill with a 0.5dp grey border, unlike the borderless blue buttons above.
			gd.setStroke(Config.dpiToPx(0.5f), 0xffc2c2c2);
			gd2.setCornerRadius(Config.dpiToPx(32.0f));
			gd2.setStroke(Config.dpiToPx(0.5f), 0xffc2c2c2);
			btn.setBackgroundDrawable(Config.getDrawable(gd, gd2));
			// Routed through the shared handler, which maps this button to TYPE_CONTINUE.
			btn.setOnClickListener(onClick);
			mBtnContinueGame = btn;
		}
	}
	
	/**
	 * Each branch first removes the views it is about to reuse from their current parent, because
	 * a view may be added only when it has no parent; this lets the panel switch between the two
	 * arrangements in either order.
	 */
	protected void setType(int type) {
		if (type == TYPE_LOGIN) {

			if (mLayoutTop != null) {
				// Releases the avatar, greeting and switch group that an earlier non-login call
				// put in the header, so they can be added to mLayoutContent below.
				mLayoutTop.removeAllViews();
				mLayoutTop.setBackgroundColor(Color.BLACK);
			}

			if (mLayoutContent != null) {
				{
					// Fresh layout params reset sizes the other branch changed, e.g. the avatar
					// goes back from 40dp to 80dp.
					LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, Config.dpiToPx(0.5f));
					paramsLin.topMargin = Config.dpiToPx(25.0f);
					mInputLineViewTop.setLayoutParams(paramsLin);
				}

				{
					LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(
							Config.dpiToPx(80.0f), Config.dpiToPx(80.0f));
					paramsLin.gravity = Gravity.CENTER_HORIZONTAL;
					paramsLin.topMargin = Config.dpiToPx(15.0f);
					mIconImage.setLayoutParams(paramsLin);
				}
				{
					LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					paramsLin.gravity = Gravity.CENTER_HORIZONTAL;
					paramsLin.topMargin = Config.dpiToPx(15.0f);
					mCurUserName.setLayoutParams(paramsLin);
					mCurUserName.setGravity(Gravity.CENTER);
				}

				{
					LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					paramsLin.topMargin = Config.dpiToPx(24.0f);
					paramsLin.leftMargin = Config.dpiToPx(20.0f);
					paramsLin.rightMargin = Config.dpiToPx(20.0f);
					mBtnContinueGame.setLayoutParams(paramsLin);
				}
				// The greeting and the user name sit on two centered lines here; the non-login
				// branch adds a comma before the break.
				mCurUserName.setText(BaseLanguageUtils.getValue("欢迎回来")
						+ "\n" + mUserName);
				mLayoutContent.removeAllViews();
				mLayoutContent.addView(mIconImage);
				mLayoutContent.addView(mCurUserName);
				// 切换新账号
				mLayoutContent.addView(switchLayout);
				mLayoutContent.addView(mInputLineViewTop);

				new ViewPhoneRegister(getContext());
				mLayoutContent.addView(mBtnContinueGame);
			}

		} else {
			// Any non-login type lands here; TYPE_TEMP stores 1000, every other value is stored
			// unchanged as the bind code.
			if (type == TYPE_TEMP) {
				bindType = TYPE_HTSY;
			} else {
				bindType = type;
			}

			if (mLayoutTop != null) {
				// 顶部及其内容
				// Releases the avatar, greeting and switch group that an earlier non-login call put
				// here, so they can be added again below.
				mLayoutTop.removeAllViews();

				if (mLayoutContent != null) {
					// Empties the content first so the avatar and greeting, possibly still
					// children of it from a login call, can be moved into the header.
					mLayoutContent.removeAllViews();
				}
				{
					// Avatar shrinks to 40dp with a 20dp left inset to fit the single header row.
					LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(
							Config.dpiToPx(40.0f), Config.dpiToPx(40.0f));

					paramsLin.leftMargin = Config.dpiToPx(20.0f);
					mIconImage.setLayoutParams(paramsLin);
					mLayoutTop.addView(mIconImage);
				}
				{
					// Fixed 190 by 40dp box beside the avatar, tall enough for the two-line
					// greeting.
					LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(
							Config.dpiToPx(190.0f), Config.dpiToPx(40.0f));
					paramsLin.leftMargin = Config.dpiToPx(10.0f);
					mCurUserName.setLayoutParams(paramsLin);

					mCurUserName.setText(BaseLanguageUtils.getValue("欢迎回来")
							+ "，\n" + mUserName);
					mLayoutTop.addView(mCurUserName);
				}

				{
					// Fills the remaining width; the group's right gravity then pushes the label
					// and icon to the right edge, 15dp in.
					LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, Config.dpiToPx(40.0f));
					paramsLin.rightMargin = Config.dpiToPx(15.0f);
					mLayoutTopRightForSwitch.setLayoutParams(paramsLin);
					mLayoutTop.addView(mLayoutTopRightForSwitch);
				}

			}

			if (mLayoutContent != null) {
				// 分割线和其他内容
				{
					LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, Config.dpiToPx(1.0f));
					paramsLin.topMargin = Config.dpiToPx(15.0f);
					mInputLineViewTop.setLayoutParams(paramsLin);
				}

				// 顶部view加入
				mLayoutContent.addView(mLayoutTop);
				mLayoutContent.addView(spacer);
				// 文字
				mLayoutContent.addView(mNoticeTxt);
				// 绑定手机
				mLayoutContent.addView(mBtnBindPhoneGame);
				// 继续游戏按钮
				mLayoutContent.addView(mBtnContinueGame);
			}
		}
	}

	/**
	 * Supplies list rows from the shared static lists by position, reusing row views through the
	 * ListItem holder stored as each row's tag.
	 */
	private class BindTypeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Three rows while mRowLabels is null, otherwise one row per entry.
			return mRowLabels == null ? 3 : mRowLabels.size();
		}

		@Override
		public Object getItem(int position) {
			return position; // 这里我们就直接返回位置项本身了
		}

		@Override
		public long getItemId(int position) {
			return position; // 这里我们就直接返回位置项本身了
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItem item;
			// A new row builds its views once and stores the holder in the tag; a recycled row
			// fetches the holder instead of creating views again.
			if (convertView == null) {
				item = new ListItem(mListBindType.getContext());
				convertView = item.layoutItem;
				convertView.setTag(item);
			} else {
				item = (ListItem) convertView.getTag();
			}
			mRowLabels = new ArrayList<String>();
			mRowIcons = new ArrayList<String>();

			// The bounds check keeps a position past the end of the lists from being read; such a
			// row keeps the text it already had, initially "UserName".
			if (mRowLabels != null && position < mRowLabels.size()) {
				final String label = mRowLabels.get(position);
				final String icon = mRowIcons.get(position);
				item.tvName.setText(label);
				item.ibIcon.setImageDrawable(Config.getDrawable(icon));
			}
			return convertView;
		}
	}

	/**
	 * Holder for one row: a 40dp frame with a left-aligned label and a right-aligned image button,
	 * both tagged with this holder.
	 */
	private class ListItem {
		final FrameLayout layoutItem;
		final TextView tvName;
		final ImageButton ibIcon;

		/**
		 * Reused for each child in turn, so after construction it holds the image button's params.
		 */
		FrameLayout.LayoutParams paramsFrame;

		ListItem(Context context) {
			// 整体
			final FrameLayout layout = new FrameLayout(context);
			layoutItem = layout;
			layout.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, Config.dpiToPx(40.0f)));

			// 点击背景
			layout.setBackgroundDrawable(Config.getDrawable(
					new ColorDrawable(0x00000000), new ColorDrawable(0xffeeeeee)));
			// Row frame, label and button all share onClickListBindType, and all carry this holder
			// as their tag, so a tap anywhere on the row resolves to the same label.
			layout.setOnClickListener(onClickListBindType);
			// Outer field ends up pointing at the most recently built row frame.
			mLayoutItem = layout;

			{
				// 文本内容
				final TextView tv = new TextView(context);
				paramsFrame = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				paramsFrame.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				paramsFrame.leftMargin = Config.dpiToPx(20.0f);
				tv.setLayoutParams(paramsFrame);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						Config.dpiToPx(16.0f));
				tv.setTextColor(0xff1f1f1f);
				tv.setText("UserName");
				tvName = tv;
				tvName.setTag(this);
			}

			{
				// 图标按钮
				final ImageButton ib = new ImageButton(context);
				paramsFrame = new FrameLayout.LayoutParams(
						Config.dpiToPx(45.0f), Config.dpiToPx(40.0f));
				paramsFrame.rightMargin = Config.dpiToPx(10.0f);
				paramsFrame.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				ib.setLayoutParams(paramsFrame);
				ib.setBackgroundDrawable(null);
				ib.setScaleType(ScaleType.FIT_XY);
				ib.setOnClickListener(onClickListBindType);
				ibIcon = ib;
				ibIcon.setTag(this);
			}
			mLayoutItem.setBackgroundColor(Color.BLACK);
		}
	}

	/**
	 * Chooses the code from the tapped row's label text; the bind-account check runs first, so a
	 * label matching both it and another name sends bindType, and a plain "Google" label sends
	 * TYPE_G (1002).
	 */
	private OnClickListener onClickListBindType = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A view without a ListItem tag yields null here and the tap is ignored.
			ListItem it = (ListItem) v.getTag();
			if (it != null) {
				String label = it.tvName.getText().toString();
				if (label.contains(LABEL_BIND_HTSY) || label.equals(LABEL_BIND_HTSY_VN)) {
					doSubmit(bindType);
				} else if (label.contains(LABEL_BIND_FB)) {
					doSubmit(TYPE_FB);
				} else if (label.contains(LABEL_BIND_G)) {
					doSubmit(TYPE_G);
				}
			}
		}
	};

	/**
	 * 类似于android 系统多次点击logo弹出隐藏功能
	 *
	 */
	public class MultiClickListener implements OnClickListener {

		/**
		 * Keeps the times of the last COUNTS taps in a sliding window and fires when the oldest
		 * one is within DURATION of now.
		 */
		static final int COUNTS = 3;// 点击次数
		static final long DURATION = 700;// 规定时间内完成点击次数
		long[] mHits = new long[COUNTS];// 记录每次点击的时间

		@Override
		public void onClick(View v) {
			// Taps are recorded only while isYyb is true; otherwise the window is left untouched.
			if (HtSyBase.getInstance().isYyb()) {
				// 每次点击时，数组向前移动一位
				System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
				// 为数组最后一位赋值
				mHits[mHits.length - 1] = SystemClock.uptimeMillis();
				// Example: taps at 1000, 1300 and 1600ms give window [1000, 1300, 1600], and 1000
				// >= 1600 - 700 = 900 so it fires; with a third tap at 1800 the limit is 1100 and
				// it does not; the initial zeros fail the check once uptime exceeds 700ms.
				if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
					// Second gate: a quick enough triple tap opens nothing unless
					// switchHiddenFunctionOpen is also set.
					if (HtSyBase.getInstance().switchHiddenFunctionOpen) {
						// The window is cleared after firing, so the next panel needs three new
						// quick taps.
						mHits = new long[COUNTS];
						ViewWelMoreFunction more = new ViewWelMoreFunction(
								getContext());
						more.showMessageBox();

					}
				}
			}
		}
	}

}
