/*
 * Mutable tag bundle backed by an ArrayMap. Instances come only from empty() or copyOf(), and
 * entries can then be added one at a time or merged in from another bundle.
 */
package com.cymelia.mobileprint;

import android.util.ArrayMap;

import java.util.Map;
import java.util.Set;

public class ParamsMap extends CameraTagBundle {

    private ParamsMap(Map tagMap) {
        super(tagMap);
    }

    public static ParamsMap empty() {
        return new ParamsMap(new ArrayMap<>());
    }

    public void putAll(CameraTagBundle tagBundle) {
        // Merging is skipped silently when either map is null. On a duplicate key, the incoming
        // bundle's value replaces the existing one.
        if ((this.tagMap != null) && (tagBundle.tagMap != null)) {
            this.tagMap.putAll(tagBundle.tagMap);
        }
    }

    public static ParamsMap copyOf(CameraTagBundle tagBundle) {
        Map<String, Object> tagMap = new ArrayMap<>();

        // Copying key by key gives the new bundle its own map, so later puts do not touch the
        // source bundle.
        for (String id : (Set<String>) tagBundle.getTagKeys()) {
            tagMap.put(id, tagBundle.getTag(id));
        }

        return new ParamsMap(tagMap);
    }

    public void put(String id, Object tag) {
        tagMap.put(id, tag);
    }
}
