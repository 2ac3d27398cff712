package com.cymelia.mobileprint;

/**
 * Asks whether a cloud printer can be unlocked here; the answer comes back as a printer record.
 */
public class CanUnlockTask extends GetPrinterByIdTask {
    public CanUnlockTask(RestClient client, String printerId, ResultListener2 listener) {
        super(client, ServiceRequestType.CanUnlockPrinterTask, printerId, listener);
    }

    @Override
    protected HttpResponse request(CloudPrinterService service, String printerId) {
        return service.canUnlockPrinter(printerId);
    }
}
