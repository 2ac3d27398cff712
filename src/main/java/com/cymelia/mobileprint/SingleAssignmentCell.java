/*
 * Settles on one decision that every caller shares. The first candidate stored by compare-and-set
 * wins, and later calls reuse it. compute may run in several threads at once, but only one result
 * is kept, and onResolved receives that winning decision on every resolve.
 */
package com.cymelia.mobileprint;

import kotlinx.coroutines.internal.AtomicKt;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class SingleAssignmentCell extends OperationDescriptor {
    /**
     * The field name string must match the volatile field exactly, or creating the updater fails.
     */
    private static final AtomicReferenceFieldUpdater consensusUpdater = AtomicReferenceFieldUpdater.newUpdater(SingleAssignmentCell.class, Object.class, "_consensus$volatile");
    private volatile Object _consensus$volatile = AtomicKt.NO_DECISION;

    // Publishes the candidate only if no decision was made yet; otherwise returns the existing decision.
    private final Object decideConsensus(Object candidate) {
        Object current = consensusUpdater.get(this);
        Object noDecision = AtomicKt.NO_DECISION;
        if (current != noDecision) {
            return current;
        }
        if (consensusUpdater.compareAndSet(this, noDecision, candidate)) {
            return candidate;
        }
        // Compare-and-set lost, so another thread's stored decision is returned.
        return consensusUpdater.get(this);
    }

    private static final AtomicReferenceFieldUpdater getConsensusUpdater() {
        return consensusUpdater;
    }

    public abstract Object compute(Object value);

    public abstract void onResolved(Object value, Object decision);

    @Override
    public final Object resolve(Object value) {
        Object decision = consensusUpdater.get(this);
        if (decision == AtomicKt.NO_DECISION) {
            decision = decideConsensus(compute(value));
        }
        // This runs on every call, even when the decision came from another thread's compute.
        onResolved(value, decision);
        return decision;
    }
}
