/*
 * A parsed property list: its root element, or null when the document had none.
 */
package com.pelleza.sdk.plist.domain;

public class PList {

    private PListObject rootElement;

    public PListObject getRootElement() {
        return rootElement;
    }

    public void setRootElement(PListObject rootElement) {
        this.rootElement = rootElement;
    }
}
