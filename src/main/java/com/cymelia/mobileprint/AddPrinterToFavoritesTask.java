/*
 * Adds one printer, named at construction, to favorites as a JobTask. onStart notifies the
 * listener of the start, doRun calls FavoritesService.addPrinter on the inherited client and
 * returns its HttpResponse, and onFinish passes that response to handleAddResult.
 */
package com.cymelia.mobileprint;

public class AddPrinterToFavoritesTask extends JobTask {
    private String printerName;
    private PrinterTaskListener listener;

    public AddPrinterToFavoritesTask(RestClient restClient, String printerName, PrinterTaskListener listener) {
        super(restClient, ServiceRequestType.AddPrinterToFavorites);
        this.printerName = printerName;
        this.listener = listener;
    }

    protected HttpResponse addPrinter(Void... param) {
        FavoritesService favoritesPrinter = new FavoritesService(client);
        HttpResponse output = favoritesPrinter.addPrinter(printerName);
        return output;
    }

    protected void handleAddResult(HttpResponse response) {
        if (listener == null) {
            return;
        }

        // With no listener the response is dropped; onFavoriteAdded fires only when handleError
        // returns false for this response.
        if (!handleError(response, listener)) {
            listener.onFavoriteAdded();
        }

    }

    @Override
    protected Object doRun(Object[] params) {
        // addPrinter ignores the array, but the cast still needs its runtime type to be Void[].
        return addPrinter((Void[]) params);
    }

    @Override
    protected void onFinish(Object result) {
        HttpResponse response = (HttpResponse) result;
        handleAddResult(response);
    }

    @Override
    protected void onStart() {
        super.notifyStart(listener);
    }
}
