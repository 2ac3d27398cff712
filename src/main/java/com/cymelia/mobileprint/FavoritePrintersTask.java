/*
 * Fetches the favorite printer list with FavoritePrintersRequest and reports it to a
 * PrinterListListener. doRun sends the request and, for a non-failure response, stores the parsed
 * list in favoritePrinters. onFinish then reads that field, so the fetch must come before
 * delivery. onStart notifies the listener through notifyStart.
 */
package com.cymelia.mobileprint;

import java.util.List;

public class FavoritePrintersTask extends JobTask {
    private static final ServiceRequestType taskType = ServiceRequestType.GetFavoritePrinters;
    private List favoritePrinters;
    private final PrinterListListener listener;

    public FavoritePrintersTask(RestClient client, PrinterListListener l) {
        super(client, taskType);
        this.listener = l;
    }

    protected void deliverResult(HttpResponse resp) {
        // Without a listener the result is dropped, although the request has already run.
        if (this.listener == null) {
            return;
        }
        if (!super.handleError(resp, this.listener)) {
            List list = this.favoritePrinters;
            if (list != null) {
                this.listener.onPrintersRetrieved(list);
            } else {
                // A non-failure response whose parse yields null is reported as a task failure
                // with code -2 and an empty message.
                TaskError2 err = new TaskError2(-2, "", null);
                this.listener.onTaskFailed(taskType, err);
            }
        }
    }

    protected HttpResponse fetchFavoritePrinters(Void... params) {
        HttpResponse resp = new FavoritePrintersRequest(this.client).execute();
        // The body is parsed only when ResponseUtils does not flag a failure; otherwise
        // favoritePrinters keeps its earlier value.
        if (!ResponseUtils.isFailure(resp)) {
            this.favoritePrinters = CloudPrinterParser.parsePrinterList(resp.getBodyText());
        }
        return resp;
    }

    @Override
    protected Object doRun(Object[] params) {
        return fetchFavoritePrinters((Void[]) params);
    }

    @Override
    protected void onFinish(Object result) {
        deliverResult((HttpResponse) result);
    }

    @Override
    protected void onStart() {
        super.notifyStart(this.listener);
    }
}
