package com.cymelia.mobileprint;

/**
 * Asks whether a cloud printer can be unlocked here; the answer comes back as a printer record.
 */
public class CanUnlockTask extends JobTask {
    private final String printerId;
    private PrintJobSettings printer;
    private final ResultListener2 listener;

    public CanUnlockTask(RestClient client, String printerId, ResultListener2 listener) {
        super(client, ServiceRequestType.CanUnlockPrinterTask);
        this.printerId = printerId;
        this.listener = listener;
    }

    @Override
    protected Object doRun(Object[] params) {
        HttpResponse response = new CloudPrinterService(this.client).canUnlockPrinter(this.printerId);
        // The result is parsed only from a response without error; otherwise it stays null.
        if (!StreamUtils.hasError(response)) {
            this.printer = CloudPrinterParser.parsePrinter(response.getBodyText());
        }
        return response;
    }

    @Override
    protected void onFinish(Object result) {
        if (this.listener != null && !super.handleError((HttpResponse) result, this.listener)) {
            this.listener.onResult(this.printer);
        }
    }

    @Override
    protected void onStart() {
        super.notifyStart(this.listener);
    }
}
