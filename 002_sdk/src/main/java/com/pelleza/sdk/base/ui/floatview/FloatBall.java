/*
 * Draws the floating ball as one of four bitmaps chosen from two flags. While the menu is open it
 * shows the left or right click bitmap. Otherwise it shows the active bitmap while being dragged
 * and the silent one at rest. The manager changes these flags through the setters, and each setter
 * calls invalidate so onDraw repaints. The public width and height come from the active bitmap,
 * and the manager reads them to size the ball's window.
 */
package com.pelleza.sdk.base.ui.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.pelleza.sdk.base.ui.Config;

/**
 * 悬浮球的View
 *
 */
public class FloatBall extends View {
	Context mContext;
	boolean isDrag = false;
	boolean isLeft;
	public int width;
	public int height;
	boolean isClick;
	private Paint fbPaint;
	private Bitmap fbActiveBitmap;
	private Bitmap fbClickBitmap_left;
	private Bitmap fbClickBitmap_right;
	private Bitmap fbSilentBitmap;
	static boolean ifRead = false;
	private Rect mSrcRect;
	private Rect mDestRect;
	private Rect mClickRect;

	public FloatBall(Context context, boolean isLeft) {
		super(context);
		mContext = context;
		this.isLeft = isLeft;
		// Config is initialised before init() because init loads every bitmap through
		// Config.getDrawable.
		Config.init(context);
		init();
	}

	private void init() {
		fbPaint = new Paint();
		fbActiveBitmap = Config.drawableToBitmap(Config.getDrawable("xy_floatball_view_active.png"));
		width = fbActiveBitmap.getWidth();
		height = fbActiveBitmap.getHeight();
		mSrcRect = new Rect(0, 0, width, height);
		mDestRect = new Rect(0, 0, width, height);
		fbSilentBitmap = Config.drawableToBitmap(Config.getDrawable("xy_floatball_view_slient.png"));
		fbClickBitmap_left = Config.drawableToBitmap(Config.getDrawable("xy_floatball_click_left.png"));
		fbClickBitmap_right = Config.drawableToBitmap(Config.getDrawable("xy_floatball_click_right.png"));
		// Both click bitmaps are drawn into this rect, so its size is taken from the right-hand
		// bitmap only.
		int click_width = fbClickBitmap_right.getWidth();
		int click_height = fbClickBitmap_right.getHeight();
		mClickRect = new Rect(0, 0, click_width, click_height);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isClick) {
			if (isLeft) {
				canvas.drawBitmap(fbClickBitmap_left, null, mClickRect, fbPaint);
			} else {
				canvas.drawBitmap(fbClickBitmap_right, null, mClickRect, fbPaint);
			}
		} else {
			if (isDrag) {
				canvas.drawBitmap(fbActiveBitmap, mSrcRect, mDestRect, fbPaint);
			} else {
				canvas.drawBitmap(fbSilentBitmap, mSrcRect, mDestRect, fbPaint);
			}
		}

	}

	public void setDragState(boolean isDrag) {
		this.isDrag = isDrag;
		// Any drag-state change also clears the click look, so the ball drops the menu-open bitmap
		// once the menu closes.
		isClick = false;
		this.invalidate();
	}

	public void setClickState(boolean isClick, boolean isLeft) {
		this.isClick = isClick;
		this.isLeft = isLeft;
		this.invalidate();
	}

	/**
	 * The read flag and the side are stored here; the redraw shows the new side the next time the
	 * click bitmap is drawn.
	 */
	public void setMsgReadState(boolean ifRead, boolean isLeft) {
		this.ifRead = ifRead;
		this.isLeft = isLeft;
		this.invalidate();
	}

	public boolean getIfRead() {
		return ifRead;
	}
}
