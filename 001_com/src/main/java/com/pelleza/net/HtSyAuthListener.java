/*
 * Callback contract for a login flow: loginCallback receives the result Bundle, onCancel reports
 * cancellation, and errors arrive as either HtSyException or DialogError.
 */
package com.pelleza.net;

import android.os.Bundle;

public interface HtSyAuthListener {

    public void loginCallback(final Bundle values);
    public void onCancel();
    public void onHtSyException(final HtSyException e);
    public void onError(final DialogError e);

}
