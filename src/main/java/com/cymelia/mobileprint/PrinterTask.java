package com.cymelia.mobileprint;

/**
 * Unlocks a cloud printer by its unlock code and whichever of device id, MAC address or printer
 * id is known, and reports the unlocked printer to its listener.
 */
public class PrinterTask extends JobTask {
    private String unlockCode;
    private String deviceId;
    private String macAddress;
    private String printerId;
    private ResultListener2 listener;

    private PrintJobSettings result;

    public PrinterTask(RestClient client, String unlockCode, String deviceId, String macAddress, String printerId, ResultListener2 listener) {
        super(client, ServiceRequestType.UnlockPrinterTask);
        this.unlockCode = unlockCode;
        this.deviceId = deviceId;
        this.macAddress = macAddress;
        this.printerId = printerId;
        this.listener = listener;
    }

    @Override
    protected Object doRun(Object[] params) {
        HttpResponse response = new PrinterRequestFactory(client).unlockPrinter(unlockCode, deviceId, macAddress, printerId);
        if (!StreamUtils.hasError(response)) {
            result = CloudPrinterParser.parsePrinter(response.getBodyText());
        }
        return response;
    }

    @Override
    protected void onStart() {
        super.notifyStart(listener);
    }

    @Override
    protected void onFinish(Object res) {
        if (listener != null && !super.handleError((HttpResponse) res, listener)) {
            listener.onResult(result);
        }
    }
}
