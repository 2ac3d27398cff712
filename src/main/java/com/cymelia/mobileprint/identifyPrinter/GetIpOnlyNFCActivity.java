/*
 * NFC printer identification that only needs an address. A scanned payload with IPv4 is returned
 * to the caller as "IDENTIFY_IP_ADDRESS" with RESULT_OK. A payload without IPv4 is ignored, so the
 * screen keeps waiting for another tap.
 */
package com.cymelia.mobileprint.identifyPrinter;

import android.content.Intent;
import android.os.Bundle;

import com.cymelia.mobileprint.AppContainer;
import com.cymelia.mobileprint.R;

public class GetIpOnlyNFCActivity extends NFCActivity
{
    @Override
    protected int getTitleResId()
    {
        return R.string.SDE_ADD_DEVICE;
    }

    @Override
    protected int getMessageResId()
    {
        return R.string.SDE_TAP_MOBILE_DEVICE1;
    }

    @Override
    protected void returnPrinterInfo(final String IpAddress, final String MacAddr)
    {
        // A null address cancels with no result data instead of returning an empty extra.
        if (IpAddress != null)
        {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("IDENTIFY_IP_ADDRESS", IpAddress);
            finishWithIntent(resultIntent);
        }
        else
        {
            finishCancelled();
        }
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState)
    {
        super.onMAMCreate(savedInstanceState);
        AppContainer.getInstance().getAppManager().logScreenView("screen_scan_add_printer_nfc", GetIpOnlyNFCActivity.class.getSimpleName());
    }

    @Override
    public void onPayloadScanned(QrPayload payload)
    {
        // Only IPv4 is taken from NFC payloads; the MAC is passed as null because this screen
        // never uses it.
        if (payload.hasIpv4())
        {
            returnPrinterInfo(payload.getIpv4(), null);
        }
    }
}
