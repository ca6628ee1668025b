/*
 * Base of the game's wxapi.WXEntryActivity, which WeChat opens with a login response (and, through
 * YwWXPayEntryActivity, of its pay activity). onCreate hands
 * the intent to the engine (HtSyEngine.onWXEntryActivityCreate), whose handler reads the response and
 * closes this activity through finishInstance. A response delivered to the activity itself closes it.
 */
package com.pelleza.net;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class YwWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static YwWXEntryActivity mInstance;

    /** The open entry activity, or null. */
    public static YwWXEntryActivity getInstance() {
        return mInstance;
    }

    public static void finishInstance() {
        if (mInstance != null) {
            mInstance.finish();
            mInstance = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        if (HtSyEngine.getInstance() == null) {
            finishInstance();
            return;
        }
        handOn();
    }

    /** Hands the intent to the engine's handler for this kind of response. */
    protected void handOn() {
        HtSyEngine.getInstance().onWXEntryActivityCreate(this, getIntent());
    }

    @Override
    protected void onDestroy() {
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        HtSyLog.d(getClass().getSimpleName() + ".onResp errCode " + resp.errCode);
        finishInstance();
    }
}
