/*
 * A plist array: its items in document order.
 */
package com.pelleza.sdk.plist.domain;

import java.util.ArrayList;
import java.util.List;

public class Array extends PListObject {

    private final List<PListObject> items = new ArrayList<PListObject>();

    public Array() {
        super(PListObjectType.ARRAY, null);
    }

    public void add(PListObject item) {
        items.add(item);
    }
}
