/*
 * Abstract clock; subclasses supply the current time in milliseconds.
 */
package com.cymelia.mobileprint;

public abstract class TimestampSource {

    public abstract long currentMillis();
}
