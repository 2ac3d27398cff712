/*
 * Empty abstract base class with no members or behavior.
 */
package com.cymelia.mobileprint;

public abstract class MobilePrintBase {
}
