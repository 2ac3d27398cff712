/*
 * Starts background tasks against the RestService handed to the superclass and turns each task's
 * listener calls into calls on the caller's callback. Three paths exist: device status, user
 * preferences and submitting a device event. Every listener method that reports an outcome calls
 * onTaskFinish first, then the result or the CallError. The device status path also flushes the
 * support log after success or failure, if an application instance is available.
 */
package com.cymelia.mobileprint;

import android.net.ConnectivityManager;

import com.cymelia.mobileprint.app.MobilePrintApplication;

import xerox.cloudprint.RestService;

public class CloudPrintClient extends CachedPrinterServiceBase {

    public CloudPrintClient(RestService aSvc) {
        super(aSvc);
    }

    /**
     * Static bridge used by the inner callback in loadDetails; the result is null whenever aXml is
     * null.
     */
    static SessionFlags toResult(CloudPrintClient mCloudPrintClient, DeviceEvent aXml) {
		return mCloudPrintClient.createResult(aXml);
	}

	// Collect results
    private SessionFlags createResult(DeviceEvent aXml) {
        final SessionFlags result;
        if (aXml != null) {
            result = new SessionFlags(aXml);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * conn may be null, as execute passes. If the response is null, the caller gets only
     * onTaskFinish, with no status or MIME type info.
     */
    public void executeWithConnectivity(ConnectivityManager conn, final DeviceStatusCallback aCall) {
        new DeviceStatusTask(conn, restService, new ListenerSetter() {

            @Override
            public void setListener(DeviceStatusResponse Device) {
            	aCall.onTaskFinish();
                final DeviceStatusResult result;
                if (Device != null) {
                    result = new DeviceStatusResult(Device);
                    aCall.onDeviceStatus(result);
                    MimeTypeInfo info = new MimeTypeInfo(Device.getMimeTypes());
                    aCall.onMimeTypeInfo(info);
                }

                // The application can be null here; the log flush is then skipped.
                MobilePrintApplication context = AppContainer.getInstance().getApplication();
          		if(context != null)
                 MemoryLogger.INSTANCE.flushSupportLog(context);
            }

			@Override
			public void onTaskStart(ServiceRequestType aMethodData) {
				aCall.onTaskStart();
			}

			@Override
			public void onTaskFailed(ServiceRequestType aMethodData, TaskError2 aError) {
				aCall.onTaskFinish();

				aCall.onCallFailed(new CallError(aError));
	            MobilePrintApplication context = AppContainer.getInstance().getApplication();
	      		if(context != null)
	             MemoryLogger.INSTANCE.flushSupportLog(context);
			}
        }).executeOnExecutor();
    }

    /**
     * Same as executeWithConnectivity with no ConnectivityManager.
     */
    public void execute(DeviceStatusCallback aCall) {
        executeWithConnectivity(null, aCall);
    }

	/**
	 * On success the caller gets onTaskFinish, then bindListener with the SessionFlags, or null if
	 * the task returned no DeviceEvent.
	 */
	public void loadDetails(final ListenerBinder aCall) {
		final TaskCallback callback;

		callback = new TaskCallback() {
			@Override
			public void onResult(DeviceEvent aXml) {
				aCall.onTaskFinish();
				aCall.bindListener(toResult(CloudPrintClient.this, aXml));
			}

			@Override
			public void onTaskStart(ServiceRequestType aMethodData) {
				aCall.onTaskStart();
			}

			@Override
			public void onTaskFailed(ServiceRequestType aMethodData, TaskError2 aError) {
				aCall.onTaskFinish();
				aCall.onCallFailed(new CallError(aError));
			}
		};

		final UserPreferencesTask task = new UserPreferencesTask(restService, callback);
		task.executeOnExecutor();
	}

	public void submitJob(SessionFlags aStatus) {
		// The paused flag is sent as an int: true becomes 1, false becomes 0.
		DeviceEvent status = new DeviceEvent(aStatus.isActive(), aStatus.isLocked(), aStatus.isPaused() ? 1 : 0);
		// No listener is passed, so the caller learns nothing of success or failure.
		final DeviceEventTask submitJob = new DeviceEventTask(restService, status);
		submitJob.executeOnExecutor();
	}
}
