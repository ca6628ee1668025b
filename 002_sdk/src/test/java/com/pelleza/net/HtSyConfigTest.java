package com.pelleza.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
public class HtSyConfigTest {

    @Test
    public void readsTheAssetsFileAndKeepsDefaultsForAbsentKeys() {
        // Utility.loadFileFromAssets finds its Context through the engine.
        HtSyEngine.mContext = Robolectric.buildActivity(Activity.class).setup().get();
        HtSyConfig.initFromAssets();
        assertEquals("1001", HtSyConfig.getGameId());
        assertTrue(HtSyConfig.hasClientSecret());
        assertEquals("http://127.0.0.1:18089/", HtSyConfig.getApiSite());
        assertEquals("", HtSyConfig.getXiaomiAppId());
        assertFalse(HtSyConfig.hasChannelId());
        assertEquals("gzyw", HtSyConfig.getCompanyCode());
        assertEquals(YwCompanyPlat.getCompanyName("gzyw"), HtSyConfig.getCompanyName());
    }

    @Test
    public void cmpVersionComparesNumericallyAndIgnoresTrailingZeros() {
        assertEquals(0, HtSyEngine.cmpVersion("1.2", "1.2.0"));
        assertEquals(1, HtSyEngine.cmpVersion("1.10", "1.9"));
        assertEquals(-1, HtSyEngine.cmpVersion("2.0", "2.0.1"));
        assertEquals(1, HtSyEngine.cmpVersion("3", "2.9.9"));
    }
}
