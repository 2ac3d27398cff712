/*
 * Wraps a map's iterator and casts each element to Map.Entry, passing hasNext and remove straight
 * to the wrapped iterator.
 */
package com.cymelia.mobileprint;

import java.util.Iterator;
import java.util.Map;

class EntryIterator implements Iterator {
    private Iterator iterator;

    public EntryIterator(Iterator mapIterator) {
        iterator = mapIterator;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Map.Entry next() {
        // An element that is not a Map.Entry throws ClassCastException here.
        Map.Entry next = (Map.Entry) iterator.next();
        next.getValue();
        return next;
    }  

    @Override
    public void remove() {
        iterator.remove();
    }
}
