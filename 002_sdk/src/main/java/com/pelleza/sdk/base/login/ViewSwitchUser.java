/*
 * The switching-account layer that LoginManager lays over its screens. Nothing shows it, so it
 * stays hidden and empty.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.view.View;

public class ViewSwitchUser extends ViewBase {

    public ViewSwitchUser(Context context) {
        super(context);
        layoutAll.setVisibility(View.GONE);
    }
}
