/*
 * Looks up a printer by MAC address with a REST request and reports the parsed printer settings to
 * a MacLookupListener. doInBackground sends the request and keeps the parsed PrintJobSettings in
 * result only when the response is successful. onFinish then passes the response to deliverResult,
 * which reads result, so the request must run before delivery.
 */
package com.cymelia.mobileprint;

import android.util.Log;

public class GetPrintersAtSiteTask extends JobTask {
    private static final ServiceRequestType TASK_TYPE = ServiceRequestType.GetPrintersAtSite;
    private static final String TAG = "";
    private final String macAddress;
    private final MacLookupListener listener;
    /**
     * Stays null unless the response was successful, and then holds whatever parsePrinter
     * returned.
     */
    private PrintJobSettings result;

    public GetPrintersAtSiteTask(RestClient restClient, String str, MacLookupListener macLookupListener) {
        super(restClient, TASK_TYPE);
        this.macAddress = str;
        this.listener = macLookupListener;
    }

    @Override
    protected Object doRun(Object[] objArr) {
        return doInBackground((Void[]) objArr);
    }

    protected HttpResponse doInBackground(Void... voidArr) {
        Log.i(TAG, "XWA: Background thread started[XWC/XWS Request to get printer details using mac address]");
        HttpResponse response = new PrinterByMacRequest(this.client).execute(this.macAddress);
        if (ResponseUtils.isSuccessful(response)) {
            this.result = CloudPrinterParser.parsePrinter(response.getBodyText());
        }
        return response;
    }

    /**
     * Does nothing without a listener. When the base handleError returns false, a parsed printer
     * goes to onPrinterFound, and a missing one is reported through onTaskFailed with code -2 and
     * an empty message.
     */
    protected void deliverResult(HttpResponse httpResponse) {
        if (this.listener == null) {
            return;
        }
        if (!super.handleError(httpResponse, this.listener)) {
            PrintJobSettings printJobSettings = this.result;
            if (printJobSettings != null) {
                this.listener.onPrinterFound(printJobSettings);
            } else {
                this.listener.onTaskFailed(TASK_TYPE, new TaskError2(-2, "", null));
            }
        }
    }

    @Override
    protected void onFinish(Object o) {
        deliverResult((HttpResponse) o);
    }

    @Override
    protected void onStart() {
        // Notifies through the base class first, then calls onTaskStart on the listener directly
        // with null.
        super.notifyStart(this.listener);
        TaskListener2 taskListener = this.listener;
        if (taskListener != null) {
            taskListener.onTaskStart(null);
        }
    }
}
