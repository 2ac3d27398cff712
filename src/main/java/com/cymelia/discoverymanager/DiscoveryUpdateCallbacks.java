package com.cymelia.discoverymanager;

import java.util.ArrayList;

/**
 * Told by DiscoveryManager.PrinterDiscoveryHandler of each new list of discovered printers, and of
 * a failed discovery.
 */
public interface DiscoveryUpdateCallbacks {
  void onDiscoveredListUpdated(ArrayList discoveredList);

  void onDiscoveryFailed();
}
