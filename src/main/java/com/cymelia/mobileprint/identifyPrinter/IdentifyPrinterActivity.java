/*
 * Base activity that identifies a printer from a scanned payload and returns it to the caller.
 * onPayloadScanned chooses a lookup. For cloud users it looks up by printer id, by MAC address, or
 * by a UUID derived from the MAC; for others it goes straight to addPrinterLocally, which requests
 * IPP device attributes from the payload's IPv4 address. That local path is also the fallback when
 * a server lookup fails or returns nothing. A server printer with access type 3 is first resolved
 * to its public print site. Every ending either finishes with RESULT_OK and the activity's own
 * intent carrying IDENTIFIED_DEVICE, or with RESULT_CANCELED. taskCount and progressDialog share
 * one searching dialog across these steps.
 */
package com.cymelia.mobileprint.identifyPrinter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.cymelia.ippclient.IPPClient;
import com.cymelia.mobileprint.AppContainer;
import com.cymelia.mobileprint.BaseActivity;
import com.cymelia.mobileprint.CallError;
import com.cymelia.mobileprint.DialogHelper;
import com.cymelia.mobileprint.FavoritePrinterListener;
import com.cymelia.mobileprint.IppDeviceManager;
import com.cymelia.mobileprint.MacLookupListener;
import com.cymelia.mobileprint.PrinterCacheManager;
import com.cymelia.mobileprint.PrinterRetrievedListener;
import com.cymelia.mobileprint.PrintJobSettings;
import com.cymelia.mobileprint.PublicPrintSiteDevice;
import com.cymelia.mobileprint.PullPrintDevice;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.ServiceRequestType;
import com.cymelia.mobileprint.SiteService;
import com.cymelia.mobileprint.TaskError2;
import com.cymelia.mobileprint.models.devices.Device;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;

/***
 * Identifies a printer from a scanned payload and returns it to the caller
 * in the result intent.
 */
