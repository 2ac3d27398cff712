package com.cymelia.mobileprint;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Filtering and searching of plain lists with a test on each element.
 */
public final class ListUtils3 {

    private ListUtils3() {
    }

    /** The elements that pass, in list order; a null list gives an empty one. */
    public static List filter(List list, Predicate<Object> test) {
        List result = new ArrayList();
        if (list != null) {
            for (Object o : list) {
                if (test.test(o)) {
                    result.add(o);
                }
            }
        }
        return result;
    }

    /** The first element that passes, or null. */
    public static Object find(List list, Predicate<Object> test) {
        if (list != null) {
            for (Object o : list) {
                if (test.test(o)) {
                    return o;
                }
            }
        }
        return null;
    }
}
