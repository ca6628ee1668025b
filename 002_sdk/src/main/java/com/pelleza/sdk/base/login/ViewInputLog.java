/*
 * Builds a modal text panel in code and shows it through a MessageDialog. The constructor runs
 * inflateView, which nests a white, 320dp-tall vertical panel inside a transparent outer
 * LinearLayout. The panel holds a grey title bar with a "×" close button and a single-line title,
 * then a thin divider, then a ScrollView wrapping selectable content text. setTitle and setContent
 * write into those views after construction. showMessageBox wraps the outer layout in a new dialog
 * and keeps it in msgDialog, and dismissMessageBox, which the close button also calls, closes that
 * dialog.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.base.ui.Config;
import com.pelleza.sdk.base.util.MessageDialog;

public class ViewInputLog {
    private Context mContext;
    private LinearLayout masterLayout;
    /**
     * Returns the outer transparent layout, which is the view showMessageBox hands to
     * MessageDialog.
     */
    public LinearLayout getParentLayout(){
        return parentLayout;
    }
    private LinearLayout parentLayout;
    private TextView titleText;
    /**
     * The constructors always run inflateView, so the null check only matters if this is called
     * during construction; otherwise it replaces the default title text.
     */
    public void setTitle(CharSequence content) {
        if(this.titleText!=null){
            this.titleText.setText(content);
        }
    }
    private TextView contentText;
    public void setContent(CharSequence content) {
        if(this.contentText!=null){
            this.contentText.setText(content);
        }
    }

    public ViewInputLog(Context context) {
        this(context,null);
    }

    /**
     * attrs is only forwarded to inflateView, which never reads it.
     */
    public ViewInputLog(Context context, @Nullable AttributeSet attrs) {
        this.mContext=context;
        inflateView(mContext,attrs);
    }

    public void inflateView(Context context, @Nullable AttributeSet attrs){
        parentLayout=new LinearLayout(context);
        parentLayout.setBackgroundColor(Color.TRANSPARENT);
        parentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        masterLayout = new LinearLayout(context);
        masterLayout.setBackgroundColor(Color.WHITE);
        masterLayout.setOrientation(LinearLayout.VERTICAL);
        // Uses getScreenHeight when Config.isLandscape is true and getScreenWidth otherwise.
        int width=(!Config.isLandscape(context)?Config.getScreenWidth(context):Config.getScreenHeight(context));
        LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(
                width,
                Config.dpiToPx(320));
        masterLayout.setLayoutParams(lparams1);

        RelativeLayout layoutTitleBar = new RelativeLayout(context);
        layoutTitleBar.setBackgroundColor(0xFFF5F5F5);
        RelativeLayout.LayoutParams lparams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutTitleBar.setLayoutParams(lparams2);

        TextView tvClose = new TextView(context);
        tvClose.setGravity(Gravity.CENTER);
        tvClose.setTextColor(0xFFC9C8C8);
        // The glyph size and the 50x50 hit square both go through Config.dpiToPx, so they keep the
        // same proportion on any screen.
        tvClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(30));
        tvClose.setText("×");

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Config.dpiToPx(50), Config.dpiToPx(50));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvClose.setLayoutParams(lp);
        tvClose.setId(View.generateViewId());
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissMessageBox();
            }
        });

        titleText = new TextView(context);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp1.addRule(RelativeLayout.LEFT_OF, tvClose.getId());
        // Centres the text inside its 16dp padding.
        titleText.setGravity(Gravity.CENTER);
        titleText.setPadding(Config.dpiToPx(16), Config.dpiToPx(16), Config.dpiToPx(16), Config.dpiToPx(16));
        titleText.setText(BaseLanguageUtils.getValue("标题"));
        titleText.setTextColor(0xFF292524);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(17));
        titleText.setLayoutParams(lp1);
        // With a single line and END ellipsizing, a long title is cut off with an ellipsis instead
        // of wrapping and making the title bar taller.
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        View viewLine = new View(context);
        viewLine.setBackgroundColor(0xFFC9C8C8);
        // The divider spans the panel width at half a dp high.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(0.5f));
        viewLine.setLayoutParams(lp2);

        contentText = new TextView(context);
        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Lets the user select and copy the message text.
        contentText.setTextIsSelectable(true);
        // Each line is centred but the text starts at the top.
        contentText.setGravity(Gravity.CENTER_HORIZONTAL);
        contentText.setPadding(Config.dpiToPx(10),Config.dpiToPx(10),Config.dpiToPx(10),Config.dpiToPx(10));
        // Adds 1px and multiplies line height by 1.2.
        contentText.setLineSpacing(1f, 1.2f);
        contentText.setTextColor(0xFF747474);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        contentText.setLayoutParams(lp5);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        // The ScrollView fills what remains of the fixed 320dp panel below the bar and divider, so
        // long content scrolls instead of stretching the panel.
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(lp4);

        // Adding children in this order stacks the bar, the divider and the scroller top to
        // bottom, with the close button added before the title.
        layoutTitleBar.addView(tvClose);
        layoutTitleBar.addView(titleText);
        masterLayout.addView(layoutTitleBar);
        masterLayout.addView(viewLine);
        scrollView.addView(contentText);
        masterLayout.addView(scrollView);
        parentLayout.addView(masterLayout);
    }

    private MessageDialog msgDialog;
    public void showMessageBox() {
        if(getParentLayout()!=null){
            // Each call builds a new dialog and overwrites msgDialog, so dismissMessageBox only
            // reaches the most recently shown one.
            msgDialog = new MessageDialog(mContext, getParentLayout());
            msgDialog.show();
        }
    }

    public void dismissMessageBox() {
        try {
            // Skips the call when there is no context, nothing was shown yet, or the dialog is
            // already closed; any exception from dismiss is printed and swallowed.
            if(mContext!=null && this.msgDialog!=null && msgDialog.isShowing()){
                msgDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
