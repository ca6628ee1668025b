/*
 * Builds the shared popup frame for the login screens: a centred box sized for the screen
 * orientation, with a title line, a back button on the left, a hidden close button on the right,
 * and a vertical content area below the title. Subclasses call this constructor, then fill
 * layoutContent and adjust or hide the title and buttons. It also gives subclasses helpers to draw
 * divider lines and to request a phone verification code. The code sends that request only for a
 * valid number, and on success it starts the code bar's countdown.
 */
package com.pelleza.sdk.base.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelleza.sdk.ApiServer;
import com.pelleza.sdk.Constant;
import com.pelleza.sdk.Validate;
import com.pelleza.sdk.base.ui.Config;
import com.pelleza.sdk.base.util.UserLogManager;
import com.pelleza.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewFrame extends ViewBase{
	
	/**
	 * View ids are fixed offsets from ID_BASE, so subclasses can find or position views by these
	 * constants. The content and title ids are static but not final, so any change to them affects
	 * every frame built afterwards.
	 */
	public final static int ID_BASE = 0x06000000;
	public static int ID_BASE_CONTENT = ID_BASE + 1;
	public static int ID_BASE_TITLE = ID_BASE + 2;
	final TextView tvTitle;
	LinearLayout  layoutTitle;
	public  ViewGroup  layoutFrame;
	public final LinearLayout layoutContent;
	public final ImageButton btnBack;
	public final ImageButton btnclose;
	public final static String TITLE_LOGIN = "base_login_title_login.png";
	public final static String TITLE_FORGOT_PWD = "base_login_title_forgotpwd.png";
	public final static String TITLE_REG = "base_login_title_reg.png";
	public final static String TITLE_BIND = "base_login_title_bind.png";
	public final static String TITLE_WELCOME_BACK = "base_login_wel_back.png";
	public final static String TITLE_CHECK = "base_login_title_check.png";
	public final static String TITLE_UNCHECK = "base_login_title_uncheck.png";
	public final static int COLOR_CHECK = 0XFFFF6C00;
	public final static int COLOR_UNCHECK = 0XFFB4B4B4;

	/**
	 * Frame sizes are in dp and are turned into pixels through Config.dpiToPx when the frame is
	 * built; the screen may still shrink them.
	 */
	public static int FRAME_WIDTH_LANDSCAPE = 350; //(dpi)
	public static int FRAME_HEIGHT_LANDSCAPE = 320;
	public static int FRAME_WIDTH_PORTRAIT = 340;
	public static int FRAME_HEIGHT_PORTRAIT = 350;
	public static int TITLE_HEIGHT = 45;
	
	public static int BTN_BACK_SIZE = 20;
	public static int TITLE_TOP = 0;
	public static int TITLE_BOTTOM = 8;
	public static int TOP_LINE_HEIGHT = 3;
	/**
	 * These paddings are instance fields because the constructor raises left and right to 25 in
	 * landscape before the buttons and content area read them.
	 */
	public  int FRAME_PADDING_LEFT = 15;
	public  int FRAME_PADDING_RIGHT = 15;
	public  int FRAME_PADDING_BOTTOM = 15;

	/**
	 * Config.init must run before any Config.dpiToPx or screen-size call below. Steps run in
	 * order: the frame is sized and added to layoutAll, then the title text, the title row, the
	 * close button, the back button and the content area are added on top of each other.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	protected ViewFrame(Context context) {
		super(context);
		Config.init(context);
		// The override only passes the event to RelativeLayout, so touch handling is the same as a
		// plain RelativeLayout.
		RelativeLayout layoutFrame = new RelativeLayout(context){
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return super.onTouchEvent(event);
			}
		};
	    FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
	    		FrameLayout.LayoutParams.WRAP_CONTENT); 
	    params.gravity = Gravity.CENTER;
	    // A wider-than-tall screen counts as landscape and gets the 350x320 dp frame and wider
	    // side padding; otherwise the 340x350 dp portrait frame is used.
	    if (Config.screenWidth > Config.screenHeight){
	    	params.width = Config.dpiToPx(FRAME_WIDTH_LANDSCAPE);
	    	params.height = Config.dpiToPx(FRAME_HEIGHT_LANDSCAPE);
	    	FRAME_PADDING_LEFT = 25;
        	FRAME_PADDING_RIGHT = 25;
	    }
	    else {
	    	params.width = Config.dpiToPx(FRAME_WIDTH_PORTRAIT);
	    	params.height = Config.dpiToPx(FRAME_HEIGHT_PORTRAIT);
	    }
	    // The frame keeps at least 10 dp free on each side: if 10 dp is 20 px on a 640 px-wide
	    // screen, any width above 600 px is cut to 600 px, and height is limited the same way.
	    int maxW = Config.screenWidth - Config.dpiToPx(10f) * 2;
	    int maxH = Config.screenHeight - Config.dpiToPx(10f) * 2;
	    if (params.width > maxW){
    		params.width = maxW;
    	}
    	if (params.height > maxH){
    		params.height = maxH;
    	}
	    layoutFrame.setLayoutParams(params);
	    layoutFrame.setGravity(Gravity.CENTER_HORIZONTAL);
	    // layoutAll comes from ViewBase; the frame becomes its child and is centred by the
	    // FrameLayout gravity set above.
	    layoutAll.addView(layoutFrame);
	    this.layoutFrame = layoutFrame;
	    
	    TextView tv = new  TextView(context);
	    tv.setText("");
	    tv.setGravity(Gravity.CENTER);
	    RelativeLayout.LayoutParams paramsRel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
	    		RelativeLayout.LayoutParams.WRAP_CONTENT);
	    paramsRel.height = Config.dpiToPx(TITLE_HEIGHT);
	    paramsRel.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    paramsRel.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    // TITLE_TOP + TOP_LINE_HEIGHT gives a 3 dp gap above the 45 dp title line.
	    paramsRel.topMargin = Config.dpiToPx(TITLE_TOP + TOP_LINE_HEIGHT);
	    tv.setLayoutParams(paramsRel);
	    tv.getPaint().setFakeBoldText(true);
	    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20f));
	    tv.setTextColor(0xffffffff);
	    tvTitle = tv;
	    layoutFrame.addView(tvTitle);
	    
	    // The title row fills the whole frame and is added after the title text, so it sits above
	    // the text in drawing order; subclasses can hide it.
	    LinearLayout layoutTitle = new LinearLayout(context);
	    layoutTitle.setOrientation(LinearLayout.HORIZONTAL);
	    RelativeLayout.LayoutParams paramsRel1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
	    		RelativeLayout.LayoutParams.MATCH_PARENT);
	    layoutTitle.setLayoutParams(paramsRel1);
	    this.layoutTitle = layoutTitle;
	    layoutTitle.setId(ID_BASE_TITLE);
	    layoutFrame.addView(layoutTitle);
	    {//关闭按钮
	    	ImageButton closeButton = new ImageButton(context);
		    Drawable d1 = Config.getDrawable("close_pay_dialog.png");
			closeButton.setImageDrawable(d1);
			int paddingDpclose = 12;
		    int padding1 = Config.dpiToPx(paddingDpclose);
			closeButton.setPadding(padding1, padding1, padding1, padding1);
			RelativeLayout.LayoutParams paramsReclose = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		    		RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsReclose.width = Config.dpiToPx(50f);
			paramsReclose.height = Config.dpiToPx(50f);
			paramsReclose.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			paramsReclose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// With the defaults this is 0 - 12 + (45 - 20) / 2 = 0 - 12 + 12 = 0 dp, because the
			// integer division gives 12; the 12 dp padding is taken off so the icon, not the
			// button edge, lines up with the title middle.
			paramsReclose.topMargin = Config.dpiToPx(TITLE_TOP - paddingDpclose + (TITLE_HEIGHT - BTN_BACK_SIZE) / 2);
			// This gives 15 - 12 = 3 dp in portrait and 25 - 12 = 13 dp in landscape, so the
			// visible icon sits at the frame's side padding.
			paramsReclose.rightMargin = Config.dpiToPx(FRAME_PADDING_RIGHT - paddingDpclose);
			closeButton.setLayoutParams(paramsReclose);
			closeButton.setBackgroundDrawable(null);
			closeButton.setScaleType(ScaleType.FIT_XY);
			btnclose = closeButton;
			btnclose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // Closing returns control to the game first and then dismisses the login UI.
					 LoginManager.getInstance().backToGame();
					 LoginManager.getInstance().dismiss();
				}
			});
			layoutFrame.addView(btnclose);
			// The close button is built in every frame but starts hidden; a subclass has to make
			// it visible.
			btnclose.setVisibility(View.GONE);
	    	
	    }
	    
	    {
		    ImageButton btn = new ImageButton(context);
		    Drawable d = Config.getDrawable("base_login_btn_back_upd.png", "base_login_btn_back_pressed_upd.png");
			btn.setImageDrawable(d);
			int paddingDp = 12;
		    int padding = Config.dpiToPx(paddingDp);
			btn.setPadding(padding, padding, padding, padding);
			RelativeLayout.LayoutParams paramsRel2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		    		RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The button is 20 + 24 = 44 dp square; with 12 dp padding on each side the icon area
			// is 20 dp, matching BTN_BACK_SIZE.
			paramsRel2.width = Config.dpiToPx(BTN_BACK_SIZE + 24);
			paramsRel2.height = Config.dpiToPx(BTN_BACK_SIZE + 24);
			paramsRel2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			paramsRel2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			paramsRel2.topMargin = Config.dpiToPx(TITLE_TOP - paddingDp + (TITLE_HEIGHT - BTN_BACK_SIZE) / 2);
			// As with the close button, the padding is taken off so the icon starts at the frame
			// padding: 3 dp in portrait and 13 dp in landscape.
			paramsRel2.leftMargin = Config.dpiToPx(FRAME_PADDING_LEFT - paddingDp);
			btn.setLayoutParams(paramsRel2);
			btn.setBackgroundDrawable(null);
			btn.setScaleType(ScaleType.FIT_XY);
			btnBack = btn;
			layoutFrame.addView(btnBack);
	    }
	    
	    LinearLayout layoutContent = new LinearLayout(context);
	    layoutContent.setOrientation(LinearLayout.VERTICAL);
	    RelativeLayout.LayoutParams paramsRel3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
	    		RelativeLayout.LayoutParams.MATCH_PARENT);
	    // Content starts below the title line, at 0 + 45 + 8 = 53 dp from the frame top.
	    paramsRel3.topMargin = Config.dpiToPx(TITLE_TOP + TITLE_HEIGHT + TITLE_BOTTOM);
	    layoutContent.setLayoutParams(paramsRel3);
	    // Side padding takes the orientation values set earlier, so content is indented 15 dp in
	    // portrait and 25 dp in landscape.
	    layoutContent.setPadding(Config.dpiToPx(FRAME_PADDING_LEFT), 0, Config.dpiToPx(FRAME_PADDING_RIGHT), 0);
	    this.layoutContent = layoutContent;
	    this.layoutContent.setId(ID_BASE_CONTENT);
	    layoutFrame.addView(this.layoutContent);
	}

	/**
	 * The title becomes an image: the text view takes the width and height Config computes for the
	 * drawable at the 45 dp title height, then shows it as its background.
	 */
	void setTitleImage(String name){
		Drawable d = Config.getDrawable(name);
	    LinearLayout.LayoutParams paramsLin = Config.getLinearLayoutParamsFitHeightDpi(d, TITLE_HEIGHT);
	    (tvTitle.getLayoutParams()).width = paramsLin.width;
	    (tvTitle.getLayoutParams()).height = paramsLin.height;
		tvTitle.setBackgroundDrawable(d);
	}

	public void setTitleText(String titleText){
		tvTitle.setText(titleText);
		// This colour has the same value as COLOR_CHECK.
		tvTitle.setTextColor(Constant.COLOR_ORANGE);
	}
	
	protected void setBackOnClickListener(View.OnClickListener listener){
		btnBack.setOnClickListener(listener);
	}

	/**
	 * dpHeight is the line's height; the line fills the parent's width and uses the
	 * bottom.png image.
	 */
	protected void addBottomLine(Context context, ViewGroup viewGroup, float dpHeight) {
		ImageView imgline = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Config.dpiToPx(dpHeight));
		imgline.setLayoutParams(layoutParams);
		imgline.setBackgroundDrawable(Config.getDrawable("bottom.png"));
		viewGroup.addView(imgline);
	}

	/**
	 * Adds a plain grey rule as tall as dpHeight, in dp, across the full width of the group.
	 */
	protected void addNormalLine(Context context, ViewGroup viewGroup, float dpHeight) {
		View line = new View(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Config.dpiToPx(dpHeight));
		line.setLayoutParams(layoutParams);
		line.setBackgroundColor(0xFFCFCFCF);
		viewGroup.addView(line);
	}

	/**
	 * Reads the number from the user bar, checks it, logs the attempt with codeType appended, and
	 * asks the server to send a code of that type. Only a success callback is given here, so
	 * failure handling rests with ApiServer.
	 */
	public void sendPhoneCode(final Context context, final String codeType, final InputBarUser inputBarUser, final InputBarPhoneCode inputBarPhoneCode) {
        String phoneNumber = inputBarUser.edtInput.getText().toString();
        // An invalid number only shows a toast ("please enter a correct phone number"); nothing is
        // logged or sent.
        if (!Validate.isMobilePhoneNumber(phoneNumber)){
            Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        }
        else {
        	// 013_发送验证码
			UserLogManager.getInstance().sendLog("013_发送验证码" + codeType);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("phone_number", phoneNumber);
            params.addQueryStringParameter("code_type", codeType);
            // The last argument is the progress text shown while the request runs ("sending
            // verification code...").
            ApiServer.send(context, "user/phone/send_code", params, new ApiServer.CallBack() {
                @Override
                public void onApiSuccess(JSONObject json) throws JSONException {
                    Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
					// 014_发送验证码成功
					UserLogManager.getInstance().sendLog("014_发送验证码成功" + codeType);
                    // Only a successful send starts the code bar's countdown, here from 50.
                    inputBarPhoneCode.startCountDownForGetCode(50);
                }
            }, "正在发送验证码...");
        }
    }

}
