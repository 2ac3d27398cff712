/*
 * A bound service that receives print-job upload events and passes them on to two listener lists.
 * Clients bind, get the instance through LocalBinder.getService, then add or remove listeners.
 * Upload listeners receive every progress, success and failure event. Public-site listeners always
 * receive failures, but receive progress and success only when the device type is PublicPrintSite.
 * Each list is guarded by synchronizing on the list itself. Dispatch loops over a snapshot array,
 * so listeners can add or remove themselves during a callback. The dbHelper reference is dropped
 * after a submit or a failed call.
 */
package com.cymelia.mobileprint.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cache.CacheDbHelper;

import com.microsoft.intune.mam.client.app.MAMService;
import com.cymelia.mobileprint.AppUtils;
import com.cymelia.mobileprint.CallError;
import com.cymelia.mobileprint.ErrorDialogHelper;
import com.cymelia.mobileprint.PrintJobListener2;
import com.cymelia.mobileprint.ServiceBinder;
import com.cymelia.mobileprint.TaskCallbacks2;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.jobs.Job;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MobileUploadService extends MAMService implements PrintJobListener2
{
    private static final String TAG = "MobileUploadService";
    /**
     * The same binder instance is handed to every client that binds.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Also used as the lock for its own reads and writes; see copyListeners and addListener.
     */
    private List<TaskCallbacks2> uploadListeners = new ArrayList<TaskCallbacks2>();
    private List<TaskCallbacks2> publicSiteListeners = new ArrayList<TaskCallbacks2>();
    private CacheDbHelper dbHelper = null;

    @Override
    public void onTaskStart()
    {
        // not used here
    }

    @Override
    public void onUploadFailed(String jobName, String jobId, Date dateCreated, AppUtils.UploadCallback callback)
    {
        // Loops over a snapshot, so the lock is not held while listener code runs and removals
        // during the loop do not disturb it.
        TaskCallbacks2[] listeners = getUploadListeners();
        for (TaskCallbacks2 listener : listeners)
        {
            listener.onUploadFailed(jobId, jobName, dateCreated, callback);
        }

        // Unlike progress and success, failures reach public-site listeners whatever the device
        // type.
        listeners = getPublicSiteListeners();
        for (TaskCallbacks2 listener : listeners)
        {
            listener.onUploadFailed(jobId, jobName, dateCreated, callback);
        }
    }

    @Override
    public void onTaskFinish()
    {
        // not used here
    }

    @Override
    public IBinder onMAMBind(Intent intent)
    {
        return binder;
    }

    private TaskCallbacks2[] getPublicSiteListeners()
    {
        return copyListeners(publicSiteListeners);
    }

    /**
     * Copies the list into a presized array while holding the list's lock. The array does not
     * change when the list does, so a listener removed after the copy still gets the current
     * event. An empty list gives a zero-length array, and no callbacks follow.
     */
    private TaskCallbacks2[] copyListeners(List<TaskCallbacks2> listeners)
    {
        synchronized (listeners)
        {
            TaskCallbacks2[] result = new TaskCallbacks2[listeners.size()];
            return listeners.toArray(result);
        }
    }

    /**
     * Shared by onJobCreated, which passes progress 0, and onUploadProgress2.
     */
    private void notifyProgress(String jobId, String jobName, Date dateCreated, double progress, DisplayableDevice.DeviceType deviceType, AppUtils.UploadCallback callback)
    {
        TaskCallbacks2[] listeners = getUploadListeners();
        for (TaskCallbacks2 listener : listeners)
        {
            listener.onUploadProgress(jobId, jobName, dateCreated, progress, callback);
        }

        // public site listeners are only notified for public print sites
        if (deviceType == DisplayableDevice.DeviceType.PublicPrintSite)
        {
            listeners = getPublicSiteListeners();
            for (TaskCallbacks2 listener : listeners)
            {
                listener.onUploadProgress(jobId, jobName, dateCreated, progress, callback);
            }
        }
    }

    @Override
    public void onJobCreated(String jobName, String jobId, Date dateCreated, DisplayableDevice.DeviceType deviceType, AppUtils.UploadCallback callback)
    {
        // Job creation is reported to listeners as an upload at progress 0.
        notifyProgress(jobId, jobName, dateCreated, 0, deviceType, callback);
    }

    public void addUploadListener(TaskCallbacks2 listener)
    {
        addListener(uploadListeners, listener);
    }

    public void addPublicSiteListener(TaskCallbacks2 listener)
    {
        addListener(publicSiteListeners, listener);
    }

    /**
     * Protected, so subclasses can dispatch to the same snapshot of upload listeners.
     */
    protected TaskCallbacks2[] getUploadListeners()
    {
        return copyListeners(uploadListeners);
    }

    @Override
    public void onJobSubmitted(Job job, DisplayableDevice.DeviceType deviceType, AppUtils.UploadCallback callback)
    {
        // Runs before the null check, so the helper is dropped even when no job arrives.
        clearDbHelper();
        // A null job notifies no listener at all.
        if (job != null)
        {
            TaskCallbacks2[] listeners = getUploadListeners();
            for (TaskCallbacks2 listener : listeners)
            {
                listener.onUploadSuccessful(job, job.getJobParts(), callback);
            }

            // public site listeners are only notified for public print sites
            if (deviceType == DisplayableDevice.DeviceType.PublicPrintSite)
            {
                listeners = getPublicSiteListeners();
                for (TaskCallbacks2 listener : listeners)
                {
                    listener.onUploadSuccessful(job, job.getJobParts(), callback);
                }
            }
        }
    }

    /**
     * Nothing in this class assigns dbHelper, so this only ever drops the reference.
     */
    protected void clearDbHelper()
    {
        if (dbHelper != null)
        {
            dbHelper = null;
        }
    }

    public void removeUploadListener(TaskCallbacks2 listener)
    {
        removeListener(uploadListeners, listener);
    }

    public void removePublicSiteListener(TaskCallbacks2 listener)
    {
        removeListener(publicSiteListeners, listener);
    }

    /**
     * Removes the first equal element under the list's lock; removing an absent listener does
     * nothing.
     */
    public void removeListener(List<TaskCallbacks2> listeners, TaskCallbacks2 listener)
    {
        synchronized (listeners)
        {
            listeners.remove(listener);
        }
    }

    @Override
    public void onUploadProgress2(String jobName, String jobId, Date dateCreated, double progress, DisplayableDevice.DeviceType deviceType, AppUtils.UploadCallback callback)
    {
        notifyProgress(jobId, jobName, dateCreated, progress, deviceType, callback);
    }

    /**
     * Checks and adds under one lock, so each listener is held at most once. Adding the same
     * listener twice, even from two threads, leaves a single entry.
     */
    private void addListener(List<TaskCallbacks2> listeners, TaskCallbacks2 listener)
    {
        synchronized (listeners)
        {
            if (!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void onCallFailed(CallError callError)
    {
        // Only upload listeners are searched for a screen to show the error on.
        TaskCallbacks2[] listeners = getUploadListeners();
        for (TaskCallbacks2 listener : listeners)
        {
            // The first listener that is a framework Fragment provides the Activity for the error
            // dialog. The break shows the error once; with no Fragment listener, no dialog
            // appears.
            if (listener != null && listener instanceof Fragment)
            {
                Activity listenerActivity = ((Fragment)listener).getActivity();
                ErrorDialogHelper.showError(listenerActivity, callError);
                break;
            }
        }

        // Runs after the dialog step, whether or not a dialog was shown.
        clearDbHelper();
    }

    @Override
    public void onDestroy()
    {
        Log.i(TAG, "onDestroy");
    }

    public class LocalBinder extends ServiceBinder
    {
        /**
         * Package-private, so only classes in this package can reach the service through the
         * binder.
         */
        MobileUploadService getService()
        {
            // Return this instance so clients can call public methods
            return MobileUploadService.this;
        }
    }
}