public class IdentifyPrinterActivity extends BaseActivity implements PrinterRetrievedListener,
        MacLookupListener, FavoritePrinterListener, IPPClient.IPPGetDeviceAttributesCallback
{
    private static final String TAG = "IdentifyPrinterActivity";
    /**
     * Moves only between 0 and 1 here. The onTaskStart variants raise it from 0; the finish,
     * failure and back-press paths lower it from 1.
     */
    protected volatile int taskCount;
    protected AlertDialog progressDialog = null;
    /**
     * Holds the last scanned payload. Server-lookup callbacks reuse it when falling back to the
     * local IPP lookup.
     */
    protected QrPayload payload = new QrPayload();

    /**
     * Created in onMAMCreate, and null before that; addPrinterLocally checks for null.
     */
    private IppDeviceManager ipManager;

    /**
     * Builds a new manager for each lookup from the current server settings and session.
     */
    protected static PrinterCacheManager createPrinterRequest()
    {
        return new PrinterCacheManager(AppContainer.getInstance().getAppManager().getServerSettings(), AppContainer.getInstance().getSessionInfo());
    }

    protected void finishWithError(int errorId)
    {
        Intent resultIntent = new Intent();
        // Always puts the fixed code 2006 under IDENTIFY_PRINTER_FAILED.
        resultIntent.putExtra("IDENTIFY_PRINTER_FAILED", 2006);

        finishWithFailure(resultIntent);
    }

    /***
     * Use this method to send the printer back to the parent over the default intent
     * @param displayableDevice
     */
    protected void returnDevice(final DisplayableDevice displayableDevice)
    {
        if (displayableDevice != null)
        {
            String.format("returnDisplayableDevice(%s - %s)", displayableDevice.getDeviceName(), displayableDevice.getDeviceId());

            // Each case casts to the concrete class for its type before storing it. Any other type
            // stores nothing yet still finishes as a success.
            switch (displayableDevice.getType())
            {
                case Local:
                    getIntent().putExtra("IDENTIFIED_DEVICE", (LocalDevice)displayableDevice);
                    break;
                case Device:
                    getIntent().putExtra("IDENTIFIED_DEVICE", (Device)displayableDevice);
                    break;
                case PublicPrintSite:
                    getIntent().putExtra("IDENTIFIED_DEVICE", (PublicPrintSiteDevice)displayableDevice);
                    break;
                case PullPrint:
                    getIntent().putExtra("IDENTIFIED_DEVICE", (PullPrintDevice)displayableDevice);
                    break;
                default:
                    break;
            }
            // Lowers taskCount and dismisses the dialog before the activity finishes.
            onTaskFinish();
            finishWithDevice();
        }
        else
        {
            finishWithError(R.string.SDE_CANNOT_FIND_PRINTER);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Backing out during a search dismisses the dialog and resets the count before the normal
        // back handling.
        if (taskCount == 1 && progressDialog.isShowing())
        {
            taskCount--;
            progressDialog.dismiss();
        }

        super.onBackPressed();
    }

    @Override
    public void onCallFailed(CallError callError)
    {
        // Ignores late failures once the activity is finishing, so no second result is set.
        if (this.isFinishing())
        {
            return;
        }

        boolean shouldDismissDialog = false;
        if (taskCount == 1)
        {
            taskCount--;
            shouldDismissDialog = progressDialog != null && progressDialog.isShowing();
        }

        // Falls back to the local lookup. The dialog is dismissed there only if the payload has no
        // IPv4.
        addPrinterLocally(payload, shouldDismissDialog);
    }

    @Override
    public void onGetDeviceAttributesComplete(XeroxLocalDeviceInfo deviceInfo, int statusCode)
    {
        Log.i(TAG, String.format("XWA: onGetDeviceAttributesComplete( %s, %s)",
            deviceInfo == null ? " NULL" : deviceInfo.PrinterAddress, statusCode));
        // Example: status 1000 with PrinterAddress equal to the scanned IPv4 and a DNS-SD name
        // set, from a supported vendor with supported PDL formats, returns a LocalDevice. Any
        // other status ends with the cannot-find error.
        switch (statusCode)
        {
            case 1000:
            case 1010:
                // The address match, which ignores case, ties the response to the scanned printer;
                // a missing DNS-SD name counts as not found.
                if (deviceInfo != null &&
                    deviceInfo.PrinterAddress.equalsIgnoreCase(payload.getIpv4()) &&
                    deviceInfo.DevicePrinterDNSSDName != null)
                {
                    if (deviceInfo.isSupportedVendor() && deviceInfo.supportedPDLformats())
                    {
                        Log.i(TAG, "XWA: Local device added successfully");
                        LocalDevice displayableDevice = new LocalDevice(deviceInfo);
                        displayableDevice.loadCapabilities(deviceInfo);

                        returnDevice(displayableDevice);
                    }
                    else
                    {
                        Log.i(TAG, "XWA: Un-supported local device");
                        finishWithError(R.string.SDE_UN_SUPPORTED_DEVICE);
                    }
                }
                else
                {
                    Log.i(TAG, "XWA: IPP request if success/retry flow. Cannot find the local printer");
                    finishWithError(R.string.SDE_CANNOT_FIND_PRINTER);
                }
                break;

            default:
                Log.i(TAG, "XWA: IPP request is success. But cannot find the printer");
                finishWithError(R.string.SDE_CANNOT_FIND_PRINTER);
                break;
        }
    }

    @Override
    public void onGetDeviceAttributesFailure(String taskName, int exceptionErrorCode)
    {
        Log.i(TAG, "XWA: IPP request is failed");
        Intent resultIntent = new Intent();
        // Passes the IPP exception code straight through as the failure code.
        resultIntent.putExtra("IDENTIFY_PRINTER_FAILED", exceptionErrorCode);
        finishWithFailure(resultIntent);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState)
    {
        super.onMAMCreate(savedInstanceState);

        ipManager = new IppDeviceManager();
    }

    @Override
    public void onMAMPause()
    {
        if (ipManager != null)
        {
            // Uses the same class-name tag as addPrinterLocally, so leaving the screen cancels the
            // pending local lookup. The dialog is dismissed so it does not outlive the paused
            // screen.
            ipManager.cancelRequests(this.getClass().getSimpleName());
        }

        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        super.onMAMPause();
    }

    @Override
    public void onPrinterRetrieved(Device printer)
    {
        if (printer != null)
        {
            // Access type 3 starts the public-printer path: the site is fetched by reference id
            // and handled in onSiteDetailsRetrieved.
            if (printer.getAccessType() == 3)
            {
                Log.i(TAG, "XWA: Public printer retrieved.");
                Log.i(TAG, "XWA: Find the site details using public printer referenceid flow started");

                // Get the site information and return it
                SiteService.getInstance(AppContainer.getInstance().getAppManager())
                    .getSiteByReferenceId(printer.getReferenceId(), this);
            }
            else
            {
                Log.i(TAG, "XWA: Workplace printer retrieved successfully");
                returnDevice(printer);
            }
        }
        else
        {
            Log.i(TAG, "XWA: Unable to find the printer from XWC/XWS response, so trying to add printer locally");
            // A null server result falls back to the local lookup with the stored payload.
            addPrinterLocally(payload, false);
        }
    }

    @Override
    public void onSiteDetailsRetrieved(PublicPrintSiteDevice displayableDevice)
    {
        if (displayableDevice != null)
        {
            Log.i(TAG, "XWA: Public site details retrieved");
            returnDevice(displayableDevice);
        }
        else
        {
            Log.i(TAG, "XWA: Unable to find the site details. So fallback to find local printer using ip address");
            // A missing site also falls back to the local lookup.
            addPrinterLocally(payload, false);
        }
    }

    @Override
    public void onTaskFailed(ServiceRequestType taskType, TaskError2 taskError)
    {
        if (this.isFinishing())
        {
            return;
        }
        // Like onCallFailed, but this path dismisses the dialog itself before falling back.
        if (taskCount == 1)
        {
            taskCount--;
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
        addPrinterLocally(payload, false);
    }

    @Override
    public void onTaskFinish()
    {
        // Acts only when the count is 1, so repeated calls do nothing.
        if (taskCount == 1)
        {
            if (!this.isFinishing() && progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            taskCount--;
        }
    }

    @Override
    public void onTaskStart()
    {
        // Starts only from 0. An existing dialog that already shows the searching message is
        // reused; any other dialog is dismissed and replaced.
        if (taskCount == 0)
        {
            taskCount++;
            if (progressDialog == null || !DialogHelper.hasMessage(progressDialog, getString(R.string.SDE_SEARCHING)))
            {
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                progressDialog = DialogHelper.createProgressDialog(this, getString(R.string.SDE_SEARCHING));
            }

            // A dialog is not shown while the activity is finishing, since its window is going
            // away.
            if (!this.isFinishing() && !progressDialog.isShowing())
            {
                progressDialog.show();
            }
        }
    }

    @Override
    public void onPrinterFound(PrintJobSettings displayableDevice)
    {
        Log.i(TAG, "XWA: Printer retrieved by mac address");
        // Wraps the MAC-lookup result in a Device so it takes the same public and workplace
        // branches as an id lookup.
        Device printer = new Device(displayableDevice);
        onPrinterRetrieved(printer);
    }

    protected void findPrinterByDeviceId(String deviceId)
    {
        createPrinterRequest().getPrinterById(deviceId, this);
    }

    public void onPayloadScanned(QrPayload payload)
    {
        this.payload = payload;

        // A payload with no details is ignored, and the activity keeps waiting.
        if (payload.hasAnyDetail())
        {
            Log.i(TAG, "XWA: Found valid payload to get the printer device details");
            if (AppContainer.getInstance().getUserProfile().isCloudUser())
            {
                // A printer id wins over a MAC. A payload with both takes the id lookup, one with
                // only a MAC takes the MAC branch, and one with neither goes to the local path.
                if (!this.payload.hasMacAddress() || this.payload.hasPrinterId())
                {
                    if (this.payload.hasPrinterId())
                    {
                        // This one fixed printer id returns a pull-print device with no lookup.
                        if (this.payload.getPrinterId().equals("74ceb443-75ae-530d-c240-115d56ae0e8c"))
                        {
                            // This will always return a pull-print device
                            Log.i(TAG, "XWA: Pull print flow is started");
                            returnDevice(new PullPrintDevice());
                        }
                        else
                        {
                            Log.i(TAG, "XWA: Find printer by device id using printerId flow started");
                            findPrinterByDeviceId(this.payload.getPrinterId());
                        }
                    }
                    else
                    {
                        // We should use the ip address to find the printer
                        Log.i(TAG, "XWA: User is logged-in but payload don't have deviceId or mac address " +
                            "but we have IP address to find the device locally. So mobile app tries to add the printer locally");
                        addPrinterLocally(payload, false);
                    }
                }
                else
                {
                    // The user's profile chooses between a direct MAC lookup and an id lookup with
                    // a UUID derived from the MAC.
                    if (AppContainer.getInstance().getUserProfile().canFindPrinterByMac())
                    {
                        Log.i(TAG, "XWA: Find device by mac address flow started");
                        findPrinterByMac(payload.getMacAddress());
                    }
                    else
                    {
                        Log.i(TAG, "XWA: Find device by deviceIdFromMac flow started");
                        findPrinterByDeviceId(payload.macToUuid());
                    }
                }
            }
            else
            {
                Log.i(TAG, "XWA: User is not logged in. So mobile app tries to add the printer locally");
                addPrinterLocally(payload, false);
            }
        }
    }

    protected void addPrinterLocally(QrPayload payload, boolean dismissDialog)
    {
        // Without local print support, finishes with code 2012 under IDENTIFY_PRINTER_FAILED.
        if(!AppContainer.getInstance().getAppManager().isLocalPrintSupported())
        {
            Log.i(TAG, "Local Print not supported");
            finishLocalPrintUnsupported();
            return;
        }
        Log.i(TAG, "XWA: Find by local printer using IP address");
        // Only IPv4 is used here; an IPv6-only payload ends with the cannot-find error.
        if (payload.hasIpv4())
        {
            this.payload = payload;

            if (ipManager != null)
            {
                Log.i(TAG, "XWA: IPP request initiated to add printer locally");
                // Tagged with the class's simple name so onMAMPause can cancel the request.
                ipManager.requestDeviceAttributes(payload.getIpv4(),
                                                       xsManager.isSslOnly(),
                                                       true,
                                                       443,
                                                       true,
                                                       this,
                                                       this.getClass().getSimpleName());

            }
            else
            {
                Log.i(TAG, "XWA: IPP manager null & Unable to initiate ");
            }

            // Shows the searching dialog if taskCount is 0. If it is still 1, the current dialog
            // stays.
            onTaskStart();
        }
        else
        {
            Log.i(TAG, "XWA: Unable to find IPV4 from payload to add printer locally");
            finishWithError(R.string.SDE_CANNOT_FIND_PRINTER);
            // dismissDialog is true only when called from onCallFailed.
            if (dismissDialog && !this.isFinishing() && progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
    }

    protected void findPrinterByMac(String macAddress)
    {
        createPrinterRequest().getPrinterByMacAddress(macAddress, this);
    }

    protected void finishCancelled()
    {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    protected void finishWithFailure(Intent resultIntent)
    {
        setResult(Activity.RESULT_CANCELED, resultIntent);
        finish();
    }

    protected void finishWithDevice()
    {
        // Returns the launching intent itself, which returnDevice has filled with
        // IDENTIFIED_DEVICE.
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    private void finishLocalPrintUnsupported()
    {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("IDENTIFY_PRINTER_FAILED", 2012);
        finishWithFailure(resultIntent);
    }

    protected void finishWithIntent(Intent resultIntent)
    {
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onTaskStart(ServiceRequestType taskType)
    {
        // Unlike the no-argument variant, this always builds a fresh two-message dialog when the
        // count is 0.
        if (taskCount == 0)
        {
            taskCount++;
            progressDialog = DialogHelper.createProgressDialog(this, getString(R.string.SDE_SEARCHING1)
                , getString(R.string.SDE_SEARCHING_PRINTER_DEVICE));

            if (!this.isFinishing())
            {
                progressDialog.show();
            }
        }
    }
}
