/*
 * Builds the horizontal row of four icons that the manager shows beside the ball: hide, account,
 * customer service and bulletin. The icons share the width equally, and their order is reversed on
 * the right side so the hide icon always sits next to the ball. Every tap first closes the menu
 * through the manager singleton. It then hides the ball or opens a LoginManager panel, depending
 * on which icon was hit.
 */
package com.pelleza.sdk.base.ui.floatview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.base.login.LoginManager;
import com.pelleza.sdk.base.ui.Config;

public class FloatMenu extends LinearLayout implements View.OnClickListener {
	RedPointImageView mIvHide;
	RedPointImageView mIvAccount;
	RedPointImageView mIvKf;
	RedPointImageView mIvBulletin;

	Context mContext;
	
	boolean ifRead = true;
	
	public FloatMenu(Context context, boolean isLeft) {
		super(context);
		mContext = context;
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.HORIZONTAL);
		setPadding(Config.dpiToPx(10), Config.dpiToPx(3), Config.dpiToPx(10), Config.dpiToPx(3));
		//隐藏点击事件
		RedPointImageView ivHide = new RedPointImageView(context);
		ivHide.setImageDrawable(Config.getDrawable("xy_i_n_hide.png"));
		// Width 0 with weight 1 gives each icon an equal share of the row.
		LayoutParams hideLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		hideLp.setMargins(Config.dpiToPx(2), 0, 0, 0);
		ivHide.setLayoutParams(hideLp);
		ivHide.setOnClickListener(this);
		mIvHide = ivHide;
		//账号点击事件
		RedPointImageView ivAccount = new RedPointImageView(context);
		ivAccount.setImageDrawable(Config.getDrawable("xy_i_n_more.png"));
		LayoutParams accountLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		accountLp.setMargins(Config.dpiToPx(5), 0, 0, 0);
		ivAccount.setLayoutParams(accountLp);
		ivAccount.setOnClickListener(this);
		mIvAccount = ivAccount;
		//客服点击事件
		RedPointImageView ivKf = new RedPointImageView(context);
		ivKf.setImageDrawable(Config.getDrawable("xy_i_n_kf.png"));
		LayoutParams kfLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		kfLp.setMargins(Config.dpiToPx(5), 0, 0, 0);
		ivKf.setLayoutParams(kfLp);
		ivKf.setOnClickListener(this);
		mIvKf = ivKf;
		//公告点击事件
		RedPointImageView ivBulletin = new RedPointImageView(context);
		ivBulletin.setImageDrawable(Config.getDrawable("xy_i_p_bulletin.png"));
		LayoutParams bulletinLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		bulletinLp.setMargins(Config.dpiToPx(5), 0, Config.dpiToPx(5), 0);
		ivBulletin.setLayoutParams(bulletinLp);
		ivBulletin.setOnClickListener(this);
		mIvBulletin = ivBulletin;

		// The order is mirrored for a right-edge menu, so the hide icon is nearest the ball in
		// both cases.
		if (isLeft) {
			addView(ivHide);
			addView(ivAccount);
			addView(ivKf);
			addView(ivBulletin);
		} else {
			addView(ivBulletin);
			addView(ivKf);
			addView(ivAccount);
			addView(ivHide);
		}

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		// The menu is closed before any action, which relies on it still being attached when the
		// click arrives.
		FloatBallManager.getInstance(mContext).hideFloatMenu();

		if (v == mIvHide) {
			//隐藏点击事件
			Toast.makeText(getContext(), "摇一摇显示浮窗", Toast.LENGTH_SHORT).show();
			// The ball is only hidden and stays attached, so showFloatBall can make it visible
			// again.
			FloatBallManager.getInstance(getContext()).hideFloatBall();
		} else if (v == mIvAccount) {
			//账号点击事件
			if(TextUtils.isEmpty(LoginManager.getInstance().getUser().username)){
				Toast.makeText(getContext(), "请先登录账号", Toast.LENGTH_SHORT).show();
			}else{
				//如果账号已经登录
				if(!LoginManager.getInstance().isShowDialog()){
					LoginManager.getInstance().initAll(HtSyBase.getActivity());
					LoginManager.getInstance().show();
					LoginManager.getInstance().showAccount();
				}
			}
		} else if (v == mIvKf) {
			//客服点击事件
			if(!LoginManager.getInstance().isShowDialog()){
				LoginManager.getInstance().initAll(HtSyBase.getActivity());
				LoginManager.getInstance().show();
				LoginManager.getInstance().showCustomerService();
			}
		} else if(v == mIvBulletin){
			//公告点击事件
			if(!LoginManager.getInstance().isShowDialog()){
				LoginManager.getInstance().initAll(HtSyBase.getActivity());
				LoginManager.getInstance().show();
				LoginManager.getInstance().showBulletin();
			}
		}

	}

	class RedPointImageView extends ImageView {
		boolean isMsgIv;

		public RedPointImageView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Draws a red dot of radius 8 px centred at (80, 8) over the icon when the menu's
			// ifRead flag is false and this icon is marked as a message icon.
			if (!ifRead && isMsgIv) {
				Paint paint = new Paint();
				paint.setColor(Color.RED);
				canvas.drawCircle(80, 8, 8, paint);
			}
		}

	}

}
