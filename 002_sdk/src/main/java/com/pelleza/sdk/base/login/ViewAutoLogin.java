/*
 * Provides the overlay shown during automatic login: a semi-transparent rounded card holding the
 * company account label, a message line, a "logging in" text with a spinning icon, and a
 * switch-account button that starts hidden. The constructor builds everything and leaves the whole
 * layout GONE. show fills in the message, makes the overlay visible and starts the spin, while
 * hide undoes both. The root layout swallows every touch, so nothing beneath it can be tapped
 * while it is showing.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelleza.net.HtSyConfig;
import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.base.ui.Config;

public class ViewAutoLogin extends ViewBase {
    final ViewGroup layoutFrame;
    final TextView tvMsg;
    final TextView tvCompanyAccount;
    /**
     * Spinner icon, rotated by show and stopped by hide.
     */
    final View viewLoading;
    /**
     * Stored in a field but left GONE by the constructor; nothing in this class makes it visible.
     */
    final View btnSwitch;


    ViewAutoLogin(Context context) {
        super(context);

        final int padDpi =20;
        FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity= Gravity.CENTER;

        int padTB = dpToPx(padDpi);
        int padLR = dpToPx(padDpi);
        if(Config.screenWidth>Config.screenHeight){
        }
        layoutAll.setLayoutParams(params);
        layoutAll.setPadding(padLR, padTB, padLR, padTB);
        // Returning true consumes every touch on the overlay, so views behind it receive none.
        layoutAll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        LinearLayout lin = new LinearLayout(context);
        params =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // A fixed 300 by 120 dp card; these values replace the MATCH_PARENT sizes given just
        // above.
        params.width= Config.dpiToPx(300);
        params.height=Config.dpiToPx(120);
        params.gravity=Gravity.CENTER;
        lin.setLayoutParams(params);
        // Both gradient stops are 0x8f000000, so the card is flat black at about 56 percent
        // opacity (0x8f is 143 of 255).
        GradientDrawable gd=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x8f000000,0x8f000000});
        gd.setCornerRadius(Config.dpiToPx(5));
        lin.setBackgroundDrawable(gd);
        lin.setGravity(Gravity.CENTER);
        lin.setOrientation(LinearLayout.VERTICAL);
        layoutAll.addView(lin);


        layoutFrame=lin;


        TextView comtv =newTextView(16, 0xffffffff);
        LinearLayout.LayoutParams paramsLin=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        paramsLin.leftMargin= dpToPx(10);
        paramsLin.rightMargin= dpToPx(10);
        comtv.setLayoutParams(paramsLin);
        // The label is looked up through BaseLanguageUtils, keyed by the company name joined with
        // a fixed suffix.
        comtv.setText(BaseLanguageUtils.getValue(HtSyConfig.getCompanyName()+"账号"));
        layoutFrame.addView(comtv);
        tvCompanyAccount=comtv;






        TextView tv = newTextView(16, 0xffffffff);
        paramsLin=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        paramsLin.leftMargin= dpToPx(10);
        paramsLin.rightMargin= dpToPx(10);
        tv.setLayoutParams(paramsLin);
        layoutFrame.addView(tv);
        // tvMsg starts empty and is filled by setMsg.
        tvMsg=tv;
        {
            //loading显示
            LinearLayout layoutLoading=new LinearLayout(context);
            LinearLayout.LayoutParams paramsLoading=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsLoading.topMargin=dpToPx(3);

            layoutLoading.setLayoutParams(paramsLoading);
            layoutLoading.setOrientation(LinearLayout.HORIZONTAL);
            layoutLoading.setGravity(Gravity.CENTER);
            layoutFrame.addView(layoutLoading);

            tv = newTextView(16, 0xffffffff);
            paramsLin=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT );
            tv.setLayoutParams(paramsLin);
            tv.setText(BaseLanguageUtils.getValue("正在登录"));
            layoutLoading.addView(tv);

            View view = new View(context);
            paramsLin=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsLin.width=dpToPx(16);
            paramsLin.height= dpToPx(16);
            view.setLayoutParams(paramsLin);
            Drawable d =Config.getDrawable("base_login_loading_circle_upd.png");
            view.setBackgroundDrawable(d);
            viewLoading =view;
            layoutLoading.addView(viewLoading);


            // A normal colour and an alternate colour for the button background, passed as a
            // two-element array.
            View btn =createBtn(context,new int[]{0xFFFF7800, 0xFFE66C00});
            paramsLin=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsLin.topMargin=dpToPx(10);
            btn.setLayoutParams(paramsLin);
            layoutFrame.addView(btn);
            btn.setVisibility(View.GONE);
            btnSwitch = btn;
        }

        layoutAll.setVisibility(View.GONE);
    }

    /**
     * btnColor needs at least two entries: index 0 and index 1 each become a solid drawable with
     * 3dp rounded corners, and the pair goes to Config.getDrawable to form the background. The
     * icon's size comes from Config.getLinearLayoutParamsFitHeightDpi with 16, and the label fills
     * the remaining width through weight 1.
     */
    private View createBtn(Context context,int[] btnColor) {

        LinearLayout layout=new LinearLayout(context);
        LinearLayout.LayoutParams paramsLin=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setPadding(dpToPx(10), dpToPx(5), dpToPx(10), dpToPx(5));
        layout.setLayoutParams(paramsLin);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable gd =new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{btnColor[0],btnColor[0]});
        GradientDrawable gd2 =new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{btnColor[1],btnColor[1]});
        gd.setCornerRadius(Config.dpiToPx(3));
        gd2.setCornerRadius(Config.dpiToPx(3));
        layout.setBackgroundDrawable(Config.getDrawable(gd, gd2));
        layout.setGravity(Gravity.CENTER);


        Drawable drawable =Config.getDrawable("base_login_btn_icon_switch.png");
        ImageView iv=new ImageView(context);
        paramsLin=Config.getLinearLayoutParamsFitHeightDpi(drawable,16);
        iv.setLayoutParams(paramsLin);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundDrawable(drawable);
        layout.addView(iv);

        TextView tv=new TextView(context);
        paramsLin=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLin.weight=1;
        paramsLin.leftMargin=Config.dpiToPx(10);
        tv.setLayoutParams(paramsLin);
        // The unit is pixels, so the size passed in is the dp value already converted by
        // Config.dpiToPx.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        tv.setTextColor(0xffffffff);
        tv.setText(BaseLanguageUtils.getValue("切换帐号"));
        layout.addView(tv);

        return layout;
    }

    /**
     * If highlight is null or empty, only msg2 is shown. Otherwise highlight appears in bold
     * orange (0xFFFF7800) and msg2 follows in the default style, because both spans cover only the
     * first sb.length() characters before msg2 is appended.
     */
    protected void setMsg(String msg1, String highlight, String msg2)
    {
        if(highlight==null||highlight.length()==0) {
            tvMsg.setText(msg2);
        }else{
            SpannableStringBuilder sb=new SpannableStringBuilder();
            sb.append(highlight);
            sb.setSpan(new ForegroundColorSpan(0xFFFF7800), 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.setSpan(new StyleSpan(Typeface.BOLD),0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(msg2);

            tvMsg.setText(sb);
        }
    }

    /**
     * Passes msg2 as the highlighted part with an empty tail, so show("a", "Bob") displays "Bob"
     * in bold orange, and an empty msg2 clears the line. The spin restarts only when the overlay
     * was not already visible, so repeated calls just update the text.
     */
    public void show(String msg1,String msg2){
        setMsg(msg1,msg2,"");
        if(layoutAll.getVisibility()!=View.VISIBLE){
            // One full turn about the icon's centre (pivot at 0.5 of its own size) every 1000 ms,
            // repeating forever at constant speed.
            RotateAnimation anim=new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(1000);
            anim.setInterpolator(new LinearInterpolator());
            // Clearing first makes sure only one rotation runs on the icon.
            viewLoading.clearAnimation();
            viewLoading.startAnimation(anim);
            layoutAll.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Clearing the animation stops the endless rotation that show started.
     */
    public void hide(){
        layoutAll.setVisibility(View.GONE);
        viewLoading.clearAnimation();
    }
}
