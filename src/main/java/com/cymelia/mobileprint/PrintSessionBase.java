/*
 * Abstract class declaring no members; it only gives subclasses a common type.
 */
package com.cymelia.mobileprint;

public abstract class PrintSessionBase {
}
