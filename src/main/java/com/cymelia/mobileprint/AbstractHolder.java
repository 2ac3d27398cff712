/*
 * Empty abstract base class with no members; subclasses supply all state and behavior.
 */
package com.cymelia.mobileprint;

public abstract class AbstractHolder {

}
