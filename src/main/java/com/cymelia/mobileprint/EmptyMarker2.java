/*
 * Abstract class declaring nothing, so extending it adds no behavior.
 */
package com.cymelia.mobileprint;

public abstract class EmptyMarker2 {
}
