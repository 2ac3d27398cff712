/*
 * Empty package-private abstract class that extends InternalMarker and adds no members of its own.
 */
package com.cymelia.mobileprint;

abstract class AbstractBase extends InternalMarker {
}
