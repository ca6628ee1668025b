/*
 * The hosts NetWorkCheckAPI can probe.
 */
package com.pelleza.sdk.base.network.tool;

public class CheckData {

    /** The API site in use (HtSyNetConfig.mApiSite). */
    public static final int HOST_TEST = 1;
}
