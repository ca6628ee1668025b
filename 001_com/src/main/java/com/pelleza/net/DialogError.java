/*
 * An error shown by a login dialog, delivered through HtSyAuthListener.onError.
 */
package com.pelleza.net;

public class DialogError extends Throwable {

    public DialogError(String message) {
        super(message);
    }
}
