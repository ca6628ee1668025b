/*
 * Shows the page at the given URL in a WebView inside the inherited frame, with JavaScript and
 * script-opened windows enabled. A 35dp close image pinned top right calls
 * LoginManager.closeDialog.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelleza.sdk.base.ui.Config;

public class ViewAlipayWeb extends ViewFrame {

    ImageView payClosebtn;
    RelativeLayout.LayoutParams layoutParams;
    WebView webView;
    protected ViewAlipayWeb(Context context, String url) {
        super(context);
        tvTitle.setVisibility(View.GONE);
        btnBack.setVisibility(View.GONE);
        // A 35dp square aligned to the parent's right edge with no top margin, so it sits in the
        // top-right corner.
        layoutParams=new RelativeLayout.LayoutParams(dpToPx(35),dpToPx(35));
        ImageView payCloseButton = new ImageView(context);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin=0;
        payCloseButton.setLayoutParams(layoutParams);
        payClosebtn = payCloseButton;
        payClosebtn.setBackgroundDrawable(Config.getDrawable("pay_back_button.png"));
        payCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginManager.getInstance().closeDialog();
            }
        });

        webView = new WebView(context);
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // The close image is added after the WebView so it is drawn above the page.
        layoutFrame.addView(webView);
        layoutFrame.addView(payClosebtn);
    }
}
