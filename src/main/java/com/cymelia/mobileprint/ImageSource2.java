/*
 * Marker interface that adds no members to Invocable.
 */
package com.cymelia.mobileprint;

public interface ImageSource2 extends Invocable {
}
