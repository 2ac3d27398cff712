/*
 * Wraps an array as a fixed-size List that writes through to it.
 */
package com.cymelia.mobileprint;

import java.util.Arrays;
import java.util.List;

abstract class ArrayListUtil {
    static List toList(Object[] objArr) {
        return Arrays.asList(objArr);
    }
}
