/*
 * A thin coloured strip for the top edge of a rounded card. It paints the top of a rounded
 * rectangle with the card's corner radius, cut to its own height, so the strip's ends bend with
 * the card's corners.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class TopLineView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mCorner = 0;

    public TopLineView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /** Corner radius in pixels. */
    public void setCorner(float corner) {
        mCorner = corner;
        invalidate();
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.clipRect(0, 0, getWidth(), getHeight());
        mRect.set(0, 0, getWidth(), Math.max(getHeight(), mCorner * 2));
        canvas.drawRoundRect(mRect, mCorner, mCorner, mPaint);
    }
}
