package com.cymelia.mobileprint;

import java.util.List;
import java.util.function.Predicate;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Returns the first item the predicate accepts, or null when none does or the list is null.
     */
    public static <T> T findFirst(List<T> list, Predicate<T> predicate) {
        if (list != null) {
            for (T item : list) {
                if (predicate.test(item)) {
                    return item;
                }
            }
        }
        return null;
    }
}
