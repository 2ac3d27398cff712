package com.cymelia.mobileprint;

import android.util.Log;

import java.net.InetAddress;

/**
 * Resolves a typed hostname to its address off the main thread and tells the listener the address,
 * or that no printer was found when the name does not resolve.
 */
public class HostnameResolver extends AsyncTaskBase {
    private static final String TAG = "HostnameResolver";
    private final ResolveListener listener;

    public HostnameResolver(ResolveListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doRun(Object... params) {
        try {
            return InetAddress.getByName((String) params[0]).getHostAddress();
        } catch (Exception e) {
            Log.e(TAG, "cannot resolve " + params[0], e);
            return null;
        }
    }

    @Override
    protected void onFinish(Object result) {
        if (result != null) {
            listener.onHostnameResolved((String) result);
        } else {
            listener.onPrinterNotFound();
        }
    }

    public interface ResolveListener {
        void onHostnameResolved(String hostAddress);

        void onPrinterNotFound();
    }
}
