/*
 * The SDK's self-update. HtSyBase only declares a field of this type; no update flow is run.
 */
package com.pelleza.sdk;

public class UpdateManager {
}
