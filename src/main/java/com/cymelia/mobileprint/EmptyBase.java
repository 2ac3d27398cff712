/*
 * Public abstract class without members; subclasses inherit nothing from it but its type.
 */
package com.cymelia.mobileprint;

public abstract class EmptyBase {
}
