package com.cymelia.mobileprint;

/**
 * Two-argument function whose arguments and result are untyped Objects.
 */
public interface BinaryFunction extends Invocable {
    /**
     * Invokes the function.
     *
     * @param left  the first argument
     * @param right the second argument
     * @return the result
     */
    Object invoke(Object left, Object right);
}
