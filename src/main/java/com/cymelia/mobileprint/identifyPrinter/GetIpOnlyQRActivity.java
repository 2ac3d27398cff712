/*
 * QR printer identification that returns only an address. It prefers IPv4 and falls back to IPv6,
 * returning it under "IDENTIFY_IP_ADDRESS" with RESULT_OK. A payload with neither finishes as a
 * failure with "PRINTER_INFO_STATUS" set to false.
 */
package com.cymelia.mobileprint.identifyPrinter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cymelia.mobileprint.AppContainer;
import com.cymelia.mobileprint.PrinterInfo;

public class GetIpOnlyQRActivity extends QRCodeScanActivity
{
    private PrinterInfo scanResult;

    @Override
    public void returnScanResult(PrinterInfo scanResult)
    {
        scanResult.toString();
        this.scanResult = scanResult;
        if (scanResult.hasIpv4() || scanResult.hasIpv6())
        {
            Intent resultIntent = new Intent();
            // For example, a payload holding only an IPv6 address returns that address; one
            // holding both returns the IPv4 address.
            resultIntent.putExtra("IDENTIFY_IP_ADDRESS",
                                  scanResult.getIpv4() == null ? scanResult.getIpv6() : scanResult.getIpv4());
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
        else
        {
            Intent intent = new Intent();
            intent.putExtra("PRINTER_INFO_STATUS", Boolean.FALSE);
            finishWithFailure(intent);
        }
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState)
    {
        super.onMAMCreate(savedInstanceState);
        AppContainer.getInstance().getAppManager().logScreenView("screen_scan_add_printer_qrcode", GetIpOnlyQRActivity.class.getSimpleName());
    }
}
