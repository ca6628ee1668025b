package com.pelleza.sdk;

import static org.junit.Assert.assertEquals;

import com.pelleza.net.HtSyConfig;

import org.junit.Test;

public class PlatAdapterTest extends SdkTestCase {

    @Test
    public void factoryBuildsTheAdapterThatPlatCodeNames() throws Exception {
        String[][] cases = {{"ht", "HtAdapter"}, {"yyb", "YybAdapter"}, {"xiaomi", "MIUIAdapter"},
                {"oppo", "OppoAdapter"}, {"vivo", "VivoAdapter"}};
        try {
            for (String[] c : cases) {
                HtSyConfig.setPlatCode(c[0]);
                restartGame();
                assertEquals(c[0], c[1], HtSyBase.getPlatAdapter().getClass().getSimpleName());
            }
            // The audit switch of the server: yyb under audit runs as ht.
            server.setAuditing(0);
            HtSyConfig.setPlatCode("yyb");
            restartGame();
            assertEquals("HtAdapter", HtSyBase.getPlatAdapter().getClass().getSimpleName());
        } finally {
            server.setAuditing(1);
            HtSyConfig.setPlatCode("ht");
        }
    }
}
