/*
 * Shows a notice screen whose title reads 公告 and whose content is a full-size WebView loading the
 * notice page.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelleza.sdk.HtSyNetConfig;
import com.pelleza.sdk.base.ui.Config;

public class ViewBulletin extends ViewFrame {
	
	protected ViewBulletin(Context context) {
		super(context);
		tvTitle.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		setTitleText("公告");
		WebView webView = new WebView(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		// Plain concatenation, so mMobileSite must end with a slash for the path to join
		// correctly.
		webView.loadUrl(HtSyNetConfig.mMobileSite + "page/notice.html");		
		layoutContent.setPadding(0, 0, 0, Config.dpiToPx(10));
		layoutContent.addView(webView);
	}

}
