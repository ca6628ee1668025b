/*
 * One row of the account picker: the caller's content on the left and an action area (the
 * holder) just past the right edge. Dragging the row left, with touches handed over by
 * ListViewCompat, scrolls the holder into view; on release the row snaps open or shut. A tap on
 * the content picks the row through the controller (or closes an open row); a tap on the holder
 * goes to the controller's onClick. Rows made with a content width are trial accounts, whose
 * action binds; the others delete.
 */
package com.pelleza.sdk.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.base.ctrl.MoreAccountLoginCtrl;

public class SlideView extends LinearLayout {
    private final MoreAccountLoginCtrl mCtrl;
    private final FrameLayout mContent;
    private final LinearLayout mHolder;
    private final int mHolderWidth;
    private final int mTouchSlop;
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;

    public SlideView(MoreAccountLoginCtrl ctrl, Context context) {
        this(ctrl, context, LayoutParams.MATCH_PARENT, "删除", 0xFFFF4A4A);
    }

    public SlideView(MoreAccountLoginCtrl ctrl, Context context, int width) {
        this(ctrl, context, width, "绑定", 0xFFFF7800);
    }

    private SlideView(MoreAccountLoginCtrl ctrl, Context context, int width, String action, int actionColor) {
        super(context);
        mCtrl = ctrl;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHolderWidth = Config.dpiToPx(80);
        setOrientation(HORIZONTAL);

        mContent = new FrameLayout(context);
        mContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getScrollX() != 0) {
                    shrink();
                } else {
                    mCtrl.onItemClick(SlideView.this);
                }
            }
        });
        addView(mContent, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));

        mHolder = new LinearLayout(context);
        mHolder.setGravity(Gravity.CENTER);
        mHolder.setBackgroundColor(actionColor);
        TextView tv = new TextView(context);
        tv.setText(BaseLanguageUtils.getValue(action));
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        mHolder.addView(tv);
        mHolder.setOnClickListener(ctrl);
        addView(mHolder, new LinearLayout.LayoutParams(mHolderWidth, LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view) {
        mContent.removeAllViews();
        mContent.addView(view);
    }

    public ViewGroup getHolder() {
        return mHolder;
    }

    /**
     * Closes the row, hiding the holder again.
     */
    public void shrink() {
        scrollTo(0, 0);
    }

    /**
     * Takes one touch event in the list's coordinates. Returns true while a sideways drag is in
     * progress (and for its release), so the list can keep the event from its own click and
     * scroll handling.
     */
    public boolean onRequireTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = y;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - mDownX);
                if (!mDragging && dx > mTouchSlop && dx > Math.abs(y - mDownY)) {
                    mDragging = true;
                }
                if (mDragging) {
                    int scrollX = (int) (getScrollX() + mLastX - x);
                    scrollTo(Math.max(0, Math.min(mHolderWidth, scrollX)), 0);
                }
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    scrollTo(getScrollX() > mHolderWidth / 2 ? mHolderWidth : 0, 0);
                }
                break;
        }
        return mDragging;
    }
}
