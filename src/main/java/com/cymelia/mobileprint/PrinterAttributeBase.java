/*
 * Declares an empty abstract subclass of ServiceBase that adds no fields or methods.
 */
package com.cymelia.mobileprint;

public abstract class PrinterAttributeBase extends ServiceBase {
}
