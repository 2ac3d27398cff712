/*
 * Declares an empty abstract base class that gives subclasses nothing to inherit.
 */
package com.cymelia.mobileprint;

public abstract class BasePrintController {
}
