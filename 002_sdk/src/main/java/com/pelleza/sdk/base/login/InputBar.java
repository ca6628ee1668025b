/*
 * One input row of the login screens, built in code: an optional icon, the text field and a clear
 * button, in a horizontal layout (layoutTop) that callers add to their form. Edits go first to the
 * change listener; unless it reports the edit handled, the clear button shows while there is text.
 * hasChangeText is a flag for the screens: ViewLogin clears it after filling in a saved account's
 * password mask and sets it again on the next edit.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelleza.sdk.base.ui.Config;

public class InputBar {
    public static final int COLOR_LINE = 0xFFDCDCDC;
    public static final int COLOR_BORDER = 0xFFCFCFCF;
    /** Row height in dp. */
    public static final int BAR_HEIGHT = 40;

    public interface OnTextChangeListener {
        /** Returns true when it has handled the change itself. */
        boolean onTextChange(InputBar bar, CharSequence text);
    }

    public final LinearLayout layoutTop;
    public final EditText edtInput;
    public final ImageView ivIcon;
    public final ImageButton btnClear;
    public boolean hasChangeText = true;
    private OnTextChangeListener mOnTextChangeListener;
    private boolean mClearEnabled = true;

    /**
     * icon is an image name under base/res; an empty name leaves the row without an icon.
     */
    @SuppressWarnings("deprecation")
    InputBar(Context context, String icon) {
        Config.init(context);
        layoutTop = new LinearLayout(context);
        layoutTop.setOrientation(LinearLayout.HORIZONTAL);
        layoutTop.setGravity(Gravity.CENTER_VERTICAL);
        layoutTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Config.dpiToPx(BAR_HEIGHT)));

        ivIcon = new ImageView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(Config.dpiToPx(20), Config.dpiToPx(20));
        iconParams.rightMargin = Config.dpiToPx(8);
        ivIcon.setLayoutParams(iconParams);
        if (TextUtils.isEmpty(icon)) {
            ivIcon.setVisibility(View.GONE);
        } else {
            ivIcon.setImageDrawable(Config.getDrawable(icon));
        }
        layoutTop.addView(ivIcon);

        edtInput = new EditText(context);
        edtInput.setSingleLine();
        edtInput.setBackgroundDrawable(null);
        edtInput.setPadding(0, 0, 0, 0);
        edtInput.setGravity(Gravity.CENTER_VERTICAL);
        edtInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        edtInput.setTextColor(0xFF333333);
        edtInput.setHintTextColor(0xFFB4B4B4);
        layoutTop.addView(edtInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        btnClear = new ImageButton(context);
        btnClear.setImageDrawable(Config.getDrawable("base_login_btn_del_upd.png", "base_login_btn_del_pressed_upd.png"));
        btnClear.setBackgroundDrawable(null);
        btnClear.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = Config.dpiToPx(8);
        btnClear.setPadding(padding, padding, padding, padding);
        btnClear.setLayoutParams(new LinearLayout.LayoutParams(Config.dpiToPx(BAR_HEIGHT - 4), Config.dpiToPx(BAR_HEIGHT - 4)));
        btnClear.setVisibility(View.GONE);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtInput.setText("");
                edtInput.requestFocus();
            }
        });
        layoutTop.addView(btnClear);

        edtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mOnTextChangeListener != null && mOnTextChangeListener.onTextChange(InputBar.this, s)) {
                    return;
                }
                btnClear.setVisibility(mClearEnabled && s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mOnTextChangeListener = listener;
    }

    /**
     * With false the clear button stays hidden whatever the text.
     */
    public void enableClearBtn(boolean enable) {
        mClearEnabled = enable;
        if (!enable) {
            btnClear.setVisibility(View.GONE);
        }
    }
}
