/*
 * The account input row: the user icon (or the icon named by the caller, none for ""), the text
 * field, the clear button and a drop button at the right end whose arrow the login screen flips
 * between drawableDown (list closed) and drawableUp (list open).
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelleza.sdk.base.ui.Config;

public class InputBarUser extends InputBar {
    public final ImageButton btnDrop;
    public final Drawable drawableUp;
    public final Drawable drawableDown;

    public InputBarUser(Context context) {
        this(context, "base_login_user.png");
    }

    @SuppressWarnings("deprecation")
    public InputBarUser(Context context, String icon) {
        super(context, icon);
        drawableUp = newArrow(true);
        drawableDown = newArrow(false);
        btnDrop = new ImageButton(context);
        btnDrop.setImageDrawable(drawableDown);
        btnDrop.setBackgroundDrawable(null);
        btnDrop.setScaleType(ImageView.ScaleType.CENTER);
        btnDrop.setLayoutParams(new LinearLayout.LayoutParams(Config.dpiToPx(BAR_HEIGHT - 4), Config.dpiToPx(BAR_HEIGHT - 4)));
        layoutTop.addView(btnDrop);
    }

    /**
     * A small grey triangle pointing up or down.
     */
    private static Drawable newArrow(boolean up) {
        Path path = new Path();
        if (up) {
            path.moveTo(0, 8);
            path.lineTo(6, 0);
            path.lineTo(12, 8);
        } else {
            path.moveTo(0, 0);
            path.lineTo(6, 8);
            path.lineTo(12, 0);
        }
        path.close();
        ShapeDrawable d = new ShapeDrawable(new PathShape(path, 12, 8));
        d.getPaint().setColor(0xFF8D8D8D);
        d.setIntrinsicWidth(Config.dpiToPx(12));
        d.setIntrinsicHeight(Config.dpiToPx(8));
        return d;
    }
}
