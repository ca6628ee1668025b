/*
 * A TextView that reports itself focused, so a single-line marquee text keeps scrolling without
 * taking the real focus. Callers set the single line, the marquee ellipsis and the repeat limit.
 */
package com.pelleza.sdk.base.ui;

import android.content.Context;
import android.widget.TextView;

public class MarqueTextView extends TextView {

    public MarqueTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
