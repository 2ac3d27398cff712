/*
 * QR variant that adds the scanned printer locally when it has IPv4; otherwise it finishes with
 * the cannot-find error.
 */
package com.cymelia.mobileprint.identifyPrinter;

import android.util.Log;

import com.cymelia.mobileprint.PrinterInfo;
import com.cymelia.mobileprint.R;

public class GetLocalDeviceQRCodeActivity extends QRCodeScanActivity
{
    @Override
    public void returnScanResult(PrinterInfo scanResult)
    {
        if (scanResult.hasIpv4())
        {
            addPrinterLocally(scanResult, false);
        }
        else
        {
            Log.i("LocalDeviveQRCodeAct", "XWA: Unable to find IPV4 from payload");
            finishWithError(R.string.SDE_CANNOT_FIND_PRINTER);
        }
    }
}
