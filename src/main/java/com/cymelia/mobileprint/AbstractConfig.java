/*
 * Public abstract class with no members, so subclasses inherit only its type from it.
 */
package com.cymelia.mobileprint;

public abstract class AbstractConfig {

}
