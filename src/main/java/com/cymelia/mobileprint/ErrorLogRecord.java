/*
 * A `java.util.logging` record fixed at SEVERE level that also carries the `ErrorSource` it came
 * from.
 */
package com.cymelia.mobileprint;

import java.util.logging.Level;
import java.util.logging.LogRecord;

public class ErrorLogRecord extends LogRecord {

    private final ErrorSource source;

    public ErrorLogRecord(ErrorSource source, String message) {
        super(Level.SEVERE, message);
        this.source = source;
    }

    public ErrorSource getSource() {
        return source;
    }
}
