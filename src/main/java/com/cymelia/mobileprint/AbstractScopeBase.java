/*
 * Abstract class with no members of its own that implements uw for subclasses.
 */
package com.cymelia.mobileprint;

public abstract class AbstractScopeBase implements uw {
}
