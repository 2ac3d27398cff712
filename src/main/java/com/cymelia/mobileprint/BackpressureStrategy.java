package com.cymelia.mobileprint;

/**
 * The choices for what the producer does when its consumer falls behind.
 */
public enum BackpressureStrategy {

    /**
     * The upstream can suspend or block in a blocking manner until the operators decide
     * to move on generating the next value.
     */
    SUSPEND,
    /**
     * The upstream should drop the oldest value if the downstream can't keep up.
     */
    DROP_OLDEST,
    /**
     * The upstream should drop the latest value if the downstream can't keep up.
     */
    DROP_LATEST
}
