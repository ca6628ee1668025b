/*
 * Base of the game's wxapi.WXPayEntryActivity, which WeChat opens with a pay response. It hands the
 * intent to the engine (HtSyEngine.onWXPayEntryActivityCreate), whose handler reads the response and
 * closes this activity through finishInstance.
 */
package com.pelleza.net;

public class YwWXPayEntryActivity extends YwWXEntryActivity {

    @Override
    protected void handOn() {
        HtSyEngine.getInstance().onWXPayEntryActivityCreate(this, getIntent());
    }
}
