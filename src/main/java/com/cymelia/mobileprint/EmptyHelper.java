/*
 * Offers a single static method that does nothing and returns immediately.
 */
package com.cymelia.mobileprint;

public abstract class EmptyHelper {
    public static void performNoOp() {
    }
}
