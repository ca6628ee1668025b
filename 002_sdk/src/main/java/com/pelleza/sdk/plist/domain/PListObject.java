/*
 * One property list element. A leaf keeps its text as value (true and false as "true" and
 * "false"); dict and array have no value of their own.
 */
package com.pelleza.sdk.plist.domain;

public class PListObject {

    private final PListObjectType type;
    private final String value;

    public PListObject(PListObjectType type, String value) {
        this.type = type;
        this.value = value;
    }

    public PListObjectType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
