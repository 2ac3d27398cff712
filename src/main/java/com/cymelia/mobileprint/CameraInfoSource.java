/*
 * Marker interface that only inherits Invocable's members and declares none itself.
 */
package com.cymelia.mobileprint;

public interface CameraInfoSource extends Invocable {

}
