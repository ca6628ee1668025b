/*
 * Stand-in for the OPPO game center SDK GameExitCallback: called once the player confirms leaving.
 */
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
