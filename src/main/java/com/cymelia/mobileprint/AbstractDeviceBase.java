/*
 * Empty abstract class with no fields or methods to inherit.
 */
package com.cymelia.mobileprint;

public abstract class AbstractDeviceBase {
}
