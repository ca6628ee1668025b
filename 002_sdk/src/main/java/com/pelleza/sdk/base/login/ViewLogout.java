/*
 * Builds and shows a logout-confirmation dialog entirely from code: a close icon, an optional
 * clickable image area and two buttons, one that dismisses and then calls the caller's listener,
 * and one that only dismisses. All state is static, so init(Context) must run before show(). Every
 * view and the dialog are created from the context stored there, and openLink reads the AppInfo it
 * loads. Each show() rebuilds the views and rebinds the static fields that the shared click
 * listener compares by identity. A tap on the image area opens link with login parameters
 * appended, and getImg lets a background download supply the image for dialogs shown later.
 */
package com.pelleza.sdk.base.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.pelleza.net.HtSyLog;
import com.pelleza.net.HtSyLogoutListener;
import com.pelleza.net.HtSyParameters;
import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.base.data.AppInfo;
import com.pelleza.sdk.base.ui.Config;
import com.pelleza.sdk.base.ui.HtSyWebView;
import com.pelleza.sdk.base.ui.SdkDialog;
import com.pelleza.xutils.HttpUtils;
import com.pelleza.xutils.exception.HttpException;
import com.pelleza.xutils.http.ResponseInfo;
import com.pelleza.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.net.URLEncoder;

public class ViewLogout {
	private static Dialog mDialog = null;
	private int width;
	private static Context mContext = null;
	
	private static String imgPath = "";
	private static String link = "";
	
