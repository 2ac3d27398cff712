/*
 * Callback interface that receives a single untyped result object through onResult.
 */
package com.cymelia.mobileprint;

public interface ResultCallback {
    void onResult(Object result);
}
