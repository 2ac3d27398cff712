/*
 * Channel sink offering attempts to resume with a value or fail with a throwable.
 */
package com.cymelia.mobileprint;

public interface ResultSink extends ChannelSink {
    boolean tryFailWith(Throwable th);

    boolean tryResume(Object value);
}
