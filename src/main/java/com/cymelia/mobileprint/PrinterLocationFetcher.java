/*
 * Builds its own RestClient from a RestService's primary and secondary URLs, token and debug flag,
 * and on each fetch starts a GetPrintersInRangeTask. The task's start, failure and result are
 * passed on to a CachedPrintersCallback.
 */
package com.cymelia.mobileprint;

import android.location.Location;

import com.cymelia.mobileprint.models.user.CloudPrintUser;

import java.util.List;

import xerox.cloudprint.RestService;

/**
 * Fetches the user's workplace printers around a location straight from the cloud service,
 * without the printer cache.
 */
public class PrinterLocationFetcher {
    private final RestClient restClient;
    private final CloudPrintUser user;

    public PrinterLocationFetcher(RestService service, CloudPrintUser user) {
        // The service's settings are read once here, so later changes to the service do not reach
        // this client.
        this.restClient = new RestClient(service.getPrimaryUrl());
        this.restClient.setSecondaryUrl(service.getSecondaryUrl());
        this.restClient.setTokenId(service.getTokenId());
        this.restClient.setDebuggable(service.isDebuggable());
        this.user = user;
    }

    /** Nothing is fetched without a signed-in cloud user. */
    public void fetchPrinters(Location location, Integer radius, boolean inKilometers, final CachedPrintersCallback listener) {
        if (user == null || !user.isCloudUser()) {
            // In this case the listener gets no callback at all, not even a start or finish.
            return;
        }
        // true gives kilometres and false gives miles.
        new GetPrintersInRangeTask(restClient, location, radius, inKilometers ? DistanceUnit.KILOMETERS : DistanceUnit.MILES, new PrinterListListener() {
            @Override
            public void onTaskFailed(ServiceRequestType requestType, TaskError2 error) {
                // Both failure and success report the finish before the outcome.
                listener.onTaskFinish();
                listener.onCallFailed(new CallError(error));
            }

            @Override
            public void onTaskStart(ServiceRequestType requestType) {
                listener.onTaskStart();
            }

            @Override
            public void onPrintersRetrieved(List list) {
                listener.onTaskFinish();
                listener.onCachedPrintersRetrieved(list);
            }
        }).executeOnExecutor(new Void[0]);
    }
}
