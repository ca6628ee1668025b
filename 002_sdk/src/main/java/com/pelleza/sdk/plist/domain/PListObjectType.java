/*
 * The element kinds of an XML property list.
 */
package com.pelleza.sdk.plist.domain;

public enum PListObjectType {
    DICT, ARRAY, STRING, INTEGER, REAL, TRUE, FALSE, DATE, DATA
}
