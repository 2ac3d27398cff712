/*
 * Declares a single raw iterator method that implementers use to expose their elements for
 * sequential traversal.
 */
package com.cymelia.mobileprint;

import java.util.Iterator;

public interface IterableCollection {

    Iterator iterator();
}
