/*
 * Connects to one device through EsclScanManager.connect with the stored address, SSL flag and
 * refresh flag, then reports the CapabilitiesEvent, or a failure, to the Callback when the task
 * finishes. An exception from connect is caught, its message is stored in errorMessage and null is
 * returned; that null later selects the failure callbacks. The long constructor leaves silent
 * false, so onDeviceLoaded or onLoadFailed fires before onInfoLoaded or onFailure. The short
 * constructor sets silent true, and only the second pair fires.
 */
package com.cymelia.mobileprint;

import android.content.Context;

import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;

public class DeviceInfoTask extends AsyncTaskBase {
    public boolean forceRefresh;
    public boolean remember;
    public boolean useSsl;
    public String deviceAddress;
    public XeroxLocalDeviceInfo deviceInfo;
    public String token;
    Callback callback;
    String errorMessage;
    private Context context;
    /**
     * When true, deliver skips onDeviceLoaded and onLoadFailed; only the short constructor sets
     * it.
     */
    private boolean silent;

    public DeviceInfoTask(Context context, String deviceAddress, boolean useSsl, boolean forceRefresh, boolean remember, XeroxLocalDeviceInfo deviceInfo, String token, Callback callback) {
        this.silent = false;
        this.context = context;
        this.deviceAddress = deviceAddress;
        this.useSsl = useSsl;
        this.forceRefresh = forceRefresh;
        this.remember = remember;
        this.deviceInfo = deviceInfo;
        this.token = token;
        this.callback = callback;
    }

    protected CapabilitiesEvent fetchInfo(String... params) {
        try {
            CapabilitiesEvent event = (new EsclScanManager()).connect(this.context, this.deviceAddress, this.useSsl, this.forceRefresh);
            return event;
        } catch (Exception e) {
            // This is null when the exception has no message, and both failure callbacks receive
            // it as is.
            this.errorMessage = e.getMessage();
            return null;
        }
    }

    protected Object doRun(Object[] params) {
        // Started with no parameters (an Object[], not a String[]); fetchInfo takes none.
        return this.fetchInfo();
    }

    protected void deliver(CapabilitiesEvent event) {
        if (!this.silent) {
            if (event != null) {
                this.callback.onDeviceLoaded(this.remember, this.deviceAddress, this.deviceInfo, event.getName(), event);
            } else {
                this.callback.onLoadFailed(this.remember, this.errorMessage);
            }
        }

        if (event != null) {
            this.callback.onInfoLoaded(event);
        } else {
            this.callback.onFailure(this.errorMessage);
        }

    }

    protected void onFinish(Object result) {
        this.deliver((CapabilitiesEvent) result);
    }

    /**
     * Leaves remember false and deviceInfo and token null; this constructor makes the task silent,
     * and the silent path never passes those values on.
     */
    public DeviceInfoTask(Context context, String deviceAddress, boolean useSsl, boolean forceRefresh, Callback callback) {
        this.context = context;
        this.deviceAddress = deviceAddress;
        this.useSsl = useSsl;
        this.forceRefresh = forceRefresh;
        this.callback = callback;
        this.silent = true;
    }

    public interface Callback {
        void onInfoLoaded(CapabilitiesEvent event);

        void onDeviceLoaded(boolean remember, String deviceAddress, XeroxLocalDeviceInfo deviceInfo, String name, CapabilitiesEvent event);

        void onLoadFailed(boolean remember, String errorMessage);

        void onFailure(String errorMessage);
    }
}
