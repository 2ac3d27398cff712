/*
 * Supplies static collection helpers: adding every element of an iterable to a collection,
 * removing the last element of a list, and removing elements that satisfy a predicate. Each public
 * method checks its arguments for null first. Removal happens in place through the iterator, so
 * the iterable must support Iterator.remove.
 */
package com.cymelia.mobileprint;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

abstract class CollectionsHelper extends CollectionsBase {
    public static boolean addAllTo(Collection collection, Iterable elements) {
        Intrinsics.checkNotNullParameter(collection, "<this>");
        Intrinsics.checkNotNullParameter(elements, "elements");
        // A Collection source is added with one addAll call; any other iterable is added item by
        // item, and the result is true if at least one add changed the collection.
        if (elements instanceof Collection) {
            return collection.addAll((Collection) elements);
        }
        boolean added = false;
        for (Object item : elements) {
            if (collection.add(item)) {
                added = true;
            }
        }
        return added;
    }

    private static final boolean removeAllMatching(Iterable iterable, Function1 predicate, boolean targetValue) {
        boolean removed = false;
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            boolean match = ((Boolean) predicate.invoke(iterator.next())).booleanValue();
            // targetValue decides whether matching or non-matching elements are removed;
            // removeAllWhere passes true.
            if (match == targetValue) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

    public static Object removeLastElement(List list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        // An empty list throws NoSuchElementException with a message instead of an index error.
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        int lastIndex = CollectionsKt.getLastIndex(list);
        return list.remove(lastIndex);
    }

    public static boolean removeAllWhere(Iterable iterable, Function1 predicate) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        Intrinsics.checkNotNullParameter(predicate, "predicate");
        return removeAllMatching(iterable, predicate, true);
    }
}
