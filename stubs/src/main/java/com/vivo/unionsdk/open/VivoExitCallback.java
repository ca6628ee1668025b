/*
 * Stand-in for the vivo union SDK VivoExitCallback: the player's answer to the exit prompt.
 */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
