/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid): the device identifiers handed to the listener.
 */
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();
}
