package com.cymelia.mobileprint;

import java.util.List;

/**
 * Searches the cloud printers for the query and gives the printers found to the listener.
 */
public class SearchPrintersTask extends JobTask {
    private final String query;
    private List printers;
    private final PrinterListListener listener;

    public SearchPrintersTask(RestClient client, String query, PrinterListListener listener) {
        this(client, ServiceRequestType.SearchPrinters, query, listener);
    }

    protected SearchPrintersTask(RestClient client, ServiceRequestType type, String query, PrinterListListener listener) {
        super(client, type);
        this.query = query;
        this.listener = listener;
    }

    @Override
    protected Object doRun(Object[] params) {
        HttpResponse response = request(new CloudPrinterService(this.client), this.query);
        // The result is parsed only from a response without error; otherwise it stays null.
        if (!StreamUtils.hasError(response)) {
            this.printers = CloudPrinterParser.parsePrinterList(response.getBodyText());
        }
        return response;
    }

    /** The call this task makes; a subclass asks the service for something else. */
    protected HttpResponse request(CloudPrinterService service, String query) {
        return service.searchPrinters(query);
    }

    @Override
    protected void onFinish(Object result) {
        if (this.listener != null && !super.handleError((HttpResponse) result, this.listener)) {
            this.listener.onPrintersRetrieved(this.printers);
        }
    }

    @Override
    protected void onStart() {
        super.notifyStart(this.listener);
    }
}
