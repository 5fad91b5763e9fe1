/*
 * Named record with a description and a string-keyed map of arbitrary extra values.
 */
package com.drarano.mydlink.cnvr.model;

import java.util.HashMap;

public class ExtraData {
    String name;
    String description;

    HashMap<String, Object> extras;

    public ExtraData() {
        name = "";
        description = "";
        extras = new HashMap<>();
    }

    public String getName() {
        return name;
    }

    public void setName(String newName) {
        name = newName;
    }

    /**
     * Returns null both for a null key and for a key that is not present.
     */
    public Object getExtra(String key) {
        if(key == null) {
            return null;
        }
        return extras.get((key));
    }
    /**
     * Null keys or values are ignored without error, so this method cannot remove or clear an
     * extra.
     */
    public void putExtra(String key, Object value) {
        if(key != null && value != null) {
            extras.put(key, value);
        }
    }
}
