/*
 * Keeps every argument of EsclScanManager.scan so the task can be built up front and run later.
 * doRun catches any exception, keeps its message and returns null. onFinish takes the completion
 * path for a non-null result and the status path for null. errorMessage is the only state carried
 * from doRun to onFinish.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * Runs one eSCL scan (EsclScanManager.scan) off the main thread and reports the files through
 * ScanListener.onScanComplete, or the failure's message through ScanListener.onScanStatus.
 */
public class EsclScanTask extends AsyncTaskBase {
    private final Context context;
    private final String deviceAddress;
    private final JobSettings capabilities;
    private final ScanRequest request;
    private final boolean useHttps;
    private final String name;
    private final EsclScanManager session;
    private final EsclScanManager.ScanLocationListener locationListener;
    private final EsclScanManager.ScanListener scanListener;
    private final CompletionListener completionListener;
    /**
     * Set only in doRun's catch block; it stays null if scan returns null without throwing.
     */
    private String errorMessage;

    public EsclScanTask(Context context, String deviceAddress, JobSettings capabilities, ScanRequest request, boolean useHttps,
                        String name, EsclScanManager session, EsclScanManager.ScanLocationListener locationListener,
                        EsclScanManager.ScanListener scanListener, CompletionListener completionListener) {
        this.context = context;
        this.deviceAddress = deviceAddress;
        this.capabilities = capabilities;
        this.request = request;
        this.useHttps = useHttps;
        this.name = name;
        this.session = session;
        this.locationListener = locationListener;
        this.scanListener = scanListener;
        this.completionListener = completionListener;
    }

    @Override
    protected Object doRun(Object... params) {
        try {
            return session.scan(deviceAddress, context, capabilities, request, useHttps, name, locationListener, completionListener);
        } catch (Exception e) {
            Log.e("EsclScanTask", "scan failed", e);
            // getMessage can be null, in which case onScanStatus receives null.
            errorMessage = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onFinish(Object result) {
        // A null result from scan itself, without an exception, also takes the else branch,
        // reporting a null status.
        if (result != null) {
            // The success flag is always true here, and the result is passed on as an unchecked
            // raw List.
            scanListener.onScanComplete(true, (List) result);
        } else {
            scanListener.onScanStatus(errorMessage);
        }
    }
}
