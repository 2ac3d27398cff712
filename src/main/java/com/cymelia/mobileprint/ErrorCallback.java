/*
 * Single-method callback through which a CallError is reported to its receiver.
 */
package com.cymelia.mobileprint;

public interface ErrorCallback {
    void onError(CallError exception);
}
