/*
 * Adds two opaque ARGB UI colours to the inherited constants.
 */
package com.pelleza.sdk;

public class Constant extends com.pelleza.net.Constant {

    public static final int COLOR_ORANGE   = 0xFFFF6C00;
    public static final int COLOR_GRAY   = 0xFFCCCCCC;

}
