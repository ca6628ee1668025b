/*
 * Assembles a login screen inside the layoutContent container inherited from ViewFrame: a
 * full-width header image, then a 90 dp row of three 105 dp image buttons side by side. All images
 * come from Config.getDrawable by file name. They are kept in final fields so other code can
 * attach behaviour after construction. All of this work runs in the constructor, after
 * super(context) has set up the frame.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelleza.sdk.base.ui.Config;

/**
 * @category 应用宝登录
 */
public class ViewYybLogin extends ViewFrame {

    /**
     * Header image, placed in its own LinearLayout as the first child added to layoutContent.
     */
    final ImageView selectlogin;
    /**
     * Left button of the row, drawn with the shiwan_upd.png background.
     */
    final ImageView tryplay;
    /**
     * Middle button of the row, drawn with the weixin_upd.png background.
     */
    final ImageView wxlogin;
    /**
     * Right-hand button of the row; its background is loaded from QQlogin.png.
     */
    final ImageView qqlogin;

    public ViewYybLogin(Context context) {
        super(context);

        LinearLayout layoutSelectLogin = new LinearLayout(context);
        LinearLayout.LayoutParams paramsLin0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView selectLoginImg = new ImageView(context);
        selectLoginImg.setImageDrawable(Config.getDrawable("seleclogin.png"));
        // The header fills the width at 70 dp tall with 20 dp above it, all converted through
        // Config.dpiToPx.
        LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Config.dpiToPx(70f));
        paramsLin.topMargin = Config.dpiToPx(20f);
        selectLoginImg.setLayoutParams(paramsLin);

        selectlogin =  selectLoginImg;

        layoutSelectLogin.addView(selectlogin);
        layoutContent.addView(layoutSelectLogin);




        LinearLayout layoutOtherSubmit = new LinearLayout(context);
        // The row wraps its width, so it is as wide as its buttons: a 12 dp margin plus 3 × 105 dp
        // gives 327 dp. The -2 dp top margin overlaps the header image by 2 dp.
        LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Config.dpiToPx(90f));
        layoutOtherSubmit.setGravity(Gravity.CENTER_HORIZONTAL);
        paramsLin1.topMargin = Config.dpiToPx(-2f);
        layoutOtherSubmit.setLayoutParams(paramsLin1);

        ImageView tryPlay = new ImageView(context);
        // MATCH_PARENT height makes each button the row's full 90 dp; only this first button has a
        // left margin.
        LinearLayout.LayoutParams paramsLin2 = new LinearLayout.LayoutParams(Config.dpiToPx(105f), ViewGroup.LayoutParams.MATCH_PARENT);
        paramsLin2.gravity = Gravity.CENTER_HORIZONTAL;
        paramsLin2.leftMargin = Config.dpiToPx(12f);
        tryPlay.setLayoutParams(paramsLin2);

        GradientDrawable gd = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM,new int[] {0xFF3B579D,0xFF3B579D});
        GradientDrawable gd2 = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM,new int[] {0xFF2D4EA1,0xFF2D4EA1});
        gd.setCornerRadius(Config.dpiToPx(3f));
        gd2.setCornerRadius(Config.dpiToPx(3f));
        // The image is set as the background rather than the source, so it is stretched to the
        // full 105 by 90 dp bounds.
        tryPlay.setBackgroundDrawable(Config.getDrawable("shiwan_upd.png"));
        tryplay = tryPlay;

        ImageView weiXinLogin = new ImageView(context);
        LinearLayout.LayoutParams paramsLin3 = new LinearLayout.LayoutParams(Config.dpiToPx(105f), ViewGroup.LayoutParams.MATCH_PARENT);
        paramsLin3.topMargin = Config.dpiToPx(0f);
        paramsLin3.leftMargin = Config.dpiToPx(0f);
        weiXinLogin.setLayoutParams(paramsLin3);

        GradientDrawable gd1 = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM,new int[] {0xFFD64136,0xFFD64136});
        GradientDrawable gd21 = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM,new int[] {0xFFD64136,0xFFD64136});
        gd1.setCornerRadius(Config.dpiToPx(3f));
        gd21.setCornerRadius(Config.dpiToPx(3f));

        weiXinLogin.setBackgroundDrawable(Config.getDrawable("weixin_upd.png"));

        wxlogin = weiXinLogin;

        ImageView qqLogin = new ImageView(context);
        LinearLayout.LayoutParams paramsLin4 = new LinearLayout.LayoutParams(Config.dpiToPx(105f), ViewGroup.LayoutParams.MATCH_PARENT);
        paramsLin4.leftMargin = Config.dpiToPx(0f);
        paramsLin4.topMargin = Config.dpiToPx(0f);
        qqLogin.setLayoutParams(paramsLin4);

        GradientDrawable gd3 = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM,new int[] {0xFFD64136,0xFFD64136});
        GradientDrawable gd22 = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM,new int[] {0xFFD64136,0xFFD64136});
        gd3.setCornerRadius(Config.dpiToPx(3f));
        gd22.setCornerRadius(Config.dpiToPx(3f));

        qqLogin.setBackgroundDrawable(Config.getDrawable("QQlogin.png"));
        qqlogin = qqLogin;

        qqlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The order of these addView calls fixes the left-to-right order: tryplay, wxlogin, then
        // qqlogin.
        layoutOtherSubmit.addView(tryplay);
        layoutOtherSubmit.addView(wxlogin);
        layoutOtherSubmit.addView(qqlogin);
        layoutContent.addView(layoutOtherSubmit);
    }
}
