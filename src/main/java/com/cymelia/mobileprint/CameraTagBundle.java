package com.cymelia.mobileprint;

import java.util.Map;
import java.util.Set;

/**
 * Tags (id to value) carried along with a capture; ParamsMap is the writable one.
 */
public class CameraTagBundle {
    protected final Map tagMap;

    protected CameraTagBundle(Map tagMap) {
        this.tagMap = tagMap;
    }

    public Object getTag(String id) {
        return this.tagMap.get(id);
    }

    public Set getTagKeys() {
        return this.tagMap.keySet();
    }
}
