/*
 * Single-method contract for stopping ongoing work through cancel.
 */
package com.cymelia.mobileprint;

public interface Cancellable {
    void cancel();
}
