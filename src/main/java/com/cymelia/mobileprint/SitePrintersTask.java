package com.cymelia.mobileprint;

import java.util.List;

/**
 * Gets the printers of one workplace site and gives them to the listener.
 */
public class SitePrintersTask extends JobTask {
    private final String siteName;
    private List printers;
    private final PrinterListListener listener;

    public SitePrintersTask(RestClient client, String siteName, PrinterListListener listener) {
        super(client, ServiceRequestType.GetPrintersAtSite);
        this.siteName = siteName;
        this.listener = listener;
    }

    @Override
    protected Object doRun(Object[] params) {
        HttpResponse response = new CloudPrinterService(this.client).getPrintersAtSite(this.siteName);
        // The result is parsed only from a response without error; otherwise it stays null.
        if (!StreamUtils.hasError(response)) {
            this.printers = CloudPrinterParser.parsePrinterList(response.getBodyText());
        }
        return response;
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
