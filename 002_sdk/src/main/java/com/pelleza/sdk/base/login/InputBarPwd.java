/*
 * The password input row: the password icon (or the icon named by the caller, none for "") and a
 * field that shows dots instead of the typed characters.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.text.InputType;

public class InputBarPwd extends InputBar {

    public InputBarPwd(Context context) {
        this(context, "base_login_pwd.png");
    }

    public InputBarPwd(Context context, String icon) {
        super(context, icon);
        edtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
