/*
 * Ordered entry map that also indexes each key's node in a HashMap for direct findNode and
 * contains lookups.
 */
package com.cymelia.mobileprint;

import java.util.HashMap;
import java.util.Map;

public class ValueCache extends OrderedEntryMap {
    private final HashMap map = new HashMap();

    @Override
    protected OrderedEntryMap.EntryNode findNode(Object obj) {
        return (OrderedEntryMap.EntryNode) this.map.get(obj);
    }

    public boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override
    public Object putIfAbsent(Object obj, Object obj2) {
        // An existing key keeps and returns its value; a new key is appended and indexed,
        // returning null.
        OrderedEntryMap.EntryNode findNode = findNode(obj);
        if (findNode != null) {
            return findNode.value;
        }
        this.map.put(obj, appendNode(obj, obj2));
        return null;
    }

    @Override
    public Object remove(Object obj) {
        Object remove = super.remove(obj);
        this.map.remove(obj);
        return remove;
    }

    public Map.Entry getEntry(Object obj) {
        if (contains(obj)) {
            // For a present key the result is the prev link of its node; an absent key gives null.
            return ((OrderedEntryMap.EntryNode) this.map.get(obj)).prev;
        }
        return null;
    }
}
