/*
 * Wraps an mv continuation in a new qv and returns it as a platform OutcomeReceiver.
 */
package com.cymelia.mobileprint;

import android.os.OutcomeReceiver;

public abstract class OutcomeReceiverAdapter {
    public static final OutcomeReceiver toOutcomeReceiver(mv continuation) {
        return (OutcomeReceiver) new qv(continuation);
    }
}
