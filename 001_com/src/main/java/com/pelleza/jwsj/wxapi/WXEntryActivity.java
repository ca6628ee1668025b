/*
 * Receives WeChat SDK responses and passes them to the inherited handler only while HtSyEngine
 * reports isYyb; otherwise they are ignored.
 */
package com.pelleza.jwsj.wxapi;

import com.pelleza.net.HtSyEngine;
import com.pelleza.net.YwWXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXEntryActivity extends YwWXEntryActivity {
    @Override
    public void onResp(BaseResp baseResp) {
        if (HtSyEngine.getInstance().isYyb()) {
            super.onResp(baseResp);
        }
    }
}
