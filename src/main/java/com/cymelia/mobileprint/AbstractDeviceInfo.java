/*
 * Empty abstract base type for device information; it declares no members.
 */
package com.cymelia.mobileprint;

public abstract class AbstractDeviceInfo {
}
