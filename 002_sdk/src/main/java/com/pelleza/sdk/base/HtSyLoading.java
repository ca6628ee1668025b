/*
 * Shows a loading indicator inside a transparent dialog, using one shared instance created on
 * first use from HtSyBase's context. The constructor puts the ViewLoading view in a full-size
 * LinearLayout and makes that layout the dialog's content. showLoading and hideLoading then switch
 * the dialog and the loading view on or off together, and only while HtSyBase's activity is not
 * finishing.
 */
package com.pelleza.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.base.login.ViewFrame;
import com.pelleza.sdk.base.login.ViewLoading;
import com.pelleza.sdk.base.ui.LoadingProvider;
import com.pelleza.sdk.base.ui.SdkDialog;

public class HtSyLoading extends ViewFrame implements LoadingProvider {
	private static HtSyLoading mHtSyLoading = null;
	private ViewLoading mViewLoading = null;
	
	Dialog mDialog;
	public LinearLayout linearLayout;
	public HtSyLoading(Context context) {
		super(context);
		mViewLoading = new ViewLoading(context);

		mDialog = SdkDialog.getTransparentDialog(context);
		linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		linearLayout.addView(mViewLoading.getView());
		mDialog.setContentView(linearLayout);
	}
	
	public static HtSyLoading getInstance(){
		if(mHtSyLoading == null){
			mHtSyLoading = new HtSyLoading(HtSyBase.getContext());
		}
		return mHtSyLoading;
	}
	
	@Override
	public void showLoading(String msg) {
		if(!HtSyBase.getActivity().isFinishing()){
			// The isShowing check means a second showLoading while the dialog is already up does
			// nothing, and it does not replace the current message either.
			if(mDialog != null && !mDialog.isShowing()) {
				mDialog.show();
				mViewLoading.show(msg);
			}
		}
	}

	@Override
	public void hideLoading() {
		if(!HtSyBase.getActivity().isFinishing()){
			if(mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mViewLoading.hide();
			}
		}

	}

	@Override
	public boolean isShowingLoading() {
		// The answer comes from the loading view's visibility, not from the dialog's isShowing
		// state.
		return mViewLoading.getView().getVisibility() == View.VISIBLE;
	}


}
