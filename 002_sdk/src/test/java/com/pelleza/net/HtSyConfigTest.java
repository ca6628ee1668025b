/*
 * Checks HtSyEngine.cmpVersion on dotted versions: the parts compare as numbers, so 1.10 is above
 * 1.9, and missing parts count as zero, so 1.2 equals 1.2.0 and 2.0 is below 2.0.1.
 */
package com.pelleza.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtSyConfigTest {

    @Test
    public void cmpVersionComparesNumericallyAndIgnoresTrailingZeros() {
        assertEquals(0, HtSyEngine.cmpVersion("1.2", "1.2.0"));
        assertEquals(1, HtSyEngine.cmpVersion("1.10", "1.9"));
        assertEquals(-1, HtSyEngine.cmpVersion("2.0", "2.0.1"));
        assertEquals(1, HtSyEngine.cmpVersion("3", "2.9.9"));
    }
}
