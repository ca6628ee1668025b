/*
 * Builds a customer-service panel inside the ViewFrame content area: an intro line, then two
 * equal-width rounded tiles, one for a player group number and one for a support contact number.
 * The constructor builds the views, keeps the tile, label and copy-icon references in fields, and
 * only then calls requestCustomerService. Its success callback fills the labels, stores each raw
 * number as its label's tag, and reveals the copy icons. A tile click reads that tag back and
 * copies it to the clipboard; the support tile also tries to open a chat in the QQ client. Until
 * the request succeeds both tags stay null, so clicks copy nothing.
 */
package com.pelleza.sdk.base.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelleza.sdk.ApiServer;
import com.pelleza.sdk.base.ui.Config;
import com.pelleza.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewCustomerService extends ViewFrame implements View.OnClickListener{
    /**
     * Label under the group tile's title; its tag holds the raw group number that onClick copies.
     */
    TextView mTvQQGroup;
    /**
     * Copy icons start INVISIBLE, not GONE, so they keep their space and showing them later does
     * not shift the tile layout.
     */
    ImageView mIvCopy1,mIvCopy2;
    /**
     * The clickable tiles; onClick compares the clicked view against these by identity to decide
     * which number to copy.
     */
    RelativeLayout mRlGroup,mRlQQ;
    /**
     * Label for the support number; its tag is the raw number used both for copying and in the
     * chat URI.
     */
    TextView mTvQQ;
    /**
     * Every view is created in code, and each size goes through Config.dpiToPx so dimensions scale
     * with screen density.
     */
    protected ViewCustomerService(Context context) {
        super(context);

        tvTitle.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.VISIBLE);
        setTitleText("专属客服");

        TextView  textView = new TextView(context);
        textView.setText("游戏中遇到任何问题，请通过以下方式联系我们：");
        textView.setTextSize(14f);
        textView.setTextColor(Color.BLACK);
        layoutContent.setPadding(Config.dpiToPx(10f),Config.dpiToPx(30f),Config.dpiToPx(10f),0);
        layoutContent.addView(textView);

        LinearLayout content = new LinearLayout(context);
        // The row of tiles is a fixed 80 dp high with 20 dp above it, and each tile fills that
        // height.
        LinearLayout.LayoutParams  linLp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Config.dpiToPx(80f));
        linLp2.setMargins(0,Config.dpiToPx(20f),0,0);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setLayoutParams(linLp2);

        //玩家交流群
        RelativeLayout qqGroupLayout = new RelativeLayout(context);
        // Width 0 with weight 1 splits the row evenly between the two tiles, after the second
        // tile's 10 dp left margin is taken out.
        LinearLayout.LayoutParams linLp3 = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1f);
        qqGroupLayout.setLayoutParams(linLp3);
        qqGroupLayout.setPadding(Config.dpiToPx(15f), Config.dpiToPx(5f),Config.dpiToPx(5f), Config.dpiToPx(5f));
        qqGroupLayout.setOnClickListener(this);

        GradientDrawable gd2 = new GradientDrawable();
        gd2.setColor(Color.parseColor("#2385B7"));
        gd2.setCornerRadius(Config.dpiToPx(10.0f));
        qqGroupLayout.setBackgroundDrawable(gd2);

        ImageView  imageView1 = new ImageView(context);
        RelativeLayout.LayoutParams relLp = new RelativeLayout.LayoutParams(Config.dpiToPx(13f),Config.dpiToPx(13f));
        // Pins the 13 dp copy icon to the tile's top-right corner, clear of the title and number
        // on the left.
        relLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        Drawable drawable1 = Config.getDrawable("qq_copy.png");
        imageView1.setImageDrawable(drawable1);
        imageView1.setVisibility(View.INVISIBLE);
        mIvCopy1 = imageView1;
        qqGroupLayout.addView(imageView1, relLp);

        TextView  textView1 = new TextView(context);
        RelativeLayout.LayoutParams relLp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        relLp1.setMargins(0,Config.dpiToPx(13f),0,0);
        Drawable qqDrawable = Config.getDrawable("qq_icon.png");
        qqDrawable.setBounds(0, 0, Config.dpiToPx(18f), Config.dpiToPx(18f));
        textView1.setCompoundDrawables(qqDrawable, null, null,null);
        textView1.setCompoundDrawablePadding(5);
        textView1.setText("玩家交流群");
        textView1.setTextColor(Color.WHITE);
        textView1.setTextSize(14f);
        // Ids 1 to 4 only need to be unique within their own RelativeLayout; the BELOW and
        // ALIGN_LEFT rules below refer to them.
        textView1.setId(1);
        qqGroupLayout.addView(textView1, relLp1);

        TextView  textView2 = new TextView(context);
        RelativeLayout.LayoutParams relLp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Puts the number directly under the title, with left edges aligned.
        relLp2.addRule(RelativeLayout.BELOW,1);
        relLp2.addRule(RelativeLayout.ALIGN_LEFT,1);
        textView2.setTextColor(Color.WHITE);
        textView2.setTextSize(14f);
        textView2.setId(2);
        mTvQQGroup = textView2;
        qqGroupLayout.addView(textView2, relLp2);
        mRlGroup = qqGroupLayout;
        content.addView(qqGroupLayout);


        //联系客服
        RelativeLayout qqLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams linLp1 = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1f);
        linLp1.setMargins(Config.dpiToPx(10.0f),0,0,0);
        qqLayout.setPadding(Config.dpiToPx(15f), Config.dpiToPx(5f),Config.dpiToPx(5f), Config.dpiToPx(5f));
        qqLayout.setLayoutParams(linLp1);
        qqLayout.setOnClickListener(this);

        ImageView  imageView = new ImageView(context);
        RelativeLayout.LayoutParams relLp4 = new RelativeLayout.LayoutParams(Config.dpiToPx(13f),Config.dpiToPx(13f));
        relLp4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relLp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        Drawable drawable = Config.getDrawable("qq_copy.png");
        imageView.setImageDrawable(drawable);
        imageView.setVisibility(View.INVISIBLE);
        mIvCopy2 = imageView;
        qqLayout.addView(imageView, relLp4);

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#599f40"));
        gd.setCornerRadius(Config.dpiToPx(10.0f));
        qqLayout.setBackgroundDrawable(gd);

        TextView  textView3 = new TextView(context);
        RelativeLayout.LayoutParams relLp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        relLp3.setMargins(0,Config.dpiToPx(13f),0,0);
        Drawable customerServiceDrawable = Config.getDrawable("qq_icon.png");
        customerServiceDrawable.setBounds(0, 0, Config.dpiToPx(18f), Config.dpiToPx(18f));
        textView3.setCompoundDrawables(customerServiceDrawable, null, null,null);
        textView3.setCompoundDrawablePadding(5);
        textView3.setText("联系在线客服");
        textView3.setTextColor(Color.WHITE);
        textView3.setTextSize(14f);
        textView3.setId(3);
        qqLayout.addView(textView3, relLp3);

        TextView  textView4 = new TextView(context);
        RelativeLayout.LayoutParams relLp5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        relLp5.addRule(RelativeLayout.BELOW,3);
        relLp5.addRule(RelativeLayout.ALIGN_LEFT,3);
        textView4.setTextColor(Color.WHITE);
        textView4.setTextSize(14f);
        textView4.setId(4);
        mTvQQ = textView4;
        qqLayout.addView(textView4, relLp5);
        mRlQQ = qqLayout;
        content.addView(qqLayout);

        layoutContent.addView(content);

        // The request starts last, so every field the callback writes to is already assigned when
        // it returns.
        requestCustomerService();

    }

    /**
     * Posts an empty parameter set to the customer_service endpoint and expects data.qq and
     * data.qq_group. Both values are read before any view is touched, so if getString throws
     * JSONException because either key is missing, nothing on screen changes.
     */
    private void requestCustomerService() {
        RequestParams params = new RequestParams();
        ApiServer.send(getContext(), "home/home/customer_service", params, new ApiServer.CallBack() {
            @Override
            public void onApiSuccess(JSONObject json) throws JSONException {
                Log.d("onApiSuccess", json.toString());
                JSONObject data = json.getJSONObject("data");
                String qq = data.getString("qq");
                String qqGroup = data.getString("qq_group");
                // An empty value leaves its tile with no tag and a hidden copy icon, so a later
                // click on that tile copies nothing.
                if(!TextUtils.isEmpty(qq)){
                    mTvQQ.setTag(qq);
                    mTvQQ.setText("QQ："+qq);
                    mIvCopy2.setVisibility(View.VISIBLE);
                }
                if(!TextUtils.isEmpty(qqGroup)){
                    mTvQQGroup.setTag(qqGroup);
                    mTvQQGroup.setText("群号："+qqGroup);
                    mIvCopy1.setVisibility(View.VISIBLE);
                }
            }

        },"");
    }


    @Override
    public void onClick(View v) {
        if(v==mRlGroup){
            // A null tag, meaning no number has arrived yet, becomes an empty string, which copy
            // ignores.
            copy(mTvQQGroup.getTag()==null?"":mTvQQGroup.getTag().toString());
        }else if(v==mRlQQ){
            String tag =  mTvQQ.getTag()==null?"":mTvQQ.getTag().toString();
            copy(tag);
            // The chat intent is sent only when the package is found and a number has arrived. A
            // tag of 12345, for example, gives uin=12345 in the URI.
            boolean qqExist = checkApkExist(getContext(), "com.tencent.mobileqq");
            if(qqExist && tag.length() > 0){
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="+tag+"&version=1")));
            }
        }
    }

    /**
     * Empty input does nothing and shows no toast; otherwise the text replaces the primary clip as
     * plain text and a short confirmation toast appears.
     */
    private void copy(String content) {
        if(!TextUtils.isEmpty(content)){
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", content);
            cm.setPrimaryClip(clipData);
            Toast.makeText(getContext(),"复制成功",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns true when the package manager has an ApplicationInfo for the name; the flag also
     * matches packages that were uninstalled but kept their data. NameNotFoundException maps to
     * false, and a null or empty name returns false without querying.
     */
    private boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
