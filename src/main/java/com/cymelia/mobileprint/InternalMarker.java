/*
 * Package-private empty abstract class with no members; it cannot be instantiated.
 */
package com.cymelia.mobileprint;

abstract class InternalMarker {
}
