/*
 * Static hooks for credential retrieval: one takes a Context and an a22 value, the other a bl0
 * request, and both also receive a CancellationSignal, an Executor and an xy callback.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

public abstract class CredentialRequestHandler {
    public static void handlePendingGetCredential(bz credentialManager, Context context, a22 pgh, CancellationSignal cancellationSignal, Executor executor, xy callback) {
        // Default implementation does nothing.
    }

    public static void handleGetCredentialRequest(bz credentialManager, bl0 request, CancellationSignal cancellationSignal, Executor executor, xy callback) {
        // Default implementation does nothing.
    }
}
