/*
 * NFC variant that adds the scanned address as a local printer. A null or empty address finishes
 * with the cannot-find error.
 */
package com.cymelia.mobileprint.identifyPrinter;

import android.util.Log;

import com.cymelia.mobileprint.R;

public class GetLocalDeviceNFCActivity extends NFCActivity
{
    @Override
    protected void returnPrinterInfo(String IpAddress, String MacAddr)
    {

        if (IpAddress == null || IpAddress.isEmpty())
        {
            Log.i("LocalDeviceNFCAct", "XWA: Unable to find ip address from payload");
            finishWithError(R.string.SDE_CANNOT_FIND_PRINTER);
            return;
        }

        Log.i("LocalDeviceNFCAct", String.format("finding device by payload with -> ip: %s, mac: %s",
                IpAddress, ""));

        // The anonymous subclass's initializer sets IPv4, wrapping the bare address in a payload
        // so addPrinterLocally can run its IPP lookup.
        QrPayload payload = new QrPayload(){
            {
                setIpv4(IpAddress);
            }
        };

        addPrinterLocally(payload, false);
    }
}
