package com.cymelia.discoverymanager;

import java.util.ArrayList;

/**
 * Told by DiscoveryManager.PrinterDiscoveryHandler of each new list of discovered printers, and of
 * a failed discovery. A listener may also take the idle notice; by default it does nothing.
 */
public interface DiscoveryUpdateCallbacks {
  void onDiscoveredListUpdated(ArrayList discoveredList);

  void onDiscoveryFailed();

  default void onDiscoveryIdle() {
  }
}
