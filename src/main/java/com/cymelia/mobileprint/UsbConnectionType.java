package com.cymelia.mobileprint;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/**
 * A kind of connection to a USB device: whether the device offers it, and opening it.
 */
interface UsbConnectionType {

  boolean supports(UsbDevice device);

  Object openPort(UsbDevice device, UsbDeviceConnection connection) throws IOException;
}
