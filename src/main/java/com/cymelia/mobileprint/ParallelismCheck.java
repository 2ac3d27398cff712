/*
 * Rejects parallelism levels below one with an IllegalArgumentException naming the value; any
 * positive level passes.
 */
package com.cymelia.mobileprint;

public abstract class ParallelismCheck {
    public static final void check(int parallelism) {
        if (parallelism < 1) {
            throw new IllegalArgumentException("Expected positive parallelism level, but got " + parallelism);
        }
    }
}
