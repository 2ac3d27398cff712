/*
 * Package-private interface of eight operations on untyped Object values; two return raw Maps, and
 * reduce folds a key and value into an int.
 */
package com.cymelia.mobileprint;

import java.util.Map;

interface StoreOperations {
    FieldEncoder.FieldPair lookupEntry(Object value);

    Map collectItems(Object value);

    Object merge(Object target, Object source);

    Object resolve(Object value);

    int reduce(int number, Object key, Object value);

    boolean isEmpty(Object value);

    Object unwrap(Object value);

    Map toMap(Object value);
}
