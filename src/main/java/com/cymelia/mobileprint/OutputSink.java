/*
 * Abstract byte sink; subclasses receive len bytes of buffer starting at index off.
 */
package com.cymelia.mobileprint;

public abstract class OutputSink {
    public abstract void write(byte[] buffer, int off, int len);
}
