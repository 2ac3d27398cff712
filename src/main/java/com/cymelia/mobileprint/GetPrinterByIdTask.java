package com.cymelia.mobileprint;

/**
 * Gets one cloud printer by its id and gives it to the listener.
 */
public class GetPrinterByIdTask extends JobTask {
    private final String printerId;
    private PrintJobSettings printer;
    private final ResultListener2 listener;

    public GetPrinterByIdTask(RestClient client, String printerId, ResultListener2 listener) {
        this(client, ServiceRequestType.GetPrinterByPrinterId, printerId, listener);
    }

    protected GetPrinterByIdTask(RestClient client, ServiceRequestType type, String printerId, ResultListener2 listener) {
        super(client, type);
        this.printerId = printerId;
        this.listener = listener;
    }

    @Override
    protected Object doRun(Object[] params) {
        HttpResponse response = request(new CloudPrinterService(this.client), this.printerId);
        // The result is parsed only from a response without error; otherwise it stays null.
        if (!StreamUtils.hasError(response)) {
            this.printer = CloudPrinterParser.parsePrinter(response.getBodyText());
        }
        return response;
    }

    /** The call this task makes; a subclass asks the service for something else. */
    protected HttpResponse request(CloudPrinterService service, String printerId) {
        return service.getPrinterById(printerId);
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
