/*
 * Matches a USB device against one interface class and subclass pair, fixed by the subclass's
 * constructor call. supports reports whether any interface matches. claimInterface finds the first
 * match and claims it on an open connection, with force set so the claim can take the interface
 * from a bound kernel driver.
 */
package com.cymelia.mobileprint;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;

import java.io.IOException;

abstract class UsbInterfaceFinder implements UsbConnectionType {

  private final int interfaceClass;
  private final int interfaceSubclass;

  protected UsbInterfaceFinder(int interfaceClass, int interfaceSubclass) {
    this.interfaceClass = interfaceClass;
    this.interfaceSubclass = interfaceSubclass;
  }

  /**
   * Scans interfaces in index order and returns the first whose class and subclass both match; it
   * returns null when none do, including for a device with zero interfaces.
   */
  private UsbInterface findInterface(UsbDevice device) {
    for (int i = 0; i < device.getInterfaceCount(); i++) {
      UsbInterface usbInterface = device.getInterface(i);
      if (usbInterface.getInterfaceClass() == interfaceClass
          && usbInterface.getInterfaceSubclass() == interfaceSubclass) {
        return usbInterface;
      }
    }
    return null;
  }

  @Override
  public boolean supports(UsbDevice device) {
    return findInterface(device) != null;
  }

  protected UsbInterface claimInterface(UsbDevice device, UsbDeviceConnection connection)
      throws IOException {
    UsbInterface usbInterface = findInterface(device);
    if (usbInterface == null) {
      // A device with no matching interface gives an IllegalStateException, while a failed claim
      // gives an IOException.
      throw new IllegalStateException("The connection type is not available via this transport");
    }
    if (!connection.claimInterface(usbInterface, true)) {
      throw new IOException("Unable to claim interface");
    }
    return usbInterface;
  }
}
