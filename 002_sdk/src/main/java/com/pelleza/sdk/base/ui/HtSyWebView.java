/*
 * Shows a web page (agreement, mailbox, logout link, pay page) in an SDK dialog: a white card with
 * a title line, a close button and a WebView. Back steps back through the page history, then
 * closes. The listeners of the mailbox callers are taken and not used: no view reaches those paths.
 */
package com.pelleza.sdk.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelleza.net.HtSyAuthListener;
import com.pelleza.net.HtSyLog;
import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.Constant;
import com.pelleza.sdk.base.login.HtSyBindAccountListener;

public class HtSyWebView {
    private final Context mContext;
    private final String mUrl;
    /**
     * Set anew by each showBillingWebView call. The close button and the back-key handler read
     * these fields, not locals, so they act on the dialog and page opened last.
     */
    private Dialog mDialog;
    private WebView mWebView;

    public HtSyWebView(Context context, String url, HtSyAuthListener authListener, HtSyBindAccountListener bindAccountListener) {
        mContext = context;
        mUrl = url;
    }

    /**
     * Opens the page; tag only names the caller in the log. Returns the dialog it shows.
     */
    @SuppressWarnings("deprecation")
    public Dialog showBillingWebView(String tag, String title) {
        HtSyLog.d("HtSyWebView " + tag + ": " + mUrl);
        Config.init(mContext);
        mDialog = SdkDialog.getDialog(mContext);

        FrameLayout layoutAll = new FrameLayout(mContext);
        LinearLayout card = new LinearLayout(mContext);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(Config.dpiToPx(8));
        card.setBackgroundDrawable(bg);
        // The card fills the dialog's full-screen window less 10 dp on every side. SdkDialog makes
        // that window transparent, so only the white rounded card and the dim around it show.
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        int margin = Config.dpiToPx(10);
        cardParams.setMargins(margin, margin, margin, margin);
        layoutAll.addView(card, cardParams);

        RelativeLayout titleBar = new RelativeLayout(mContext);
        // The title bar has a fixed height of 45 dp. The WebView added below has height 0 and
        // weight 1, so it takes all the card height that is left.
        card.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(45)));

        TextView tvTitle = new TextView(mContext);
        tvTitle.setText(title);
        tvTitle.setTextColor(Constant.COLOR_ORANGE);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(18));
        tvTitle.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title is centred in the whole bar, not in the space left of the close button, so a
        // long title can run under it.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(tvTitle, titleParams);

        TextView btnClose = new TextView(mContext);
        btnClose.setText(BaseLanguageUtils.getValue("关闭"));
        btnClose.setTextColor(Config.getColorStateList(0xFF8D8D8D, Constant.COLOR_ORANGE));
        btnClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        btnClose.setGravity(Gravity.CENTER);
        btnClose.setPadding(Config.dpiToPx(15), 0, Config.dpiToPx(15), 0);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(btnClose, closeParams);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mWebView = new WebView(mContext);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links the page follows load inside this WebView and add
        // to its history instead of going to an outside browser. That history is what the back key
        // walks.
        mWebView.setWebViewClient(new WebViewClient());
        card.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // trim drops leading and trailing whitespace from the URL. mUrl must not be null, because
        // trim is called on it.
        mWebView.loadUrl(mUrl.trim());

        // Not cancelable, so a back press or an outside touch does not close the dialog by itself.
        // The key listener below decides what back does.
        mDialog.setCancelable(false);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // One back press comes as ACTION_DOWN and then ACTION_UP. Acting only on UP
                // handles each press once. Returning true for both actions keeps the dialog's
                // default back handling from also running.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        mDialog.dismiss();
                    }
                }
                return true;
            }
        });
        mDialog.setContentView(layoutAll);
        mDialog.show();
        return mDialog;
    }
}
