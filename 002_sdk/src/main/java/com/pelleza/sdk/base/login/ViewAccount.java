/*
 * Builds the account-centre panel for the logged-in user inside the frame inherited from
 * ViewFrame. It hides the title bar and stacks rows into layoutContent: a close button, the avatar
 * with the account name, a divider, then bind-phone, change-password, an optional real-name row
 * and switch-account. The constructor decides once, from the UserInfo taken from LoginManager,
 * whether the account still needs a phone binding, and that flag drives both the labels built here
 * and the behaviour of onClick. Each clickable row is kept in a field so onClick can match the
 * tapped view by identity and open the matching LoginManager screen.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelleza.sdk.base.data.UserInfo;
import com.pelleza.sdk.base.ui.Config;

public class ViewAccount extends ViewFrame implements View.OnClickListener{
    private ImageView mIvClose;

    /**
     * Read from LoginManager when the view is created, after the ViewFrame constructor returns.
     * The constructor dereferences it directly, so a user must already be logged in.
     */
    private UserInfo mUserInfo=LoginManager.getInstance().getUser();
    private LinearLayout mLayoutBind;
    private LinearLayout mLayoutChangePwd;
    private LinearLayout mLayoutVerified;
    private LinearLayout mLayoutSwitch;

    /**
     * True when the account still has to bind a phone. It is set only in the constructor and read
     * later by onClick to block password changes.
     */
    boolean mNeedBindPhone;



    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected ViewAccount(Context context) {
        super(context);


        // On first login the flag is computed locally: any userType other than "TEL" needs
        // binding, so a non-phone type gives true and "TEL" leaves it false. userType must be
        // non-null here because equals is called on it. Later logins take isNeedToBindCall from
        // the user data as is.
        if(mUserInfo.isFirstLogin){
            if(!mUserInfo.userType.equals("TEL"))
                mNeedBindPhone=true;
        }else{
            //不是第一次登陆，以后台返回的结果为准
            mNeedBindPhone=mUserInfo.isNeedToBindCall;
        }

        //隐藏标题
        btnBack.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        layoutTitle.setVisibility(View.GONE);

        //关闭按钮
        {
            final int PAD=8;
            final int ImgSize=25;
            RelativeLayout layout=new RelativeLayout(context);
            // The row is 40dp high with 8dp top and bottom padding, which leaves 24dp of inner
            // height for the 25dp close icon.
            RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(40));
            layout.setPadding(0, dpToPx(PAD), 0, dpToPx(PAD) );
            layout.setLayoutParams(params);
            ImageView iv=new ImageView(context);
            params=new RelativeLayout.LayoutParams(dpToPx(ImgSize), dpToPx(ImgSize));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            iv.setLayoutParams(params);
            iv.setImageDrawable(Config.getDrawable("btn_close.png"));
            // The panel itself is the listener; onClick recognises this icon through mIvClose.
            iv.setOnClickListener(this);
            mIvClose=iv;
            layout.addView(iv);
            layoutContent.addView(layout);
        }

        //账号显示
        {

            RelativeLayout layout=new RelativeLayout(context);
            RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(50));
            layout.setPadding(dpToPx(10),0, 0,0);
            layout.setLayoutParams(params);

            ImageView iv=new ImageView(context);
            params=new RelativeLayout.LayoutParams(dpToPx(50), dpToPx(50));
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iv.setLayoutParams(params);
            iv.setImageDrawable(Config.getDrawable("base_login_user.png"));
            // Fixed ids let the RelativeLayout rules below place the texts. The account name and
            // the optional notice both sit RIGHT_OF id 1001 (the avatar), one at the top and one
            // at the bottom of the 50dp row.
            iv.setId(1001);
            layout.addView(iv);

            TextView tv = new TextView(context);
            params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.RIGHT_OF, 1001);
            params.setMargins(0,dpToPx(5),0,0);
            tv.setText("游戏账号："+mUserInfo.username);
            tv.setTextColor(Color.BLACK);
            tv.setId(1002);
            tv.setLayoutParams(params);
            layout.addView(tv);

            // The trial-account notice is added only while a phone binding is still needed.
            if(mNeedBindPhone)
            {
                tv = new TextView(context);
                params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.RIGHT_OF, 1001);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.setMargins(0,0,0,dpToPx(5));
                tv.setText("当前账号是试玩账号，请您及时绑定手机以免丢失");
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(10);
                tv.setId(1003);
                tv.setLayoutParams(params);
                layout.addView(tv);
            }

            // Copies layoutContent's current params into a RelativeLayout.LayoutParams with a zero
            // top margin and gives the container 10dp side padding. This changes only the
            // container, not the order of rows already added.
            params= new RelativeLayout.LayoutParams(layoutContent.getLayoutParams());
            params.topMargin=dpToPx(0);
            layoutContent.setLayoutParams(params);
            layoutContent.setPadding(dpToPx(10),0,dpToPx(10),0);
            layoutContent.addView(layout);
        }

        //分割线
        {
            View v =new View(context);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1));
            params.setMargins(0, dpToPx(15), 0, dpToPx(10));
            v.setLayoutParams(params);
            v.setBackgroundColor(Color.parseColor("#d1d1d1"));
            layoutContent.addView(v);
        }

        //绑定手机
        {
            // getLayout gives a rounded, bordered 40dp row. The left text takes the spare width
            // through its weight, which pushes the right text and the arrow to the end.
            LinearLayout layout=getLayout(context);
            mLayoutBind=layout;

            TextView tv=getLeftTextView(context);
            tv.setText("绑定手机");
            layout.addView(tv);

            tv=getRightTextView(context);

            // The row gets a click listener only while binding is needed, so once the phone is
            // bound, tapping it does nothing and onClick's bind branch is not reached.
            if(mNeedBindPhone) {
                layout.setOnClickListener(this);
                tv.setText("未绑定");
                tv.setTextColor(Color.parseColor("#fb3e11"));
            }else{
                tv.setText("已绑定");
                tv.setTextColor(Color.parseColor("#fb3e11"));
            }
            layout.addView(tv);

            ImageView iv=getRightImageView(context);
            layout.addView(iv);

            layoutContent.addView(layout);
        }

        //修改密码
        {
            LinearLayout layout=getLayout(context);
            mLayoutChangePwd=layout;

            TextView tv=getLeftTextView(context);
            tv.setText("修改密码");
            layout.addView(tv);

            // This right text is given no text, so the row shows only its label and the arrow.
            tv=getRightTextView(context);

            layout.setOnClickListener(this);

            layout.addView(tv);

            ImageView iv=getRightImageView(context);
            layout.addView(iv);

            layoutContent.addView(layout);

        }

        //实名认证
        {
            //需要实名认证时，显示一个实名认证的栏目
            if(mUserInfo.needNameAuth) {
                // When needNameAuth is false this row is never built and mLayoutVerified stays
                // null, so the matching branch in onClick cannot fire.
                LinearLayout layout=getLayout(context);
                layout.setOnClickListener(this);
                mLayoutVerified=layout;

                TextView tv=getLeftTextView(context);
                tv.setText("实名认证");
                layout.addView(tv);

                tv=getRightTextView(context);

                layout.setOnClickListener(this);

                tv.setText("未认证");
                tv.setTextColor(Color.parseColor("#fb3e11"));

                layout.addView(tv);

                ImageView iv=getRightImageView(context);
                layout.addView(iv);

                layoutContent.addView(layout);
            }
        }

        //切换账号
        {
            LinearLayout layout=getLayout(context);
            layout.setOnClickListener(this);
            mLayoutSwitch=layout;

            TextView tv=getLeftTextView(context);
            tv.setText("切换账号");
            layout.addView(tv);

            ImageView iv=getRightImageView(context);
            layout.addView(iv);

            layoutContent.addView(layout);
        }
    }

    /**
     * Each call makes a fresh background through getDrawable, so rows never share one drawable
     * instance. The 5dp top margin spaces consecutive rows, and the 20dp side padding keeps text
     * clear of the rounded ends.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private LinearLayout getLayout(Context context) {
        LinearLayout layout=new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        layout.setBackground(getDrawable());
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(40));

        params.setMargins(dpToPx(10),dpToPx(5),dpToPx(10),0);
        layout.setPadding(dpToPx(20),0,dpToPx(20),0);
        layout.setLayoutParams(params);
        return layout;
    }

    /**
     * White fill, 1dp grey border and a 20dp corner radius. On a 40dp-high row that radius is half
     * the height, so both ends are fully round.
     */
    private GradientDrawable getDrawable() {
        GradientDrawable drawable=new GradientDrawable();
        drawable.setColor(Color.WHITE);

        drawable.setStroke(dpToPx(1), Color.parseColor("#d1d1d1"));
        drawable.setCornerRadius(dpToPx(20));
        return drawable;
    }

    private TextView getLeftTextView(Context context) {
        TextView tv=new TextView(context);
        tv.setTextSize(14);
        tv.setTextColor(Color.BLACK);
        // Weight 1 makes this label absorb the leftover row width.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        tv.setLayoutParams(params);
        return tv;
    }

    private TextView getRightTextView(Context context) {
        TextView tv=new TextView(context);
        tv.setTextSize(13);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 10dp right margin separates the status text from the arrow icon.
        params.setMargins(0,0,dpToPx(10),0);
        tv.setLayoutParams(params);
        return tv;
    }

    /**
     * Returns a new 15dp arrow icon on every call, since one view cannot be added to several rows.
     */
    private ImageView getRightImageView(Context context) {
        ImageView iv=new ImageView(context);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(dpToPx(15), dpToPx(15));
        iv.setLayoutParams(params);
        iv.setImageDrawable(Config.getDrawable("icon_go_bing.png"));
        return iv;
    }

    /**
     * Dispatches by comparing the tapped view with the stored fields. A tap on change-password
     * while a binding is still needed only shows a toast. Otherwise the matching LoginManager
     * screen opens; switch-account passes the current userType together with false.
     */
    @Override
    public void onClick(View view) {
        if(view==mIvClose){
            LoginManager.getInstance().dismiss();
        }else if(view==mLayoutBind){
            LoginManager.getInstance().showPhoneRegisterView(true);
        }else if(view==mLayoutChangePwd){
            if(mNeedBindPhone) Toast.makeText(this.getContext(), "当前账号为试玩账号，请先绑定手机", Toast.LENGTH_SHORT).show();
            else
                LoginManager.getInstance().showChangePwdView();
        }else if(view==mLayoutVerified){
            LoginManager.getInstance().showNameAuth();
        }else if(view==mLayoutSwitch){
            LoginManager.getInstance().showHint(mUserInfo.userType, false);
        }
    }
}
