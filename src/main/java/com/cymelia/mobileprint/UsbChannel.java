package com.cymelia.mobileprint;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

/**
 * An opened connection on a claimed interface with its IN and OUT endpoints, as
 * UsbPrinterTransport hands it out.
 */
public class UsbChannel {
   private final UsbDeviceConnection connection;
   private final UsbInterface usbInterface;
   private final UsbEndpoint inEndpoint;
   private final UsbEndpoint outEndpoint;

   public UsbChannel(UsbDeviceConnection connection, UsbInterface usbInterface, UsbEndpoint inEndpoint, UsbEndpoint outEndpoint) {
      this.connection = connection;
      this.usbInterface = usbInterface;
      this.inEndpoint = inEndpoint;
      this.outEndpoint = outEndpoint;
   }
}
