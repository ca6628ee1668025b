/*
 * A loading overlay built on ViewBase's layoutAll. A 150dp frame centred in layoutAll holds a
 * spinning progress bar, a hidden image view and a message label showing the text given to show.
 * The constructor sizes layoutAll from ViewFrame's landscape or portrait constants, makes it
 * consume all touches, and leaves it GONE. show and hide toggle it at once and start or clear a
 * rotation on the bar. showAnim and hideAnim fade layoutAll in and out instead, and touch only
 * layoutAll's animation, never the bar's.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelleza.sdk.base.ui.Config;

public final class ViewLoading extends ViewBase {
	final ViewGroup layoutFrame;
	final ProgressBar progressBar;
	final TextView tvMsg;

	public ViewLoading(Context context) {
      	super(context);

      	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
      			FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      	lp.gravity = Gravity.CENTER;
      	// Picks the landscape frame size when the Config.screenWidth field exceeds
      	// Config.screenHeight.
      	if(Config.screenWidth>Config.screenHeight){
      		lp.width = Config.dpiToPx(ViewFrame.FRAME_WIDTH_LANDSCAPE);
      		lp.height = Config.dpiToPx(ViewFrame.FRAME_HEIGHT_LANDSCAPE);
		}else{
			lp.width = Config.dpiToPx(ViewFrame.FRAME_WIDTH_PORTRAIT);
			lp.height = Config.dpiToPx(ViewFrame.FRAME_HEIGHT_PORTRAIT);
		}
      	this.layoutAll.setLayoutParams(lp);
		// Returning true consumes every touch, so views underneath get no input while the overlay
		// is shown.
		this.layoutAll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

        FrameLayout layout = new FrameLayout(context);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        		FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.width = Config.dpiToPx(150);
        lp.height = Config.dpiToPx(150);
        layout.setLayoutParams(lp);
		// Both gradient colours have zero alpha, so only the rounded shape is set and the frame
		// itself stays see-through.
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00FFFFFF, 0x00FFFFFF});
		drawable.setCornerRadius(Config.dpiToPx(5));
		layout.setBackgroundDrawable(drawable);
        this.layoutFrame = layout;
        this.layoutAll.addView(this.layoutFrame);

        ProgressBar pb = new ProgressBar(context);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        		FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.width = Config.dpiToPx(45);
        lp.height = Config.dpiToPx(45);
        pb.setLayoutParams(lp);
        pb.setIndeterminate(true);
        // Swaps the bar's indeterminate drawable for the asset; show adds its own rotation on top.
        Drawable d = Config.getDrawable("base_loading_circle_updt.png");
        pb.setIndeterminateDrawable(d);
        this.progressBar = pb;
        this.layoutFrame.addView(this.progressBar);

		d = Config.getDrawable("base_loading_.png");
        View v = new View(context);
        lp = Config.getFrameLayoutParamsFitWidthDpi(d, 30);
        lp.gravity = Gravity.CENTER;
        v.setLayoutParams(lp);
		v.setBackgroundDrawable(d);
        v.setVisibility(View.GONE);
        this.layoutFrame.addView(v);

		TextView tv = new TextView(context);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        tv.setPadding(0, 0, 0, Config.dpiToPx(0));
        tv.setLayoutParams(lp);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        tv.setTextColor(Color.LTGRAY);
        this.layoutFrame.addView(tv);
        this.tvMsg = tv;
        this.tvMsg.setVisibility(View.VISIBLE);

        // Bottom padding shifts the centred children up: in the 150dp frame the content area
        // becomes 135dp, so the bar's centre sits 67.5dp from the top instead of 75dp.
        this.layoutFrame.setPadding(0,0,0, Config.dpiToPx(15));

        // Starts hidden; show depends on this to start the spin on its first call.
        this.layoutAll.setVisibility(View.GONE);
	}

	public void show(String textMessage){
        // A null message becomes an empty string, because tvMsg.setText is called with the value
        // whether or not the overlay is already visible.
        this.tvMsg.setText(textMessage==null?"":textMessage);
		// Stops a hideAnim fade still running; its end then leaves the overlay visible.
		this.layoutAll.clearAnimation();
		if(this.layoutAll.getVisibility()!=View.VISIBLE){
	        // Pivots at half the bar's own size, so the 45dp bar turns about its centre (22.5dp),
	        // one turn per 500ms, repeating until cleared.
	        RotateAnimation rotateAnim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
	        		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	        rotateAnim.setRepeatCount(RotateAnimation.INFINITE);
	        rotateAnim.setDuration(500);
	        rotateAnim.setInterpolator(new LinearInterpolator());
            // Clears any leftover animation so a fresh rotation always starts from 0 degrees.
            this.progressBar.clearAnimation();
	        this.progressBar.startAnimation(rotateAnim);
	        this.layoutAll.setVisibility(View.VISIBLE);
		}
	}
	public void hide(){
		this.layoutAll.setVisibility(View.GONE);
		// Stops the rotation that show started, so it does not keep running while the overlay is
		// hidden.
		this.progressBar.clearAnimation();
	}

	/**
	 * Unlike show, this restarts the 0.1-to-1 fade on every call, even when already visible, and
	 * starts no rotation on the bar.
	 */
	public void showAnim(String textMessage){
		this.tvMsg.setText(textMessage==null?"":textMessage);
		int millisAnim = 300;
		AlphaAnimation alphaAnim = new AlphaAnimation(0.1f, 1f);
		alphaAnim.setDuration(millisAnim);
		this.layoutAll.clearAnimation();
		this.layoutAll.startAnimation(alphaAnim);
		this.layoutAll.setVisibility(View.VISIBLE);
	}

	public void hideAnim(){
		AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
		// The fade lasts 5000ms; setFillAfter keeps alpha at 0 until the end callback sets GONE
		// and clears the animation.
		alphaAnim.setDuration(5000);
		alphaAnim.setAnimationListener(new AlphaAnimation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// A fade that show or a later fade cleared is no longer the view's animation.
				if (ViewLoading.this.layoutAll.getAnimation() == animation) {
					ViewLoading.this.layoutAll.setVisibility(View.GONE);
					ViewLoading.this.layoutAll.clearAnimation();
				}
			}
		});
		alphaAnim.setFillAfter(true);
		// Cancels a fade still running from showAnim so the two do not overlap.
		this.layoutAll.clearAnimation();
		this.layoutAll.startAnimation(alphaAnim);
	}
}
