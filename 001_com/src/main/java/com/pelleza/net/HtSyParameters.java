/*
 * Request parameters as ordered key/value pairs; a key may repeat.
 */
package com.pelleza.net;

import java.util.ArrayList;
import java.util.List;

public class HtSyParameters {
    private final List<String> mKeys = new ArrayList<String>();
    private final List<String> mValues = new ArrayList<String>();

    public void add(String key, String value) {
        mKeys.add(key);
        mValues.add(value);
    }

    public int size() {
        return mKeys.size();
    }

    public String getKey(int location) {
        return mKeys.get(location);
    }

    public String getValue(int location) {
        return mValues.get(location);
    }

    /** The value of the first pair with this key, or null when there is none. */
    public String getValue(String key) {
        int i = mKeys.indexOf(key);
        return i < 0 ? null : mValues.get(i);
    }
}
