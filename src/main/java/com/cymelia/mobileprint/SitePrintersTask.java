package com.cymelia.mobileprint;

/**
 * Gets the printers of one workplace site and gives them to the listener.
 */
public class SitePrintersTask extends SearchPrintersTask {
    public SitePrintersTask(RestClient client, String siteName, PrinterListListener listener) {
        super(client, ServiceRequestType.GetPrintersAtSite, siteName, listener);
    }

    @Override
    protected HttpResponse request(CloudPrinterService service, String siteName) {
        return service.getPrintersAtSite(siteName);
    }
}
