/*
 * A View that only builds and keeps LinearLayout parameters sized from the width and height passed
 * in.
 */
package com.pelleza.sdk.pay.xinma;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class ViewConfig extends View {
	LinearLayout.LayoutParams params;

	public ViewConfig(Context context, View view, int width, int height) {
		super(context);
		params = new LinearLayout.LayoutParams(width, height);
	}
}
