/*
 * What FNSecialAdapterHuoTun needs of the main FN adapter: the engine it drives.
 */
package com.lanvelor.fnsdk.platform;

import com.pelleza.net.HtSyEngine;

public interface FNAdapter {
    HtSyEngine getSyEngine();
}
