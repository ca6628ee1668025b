/*
 * Channel-type constants, plus a check whether Helper's reported channel type is the toutiao one.
 */
package com.pelleza.net;

public class MarketChannel {

    public static final String TYPE_NONE = "none";
    public static final String TYPE_TOUTIAO = "toutiao";

    public static boolean isToutiao(){
        return Helper.getChannelType().equals(TYPE_TOUTIAO);
    }

}
