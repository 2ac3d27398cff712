/*
 * Builds a PrintedJob record from print job info, a device name and a status string, then stores
 * it and returns what CacheDbHelper.storePrintedJob gives back. No query link is made.
 */
package cache;

import com.cymelia.mobileprint.models.jobs.PrintedJob;
import com.cymelia.printingmanager.datatypes.XeroxPrintJobInfo;

public class StorePrintedJob extends Cacheable {
    protected static final String TAG = StorePrintedJob.class.getSimpleName();

    protected PrintedJob storePrintedJob(XeroxPrintJobInfo info, String deviceName, String jobStatus) {
        PrintedJob printedJob = new PrintedJob(info, deviceName, jobStatus);
        return CacheDbHelper.storePrintedJob(getDbHelper(), printedJob);
    }
}
