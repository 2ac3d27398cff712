/*
 * Fetches printers within a radius of a location from the cloud service and reports them to a
 * PrinterListListener. The request and parsing happen in doRun. onFinish then passes the response
 * to notifyResult. notifyResult lets the base class check for errors first and sends the parsed
 * list only when no error is found. printerList carries the result between the two phases.
 */
package com.cymelia.mobileprint;

import android.location.Location;

import java.util.List;

public class GetPrintersInRangeTask extends JobTask {
    private List printerList;
    private Location location;
    private Integer radius;
    private DistanceUnit listener;
    private PrinterListListener resultHandler;

    public GetPrintersInRangeTask(RestClient client, Location location, Integer num, DistanceUnit twentyMiles, PrinterListListener handler) {
        super(client, ServiceRequestType.GetPrintersInRange);
        this.location = location;
        this.radius = num;
        this.listener = twentyMiles;
        this.resultHandler = handler;
    }

    @Override
    protected Object doRun(Object[] voidArr) {
        return fetchPrinters((Void[]) voidArr);
    }

    protected HttpResponse fetchPrinters(Void... voidArr) {
        HttpResponse response = new CloudPrinterService(this.client).getPrintersInRange(this.location, this.radius, this.listener);
        // On an error response the body is not parsed, so printerList keeps its earlier value,
        // null for a fresh task.
        if (!StreamUtils.hasError(response)) {
            this.printerList = CloudPrinterParser.parsePrinterList(response.getBodyText());
        }
        return response;
    }

    protected void notifyResult(HttpResponse httpResponse) {
        // With no handler nothing is reported. If handleError returns true, the success callback
        // is skipped.
        if (this.resultHandler != null && !super.handleError(httpResponse, this.resultHandler)) {
            this.resultHandler.onPrintersRetrieved(this.printerList);
        }
    }

    @Override
    protected void onFinish(Object obj) {
        notifyResult((HttpResponse) obj);
    }

    @Override
    protected void onStart() {
        super.notifyStart(this.resultHandler);
    }
}
