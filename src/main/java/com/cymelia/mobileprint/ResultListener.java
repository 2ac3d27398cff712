/*
 * Callback interface that receives one untyped result object through onResult.
 */
package com.cymelia.mobileprint;

public interface ResultListener {
    void onResult(Object obj);
}
