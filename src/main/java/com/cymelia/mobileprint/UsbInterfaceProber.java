/*
 * UsbInterfaceFinder subclass whose openPort claims an interface on the device's connection and
 * wraps the connection and that interface in a UsbSerialPort.
 */
package com.cymelia.mobileprint;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public class UsbInterfaceProber extends UsbInterfaceFinder {
    public UsbInterfaceProber() {
        super(3, 1);
    }


    @Override
    public UsbSerialPort openPort(UsbDevice usbDevice, UsbDeviceConnection connection) throws IOException {
        return new UsbSerialPort(connection,claimInterface(usbDevice,connection));
    }
}
