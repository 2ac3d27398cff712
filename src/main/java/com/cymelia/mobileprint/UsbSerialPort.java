package com.cymelia.mobileprint;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;

/**
 * An opened connection on a claimed interface, as UsbInterfaceProber hands it out.
 */
public class UsbSerialPort {
    private final UsbDeviceConnection connection;
    private final UsbInterface usbInterface;

    public UsbSerialPort(UsbDeviceConnection connection, UsbInterface usbInterface) {
        this.connection = connection;
        this.usbInterface = usbInterface;
    }
}
