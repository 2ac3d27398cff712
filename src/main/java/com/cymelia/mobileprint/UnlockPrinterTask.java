/*
 * Sends a printer unlock request with a username and password and reports the outcome to an
 * UnlockPrinterListener. doRun sends the request through PrinterRequestFactory and, on a non-error
 * response, parses the body into result. onFinish then chooses between the success and failure
 * callbacks.
 */
package com.cymelia.mobileprint;

import org.json.JSONObject;

public class UnlockPrinterTask extends JobTask
{
    private String username;
    private String password;
    private UnlockPrinterListener callback;

    private PrintJobSettings result;

    public UnlockPrinterTask(RestClient client, String username, String password, UnlockPrinterListener cb)
    {
        super(client, ServiceRequestType.UnlockPrinterTask);

        this.username = username;
        this.password = password;
        callback = cb;
    }

    @Override
    protected Object doRun(Object[] args)
    {
        return runUnlock((Void[]) args);
    }

    protected HttpResponse runUnlock(Void... unused)
    {
        PrinterRequestFactory factory = new PrinterRequestFactory(client);
        HttpResponse res = factory.unlockPrinter(username, password);

        // result stays null after an error response, or if parsing yields null.
        if (!ResponseUtils.isError(res)) result = CloudPrinterParser.parsePrinter(res.getBodyText());

        return res;
    }

    @Override
    protected void onStart()
    {
        super.notifyStart(callback);
    }

    @Override
    protected void onFinish(Object res)
    {
        handleUnlockResult((HttpResponse) res);
    }

    /**
     * Failure is reported when handleError signals an error or when no result was parsed. err
     * becomes the body's Detail field, or an empty string for JSON without Detail. It keeps
     * Authentication error only when the body cannot be parsed as JSON.
     */
    protected void handleUnlockResult(HttpResponse res)
    {
        if (callback == null) return;

        String err = "Authentication error";
        try
        {
            JSONObject obj = new JSONObject(res.getBodyText());
            err = obj.optString("Detail");
        }
        catch (Exception e)
        {
        }

        if (!super.handleError(res, callback))
        {
            if (result == null)
                callback.onUnlockFailed(err, result);
            else
                callback.onUnlockSucceeded(result);
        }
        else
        {
            callback.onUnlockFailed(err, result);
        }
    }
}
