/*
 * Runnable that fetches one document from a URI through a PrintJobManager built in the
 * constructor, parses the response body, and passes the parsed payload to an optional status
 * callback when run.
 */
package com.cymelia.mobileprint;

import com.cymelia.mobileprint.app.MobilePrintApplication;

import java.net.URI;

public class FetchTask implements Runnable  {
    private PrintJobManager client;
    int counter = 0;
    private String name;
    private URI uri;
    private StatusCallback2 callback;
    public FetchTask(MobilePrintApplication context, String name, URI uri, StatusCallback2 handler) {
        client = PrintJobManager.create(context);
        this.name = name;
        this.uri = uri;
        this.callback = handler;
    }
    @Override
    public void run() {



        HttpResponse response = client.fetchDocument(uri);
        // On an error response nothing is parsed and the callback is not invoked.
        if (!ResponseUtils.hasError(response)) {
            ParsedPayload result = ResponseParser.parse(response.getBodyText());
            if( callback != null) callback.onStatusChanged(new StatusCallback2.StatusResult(result));
        }

    }

}
