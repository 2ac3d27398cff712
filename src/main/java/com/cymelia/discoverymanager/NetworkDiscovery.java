package com.cymelia.discoverymanager;

/**
 * A way of finding printers on the local network, started and stopped by DiscoveryService.
 */
public interface NetworkDiscovery {
  boolean isDiscovering();

  void startDiscovery(boolean ippOnly);

  void stopDiscovery();
}
