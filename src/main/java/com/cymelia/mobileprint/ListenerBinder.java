/*
 * Listener contract, extending ListenerBase2, that is bound with SessionFlags.
 */
package com.cymelia.mobileprint;

public interface ListenerBinder extends  ListenerBase2 {
    void bindListener(SessionFlags sessionFlags);
 }
