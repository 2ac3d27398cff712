package com.cymelia.mobileprint;

/**
 * A TaskListener2 that also takes a ListenerCallback through setListener.
 */
public interface ListenerSetter extends TaskListener2 {
   void setListener(ListenerCallback listener);
}
