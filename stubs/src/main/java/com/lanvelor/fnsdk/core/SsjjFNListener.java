/*
 * Stand-in for the FN aggregator SDK (com.lanvelor.fnsdk.core), the host program that drives a
 * platform adapter: the result callback of a special call; the platform here reports no result
 * through it.
 */
package com.lanvelor.fnsdk.core;

public interface SsjjFNListener {
}
