/*
 * Opens a channel to a USB device through its first interface with class 3 and subclass 0.
 * claimInterface finds and force-claims that interface, findBulkEndpoints picks its IN and OUT
 * endpoints of type 3, and openPort wraps the connection, the interface and both endpoints in a
 * UsbChannel. The caller supplies a UsbDeviceConnection that is already open. A missing interface
 * throws IllegalStateException, and a refused claim throws IOException.
 */
package com.cymelia.mobileprint;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.util.Pair;

import j$.util.Objects;

import java.io.IOException;

public class UsbPrinterTransport extends UsbInterfaceFinder {
   public UsbPrinterTransport() {
      // These are the same class and subclass values that findInterface checks.
      super(3, 0);
   }

   private UsbInterface findInterface(UsbDevice device) {
      UsbInterface found;
      int index = 0;

      // Interfaces are scanned in index order and the first match wins, so a device with two
      // matching interfaces uses the lower-indexed one. A device with no matching interface gives
      // null.
      while(true) {
         if (index >= device.getInterfaceCount()) {
            found = null;
            break;
         }

         UsbInterface candidate = device.getInterface(index);
         if (candidate.getInterfaceClass() == 3 && candidate.getInterfaceSubclass() == 0) {
            found = candidate;
            break;
         }

         ++index;
      }

      return found;
   }

   // Returns the IN and OUT endpoints of type 3 as (in, out); both must exist.
   private static Pair findBulkEndpoints(UsbInterface usbInterface) {
      UsbEndpoint inEndpoint = null;
      UsbEndpoint outEndpoint = null;

      for(int index = 0; index < usbInterface.getEndpointCount(); ++index) {
         UsbEndpoint endpoint = usbInterface.getEndpoint(index);
         // Endpoints of any other type are ignored. Any type-3 endpoint whose direction is not 128
         // counts as OUT, and a later match overwrites an earlier one, so the last endpoint of
         // each direction wins.
         if (endpoint.getType() == 3) {
            if (endpoint.getDirection() == 128) {
               inEndpoint = endpoint;
            } else {
               outEndpoint = endpoint;
            }
         }
      }

      // If either direction was not found, NullPointerException is thrown before the Pair is
      // built.
      Objects.requireNonNull(inEndpoint);
      Objects.requireNonNull(outEndpoint);
      return new Pair(inEndpoint, outEndpoint);
   }

   protected UsbInterface claimInterface(UsbDevice device, UsbDeviceConnection connection) throws IOException {
      UsbInterface usbInterface = this.findInterface(device);
      if (usbInterface == null) {
         throw new IllegalStateException("The connection type is not available via this transport");
      } else if (connection.claimInterface(usbInterface, true)) {
         return usbInterface;
      } else {
         throw new IOException("Unable to claim interface");
      }
   }

   public UsbChannel openPort(UsbDevice device, UsbDeviceConnection connection) throws IOException {
      UsbInterface usbInterface = this.claimInterface(device, connection);
      Pair endpoints = findBulkEndpoints(usbInterface);
      // The Pair's first element is the IN endpoint and its second the OUT endpoint, so they are
      // passed to UsbChannel in that order.
      return new UsbChannel(connection, usbInterface, (UsbEndpoint)endpoints.first, (UsbEndpoint)endpoints.second);
   }
}