	private static HtSyLogoutListener mListener = null;
	public static AppInfo mAppInfo = null;
	// 返回键1秒内只响应一次
    private static long mLastClickBackTime = 0;
    /**
     * Returns true, consuming the event, only for a back key that arrives at least 1000 ms after
     * the last consumed one, and then stores the new time. Any other key, or a back key inside the
     * window (for example 400 ms later), returns false and falls through to the dialog's own
     * handling, and the dialog is cancelable.
     */
    private static OnKeyListener onKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			boolean result = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (System.currentTimeMillis() - mLastClickBackTime >= 1000) {
	                mLastClickBackTime = System.currentTimeMillis();
	                result = true;
				}
			}
			return result;
		}
	};

	/**
	 * Must be called before show(). The context kept here builds every view and the dialog, and
	 * the AppInfo loaded here supplies game_id in openLink.
	 */
	public static void init(Context context) {
		mContext = context;
		mAppInfo = AppInfo.getDefault(context);
	}
	
	/**
	 * The activity is used only for Config.init, which supplies the screen metrics; the views are
	 * made from the context given to init. The listener is stored statically and is called only
	 * from the confirm button.
	 */
	public static void show(Activity activity, HtSyLogoutListener listener) {
		mListener = listener;
		
		Config.init(activity);

		FrameLayout mLayoutBackGround = new FrameLayout(mContext);
		FrameLayout.LayoutParams paramsBackground = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mLayoutBackGround.setBackgroundColor(0x0);
		mLayoutBackGround.setLayoutParams(paramsBackground);

		FrameLayout mLayoutAll = new FrameLayout(mContext);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		// Landscape uses the frame's landscape size. Portrait fixes the width at 320 dp and uses
		// the portrait height. A square screen counts as portrait, because the test is strictly
		// greater-than.
		if (Config.screenWidth>Config.screenHeight) {
			params.width = Config
					.dpiToPx(ViewFrame.FRAME_WIDTH_LANDSCAPE);
			params.height = Config
					.dpiToPx(ViewFrame.FRAME_HEIGHT_LANDSCAPE);
		}else {
			params.width = Config
					.dpiToPx(320f);
			params.height = Config
					.dpiToPx(ViewFrame.FRAME_HEIGHT_PORTRAIT);
		}
		
		mLayoutAll.setLayoutParams(params);
		
		int corner = Config.dpiToPx(5f);

		GradientDrawable gdc = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { 0xFFFFFFFF, 0xFFFFFFFF });
		gdc.setCornerRadius(corner);
		
		// A coloured strip pinned to the top of the rounded white card. It gets the same corner
		// radius so that its ends follow the card's corners.
		TopLineView v = new TopLineView(mContext);
		v.setCorner(corner);
		v.setColor(0xFFFF7800);
		FrameLayout.LayoutParams paramsline = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsline.height = Config.dpiToPx(corner)/3;
		paramsline.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		v.setLayoutParams(paramsline);
		
		mLayoutAll.setBackgroundDrawable(gdc);
		mLayoutAll.addView(v);

		Button closeButton = new Button(mContext);
		LinearLayout.LayoutParams paramsclose = new LinearLayout.LayoutParams(
				Config.dpiToPx(40), // width
				Config.dpiToPx(40)); // height
		paramsclose.gravity = Gravity.RIGHT;
		paramsclose.topMargin = Config.dpiToPx(2);
		closeButton.setLayoutParams(paramsclose);
		closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
		closeButton.setTextColor(0xFF8D8D8D);
		closeButton.setPadding(0, 0, 0, 0);
		gd = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0xFFFFFFFF, 0xFFFFFFFF });
		gd2 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0xFFE7E7E7, 0xFFE7E7E7 });
		gd.setCornerRadius(Config.dpiToPx(3));
		gd.setStroke(Config.dpiToPx(0.5f),0xFF8D8D8D);
		gd2.setCornerRadius(Config.dpiToPx(3));
		gd2.setStroke(Config.dpiToPx(0.5f),0xFF8D8D8D);
		closeButton.setBackgroundDrawable(Config.getDrawable("logout.png"));
		closeButton.setOnClickListener(onClick);
		btnClose = closeButton;

		// imageFrame is the clickable 360x180 dp image area. Its background is set only when
		// imgPath is non-empty, which is the case only after an earlier getImg download succeeded.
		FrameLayout imageFrame = new FrameLayout(mContext);
		LinearLayout.LayoutParams imgparamsLin = new LinearLayout.LayoutParams(
				Config.dpiToPx(360), // width
				Config.dpiToPx(180)); // height
		imgparamsLin.gravity = Gravity.CENTER_HORIZONTAL;
		imgparamsLin.topMargin = Config.dpiToPx(4);
		imageFrame.setLayoutParams(imgparamsLin);
		imageFrame.setOnClickListener(onClick);
		btnFrame = imageFrame;
		
		LinearLayout imageLayout = new LinearLayout(mContext);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		imageLayout.setLayoutParams(params2);
		imageLayout.setPadding(Config.dpiToPx(120),Config.dpiToPx(120), Config.dpiToPx(120), 0);
		// The inner ImageView starts GONE, so taps in the image area land on imageFrame. Both views
		// lead to the same link handling in onClick.
		ImageView image = new ImageView(mContext);
		LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(
				Config.dpiToPx(100), // width
				Config.dpiToPx(40)); // height
		imgparams.gravity = Gravity.CENTER_HORIZONTAL;
		image.setScaleType(ScaleType.FIT_XY);
		image.setLayoutParams(imgparams);
		image.setOnClickListener(onClick);
		image.setVisibility(View.GONE);
		btnImage = image;
		if(!"".equals(imgPath)) {
			imageFrame.setBackgroundDrawable(Config.getDrawableFromFile(imgPath));
		}
		
		imageLayout.addView(image);
		imageFrame.addView(imageLayout);
		LinearLayout bottomLayout = new LinearLayout(mContext);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, // width
				LinearLayout.LayoutParams.WRAP_CONTENT); // height
		paramsLin1.topMargin = Config.dpiToPx(20);
		bottomLayout.setLayoutParams(paramsLin1);
		
		// create button
		Button btn = new Button(mContext);
		LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(
				Config.dpiToPx(170), // width
				Config.dpiToPx(40)); // height
		btn.setLayoutParams(paramsLin);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
		btn.setTextColor(0xFF8D8D8D);
		btn.setText(BaseLanguageUtils.getValue("确认退出"));
		btn.setPadding(0, 0, 0, 0);

		gd = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0xFFFFFFFF, 0xFFFFFFFF });
		gd2 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0xFFE7E7E7, 0xFFE7E7E7 });

		gd.setCornerRadius(Config.dpiToPx(3));
		gd.setStroke(Config.dpiToPx(0.5f),0xFF8D8D8D);
		gd2.setCornerRadius(Config.dpiToPx(3));
		gd2.setStroke(Config.dpiToPx(0.5f),0xFF8D8D8D);
		// Config.getDrawable receives a white and a light grey drawable with the same corners and
		// stroke, which give the confirm button its two background looks.
		btn.setBackgroundDrawable(Config.getDrawable(gd, gd2));
		btn.setOnClickListener(onClick);
		btnLogout = btn;
		
		Button btn1 = new Button(mContext);
		LinearLayout.LayoutParams paramsLin2 = new LinearLayout.LayoutParams(
				Config.dpiToPx(170), // width
				Config.dpiToPx(40)); // height
		paramsLin2.leftMargin = Config.dpiToPx(10);
		btn1.setLayoutParams(paramsLin2);
		btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
		btn1.setText(BaseLanguageUtils.getValue("返回游戏"));
		btn1.setPadding(0, 0, 0, 0);
		btn1.setTextColor(0xFFFFFFFF);

		// The return-to-game button uses a pair of orange drawables, and only the second one gets
		// a stroke.
		gd = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0xFFFF7900, 0xFFFF7900 });
		gd2 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0xFFFF9738, 0xFFFF9738 });

		gd.setCornerRadius(Config.dpiToPx(3));
		gd2.setCornerRadius(Config.dpiToPx(3));
		gd2.setStroke(Config.dpiToPx(0.5f),0xFF8D8D8D);
		btn1.setBackgroundDrawable(Config.getDrawable(gd, gd2));
		btn1.setOnClickListener(onClick);
		btnCancel = btn1;

		bottomLayout.addView(btn);
		bottomLayout.addView(btn1);

		// create layoutContent
		LinearLayout layoutContent = new LinearLayout(mContext);
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		LayoutParams paramsRel = new LayoutParams(
				LayoutParams.MATCH_PARENT,// MATCH_PARENT
				LayoutParams.MATCH_PARENT);// MATCH_PARENT

		layoutContent.setLayoutParams(paramsRel);
		layoutContent.setPadding(0, 0, 0, 0);
		layoutContent.addView(closeButton);
		layoutContent.addView(imageFrame);
		layoutContent.addView(bottomLayout);

		mLayoutAll.addView(layoutContent);
		mLayoutBackGround.addView(mLayoutAll);
		// The dialog can be cancelled with back but not by touching outside it. Window animations
		// are turned off, so it appears at once.
		mDialog = SdkDialog.getDialog(mContext);

		mDialog.setOnKeyListener(onKeyListener);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnDismissListener( new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		mDialog.getWindow().setWindowAnimations(0);
		mDialog.setContentView(mLayoutBackGround);
		mDialog.show();
	}
	
	/**
	 * Dispatches by comparing the tapped view with the static fields bound in the latest show().
	 * Confirm dismisses before calling the listener, so the listener runs with the dialog already
	 * closed; mListener must be non-null on that path.
	 */
	private static View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if ( v == btnLogout) {
				mDialog.dismiss();
				mListener.onLogout();
			}else if(v == btnCancel) {
				mDialog.dismiss();
			}else if(v == btnClose) {
				mDialog.dismiss();
			}else if(v == btnImage) {
				// An empty link makes the tap do nothing. Otherwise the trimmed value is written
				// back into link before it is opened.
				if("".equals(link)) {
					return;
				}
				link = link.trim();
				openLink(link);
			}else if (v == btnFrame) {
				if("".equals(link)) {
					return;
				}
				link = link.trim();
				openLink(link);
	        }
		}
	};
	
	private static void openLink(String link) {
		String FBLink = link;
		HtSyParameters parameters =  new HtSyParameters();
    	LoginManager.getInstance();
		LoginManager.mAppInfo.fillCommon(parameters);
    	parameters.add("oauth_token", LoginManager.getInstance().getUser().oauthToken);
		//game_id
		parameters.add("game_id",mAppInfo.gameId);
		link += "?" + encodeUrl(parameters);
		if ("8".equals(HtSyBase.mRegion)) {
			PackageInfo packageInfo = null;
			try {
				packageInfo = mContext.getPackageManager().getPackageInfo("com.facebook.katana", 
						0);
			} catch (NameNotFoundException e) {
				//如果没有获取到,就是说明没有安装fb以及后面fb已经安装好了会获取到。
			}
			if (packageInfo == null) {
				new HtSyWebView(mContext, link, null, null).showBillingWebView("logout", "");
			}else {
				// Any failure to start the Facebook activity is swallowed, so the tap then has no
				// visible effect.
				try {
					mContext.startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + FBLink)));
				} catch (Exception e1) {
				}
			}
		}else {
			new HtSyWebView(mContext, link, null, null).showBillingWebView("logout", "");
		}
	}
	
    /**
     * Returns a File named img in the app's internal files directory. Any existing file of that
     * name is deleted first so that the next download writes a fresh copy. The File is returned
     * whatever the result of the delete.
     */
    protected static File getNewFilePath(Context context,String img) {
    	File file = new File(context.getFilesDir(), img);
    	if(file.exists()) {
    		file.delete();
    	}
    	return file;
    }

	/**
	 * Downloads url to filePath asynchronously. imgPath switches to that file only on success, so
	 * a show() made before the download finishes, or after it fails, keeps the previous image or
	 * none.
	 */
	private static void getImg(String url,final String filePath) {
		HttpUtils http = new HttpUtils();
		http.download(url,
				filePath,
				true,
				true,
				new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						imgPath = filePath;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
					}
				});
	}
	
    /**
     * Joins the entries in order as URL-encoded key=value pairs; for example a=1 and b="x y" give
     * a=1&b=x+y. The separator is added before every entry after the first, even when that entry's
     * key or value is null and the pair itself is skipped, so such an entry leaves a bare &. Null
     * parameters give an empty string.
     */
    public static String encodeUrl(HtSyParameters parameters) {
        if (parameters == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (int loc = 0; loc < parameters.size(); loc++) {
            if (first) first = false; else sb.append("&");
            if (parameters.getKey(loc) != null && parameters.getValue(loc) != null) {
                sb.append(URLEncoder.encode(parameters.getKey(loc)) + "=" + URLEncoder.encode(parameters.getValue(loc)));
            }

        }
        return sb.toString();
    }
    /**
     * These fields are shared across calls and rewritten by every show(), and onClick relies on
     * these references to identify the tapped view.
     */
    private static GradientDrawable gd;
	private static GradientDrawable gd2;
	private static Button btnClose;
	private static FrameLayout btnFrame;
	private static ImageView btnImage;
	private static Button btnLogout;
	private static Button btnCancel;
	
	public static class getLogoutConfigTask extends
			AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			HtSyLog.d("getLogoutConfigTask.doInBackground暂时未实现");
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			HtSyLog.d("getLogoutConfigTask.onPostExecute");
		}
	}
	
}
