/*
 * Base for the login screens: it owns the root FrameLayout that subclasses fill and callers attach
 * through getView, keeps the Context, and offers widget factories sized in dp. It also carries a
 * free tag and a reference to another ViewBase, set through setFrom and returned by getFrom.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelleza.sdk.base.ui.Config;

public class ViewBase {
    private Context mContext;
    private Object userTag=null;
    private ViewBase fromViewBase =null;
    protected final FrameLayout layoutAll;
    protected ViewBase(Context context){
        mContext=context;
        FrameLayout layout = new FrameLayout(context);
        FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity=Gravity.CENTER;
        layoutAll= layout;
        // The root view's own tag points back to this object, so code holding only the view can
        // recover its ViewBase. The separate userTag field keeps setTag and getTag from
        // overwriting that link.
        layoutAll.setTag(this);
    }
    Context getContext(){
        return mContext;
    }
    public ViewGroup getView(){
        return layoutAll;
    }
    void setTag(Object tag){
        userTag=tag;
    }
    Object getTag(){
        return userTag;
    }
    void setFrom(ViewBase view){
        fromViewBase =view;
    }
    ViewBase getFrom(){
        return fromViewBase;
    }

    int dpToPx(float dpi){
        return Config.dpiToPx(dpi);
    }


    protected TextView newTextView(int textSizeDpi, int color)
    {
        TextView tv=new TextView(mContext);
        // The unit is pixels, so the dp size is converted once by dpToPx; the other factories
        // below work the same way.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,dpToPx(textSizeDpi));
        tv.setTextColor(color);
        return tv;
    }
    TextView newTextView(int textSizeDpi, int colorNormal, int colorPressed){
        TextView tv=new TextView(mContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,dpToPx(textSizeDpi));
        tv.setTextColor(Config.getColorStateList(colorNormal, colorPressed));
        return tv;
    }

    Button newButton(int textSizeDpi,int color){
        Button btn = new Button(mContext);
        btn.setPadding(0, 0, 0, 0);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,dpToPx(textSizeDpi));
        btn.setTextColor(color);
        return btn;
    }

    void hideImm(EditText edt)
    {
        InputMethodManager imm =(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the window token of the given field.
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
    }
}
