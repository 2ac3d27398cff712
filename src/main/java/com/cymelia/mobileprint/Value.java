/*
 * Attaches a suppressed exception to its cause, and produces a SharedValue that draws random bits
 * from ThreadLocalRandom.
 */
package com.cymelia.mobileprint;

import java.util.concurrent.ThreadLocalRandom;

/**
 * The platform helpers: suppressed exceptions and the default random source.
 */
public abstract class Value {
    public void addSuppressed(Throwable cause, Throwable exception) {
        cause.addSuppressed(exception);
    }

    public SharedValue create() {
        return new SharedValue() {
            @Override
            public int compute(int bitCount) {
                // Keeps the top bitCount bits of a random int; bitCount 8, for example, gives 0 to
                // 255. For bitCount 0, Java shifts by 32 mod 32, that is by 0, and the mask -0 >>
                // 31 = 0 forces the result to 0. Any positive bitCount makes the mask -1, which
                // keeps every bit.
                return ThreadLocalRandom.current().nextInt() >>> (32 - bitCount) & (-bitCount >> 31);
            }
        };
    }
}
