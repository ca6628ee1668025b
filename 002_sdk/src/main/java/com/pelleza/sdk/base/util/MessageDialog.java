/*
 * Shows a caller-built view as a bottom-anchored, full-width dialog that slides up when shown and
 * slides down before it closes. show and dismiss both post their animation through a Handler so it
 * starts after the window has taken the view. dismiss defers the real Dialog.dismiss until the
 * slide-out ends, and dismissExeCount lets only the first dismiss after each show start that
 * sequence. All window setup happens in onCreate and is skipped when no view was given.
 */
package com.pelleza.sdk.base.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class MessageDialog extends Dialog {

    /**
     * Counts started dismiss animations since the last show, which resets it.
     */
    private int dismissExeCount;
    /**
     * Both the dialog content and the view the slide animations move.
     */
    private View layout;

    public MessageDialog(@NonNull Context context, View view) {
        super(context);
        this.layout=view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(layout != null) {
            setContentView(layout);
            Window window = getWindow();
            // A transparent window background leaves the layout's own background as the only
            // visible frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attri = window.getAttributes();
            // MATCH_PARENT width with WRAP_CONTENT height makes the dialog span the screen width
            // and only as tall as its content.
            attri.width = LinearLayout.LayoutParams.MATCH_PARENT;
            attri.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attri);
            // Touches outside do not close it; the back key, handled below, is the way out.
            setCanceledOnTouchOutside(false);

            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                    }
                    // Returning true for every key consumes all key events, so only back has an
                    // effect and it goes through the animated dismiss instead of the default
                    // cancel.
                    return true;
                }
            });
        }

    }

    @Override
    public void show() {
        dismissExeCount = 0;
        super.show();
        // new Handler() binds to the calling thread's Looper, so show must be called on a thread
        // that has one, normally the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Y moves from 1f to 0f of the view's own height: a view 400 px tall starts 400 px
                // below its resting place and rises to it over 300 ms.
                TranslateAnimation anim=new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,1f,TranslateAnimation.RELATIVE_TO_SELF,0f);
                // Fill-after holds the view at its final position once the animation ends.
                anim.setFillAfter(true);
                anim.setDuration(300);
                anim.setRepeatCount(0);
                LinearInterpolator lir=new LinearInterpolator();
                anim.setInterpolator(lir);
                if(layout!=null){
                    layout.startAnimation(anim);
                }
            }
        });

    }

    @Override
    public void dismiss() {
        // A second dismiss during or after the slide-out returns here without acting, so
        // super.dismiss runs once per show.
        if (dismissExeCount<=0) {
            dismissExeCount++;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Y moves from 0f to 1f of its own height, sliding the view down out of view
                    // over 100 ms.
                    TranslateAnimation anim=new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,1f);
                    anim.setDuration(100);
                    anim.setRepeatCount(0);
                    anim.setFillAfter(true);
                    LinearInterpolator lir=new LinearInterpolator();
                    anim.setInterpolator(lir);
                    anim.setAnimationListener(new TranslateAnimation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The window is closed only here, after the view has slid out; calling
                            // plain dismiss() instead would re-enter the guarded override.
                            MessageDialog.super.dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    if(layout!=null){
                        layout.startAnimation(anim);
                    }
                }
            });
        }

    }
}
