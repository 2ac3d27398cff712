package com.cymelia.mobileprint;

/**
 * Gets a cloud printer's status and gives its code and text to the listener.
 */
public class GetPrinterStatusTask extends JobTask {
    private final String printerId;
    private PrinterStatus status;
    private final PrinterStatusListener2 listener;

    public GetPrinterStatusTask(RestClient client, String printerId, PrinterStatusListener2 listener) {
        super(client, ServiceRequestType.GetPrinterByPrinterId);
        this.printerId = printerId;
        this.listener = listener;
    }

    @Override
    protected Object doRun(Object[] params) {
        HttpResponse response = new CloudPrinterService(this.client).getPrinterStatus(this.printerId);
        // The result is parsed only from a response without error; otherwise it stays null.
        if (!StreamUtils.hasError(response)) {
            this.status = CloudPrinterParser.parsePrinterStatus(response.getBodyText());
        }
        return response;
    }

    @Override
    protected void onFinish(Object result) {
        if (this.listener != null && !super.handleError((HttpResponse) result, this.listener)) {
            this.listener.onPrinterStatus(this.status.getStatusType(), this.status.getStatusValue());
        }
    }

    @Override
    protected void onStart() {
        super.notifyStart(this.listener);
    }
}
