/*
 * A plist dict: its entries in document order.
 */
package com.pelleza.sdk.plist.domain;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps each key to its element in a LinkedHashMap. getConfigMap hands out that live map in
 * insertion order. A repeated key keeps its first place but takes the later value, and
 * getConfiguration returns null for an absent key.
 */
public class Dict extends PListObject {

    private final Map<String, PListObject> configMap = new LinkedHashMap<String, PListObject>();

    public Dict() {
        super(PListObjectType.DICT, null);
    }

    public void putConfig(String key, PListObject value) {
        configMap.put(key, value);
    }

    public Map<String, PListObject> getConfigMap() {
        return configMap;
    }

    public PListObject getConfiguration(String key) {
        return configMap.get(key);
    }
}
