/*
 * A ListView whose rows may be SlideViews. Each touch is first offered to the row it started on,
 * so a sideways drag slides that row; while the row is dragging, the list and the row's children
 * get a cancel instead, so the drag neither scrolls the list nor clicks. Touching another row
 * closes the row that was open.
 */
package com.pelleza.sdk.base.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ListViewCompat extends ListView {
    private SlideView mFocusedItem;

    public ListViewCompat(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            SlideView touched = row instanceof SlideView ? (SlideView) row : null;
            if (mFocusedItem != null && mFocusedItem != touched) {
                mFocusedItem.shrink();
            }
            mFocusedItem = touched;
        }
        if (mFocusedItem != null && mFocusedItem.onRequireTouchEvent(ev)) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
