/*
 * Listener interface that only extends TaskListener3 and adds nothing.
 */
package com.cymelia.mobileprint;

abstract public interface ListenerBase2 extends TaskListener3 {
}
