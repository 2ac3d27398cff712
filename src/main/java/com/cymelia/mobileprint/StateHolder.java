/*
 * Mutable public holder of a count and two flags; the constructor takes enabled, count, ready,
 * which differs from the field order.
 */
package com.cymelia.mobileprint;

public class StateHolder {

    public int count;
    public boolean enabled;
    public boolean ready;

    public StateHolder(boolean enabled, int count, boolean ready) {
        this.enabled = enabled;
        this.count = count;
        this.ready = ready;
    }
}
