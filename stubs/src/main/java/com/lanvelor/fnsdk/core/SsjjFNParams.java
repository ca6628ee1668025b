/*
 * Stand-in for the FN aggregator SDK (com.lanvelor.fnsdk.core), the host program that drives a
 * platform adapter: the named string arguments of a special call.
 */
package com.lanvelor.fnsdk.core;

import java.util.HashMap;

public class SsjjFNParams extends HashMap<String, String> {
}
