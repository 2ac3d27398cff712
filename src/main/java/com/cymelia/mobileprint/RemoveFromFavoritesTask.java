/*
 * The task hooks work together: onStart tells the listener the task began, and doRun returns the
 * service's removal response. onFinish then gives that response to handleError and calls
 * onTaskComplete only when handleError reports no error.
 */
package com.cymelia.mobileprint;

/**
 * Removes a printer from the cloud favourites and tells the listener when that is done.
 */
public class RemoveFromFavoritesTask extends JobTask {
    private final String printerId;
    private final PrinterCacheManager.TaskCallback listener;

    public RemoveFromFavoritesTask(RestClient client, String printerId, PrinterCacheManager.TaskCallback listener) {
        super(client, ServiceRequestType.RemovePrinterFromFavorites);
        this.printerId = printerId;
        this.listener = listener;
    }

    @Override
    protected Object doRun(Object[] params) {
        return new CloudPrinterService(this.client).removeFavorite(this.printerId);
    }

    @Override
    protected void onFinish(Object result) {
        // A null listener hears nothing. The cast assumes the value doRun returned is an
        // HttpResponse.
        if (this.listener != null && !super.handleError((HttpResponse) result, this.listener)) {
            this.listener.onTaskComplete();
        }
    }

    @Override
    protected void onStart() {
        super.notifyStart(this.listener);
    }
}
