/*
 * A Callable that keeps the info, device name and status for one printed job, so that storing it
 * can run as a task such as StoreToCacheTask, whose transaction wraps the insert.
 */
package cache;

import com.cymelia.mobileprint.models.jobs.PrintedJob;
import com.cymelia.printingmanager.datatypes.XeroxPrintJobInfo;

import java.util.concurrent.Callable;

public class StorePrintedJobCallable extends StorePrintedJob implements Callable<PrintedJob> {

    private XeroxPrintJobInfo printJobInfo;
    private String deviceName;
    private String jobStatus;

    public StorePrintedJobCallable(XeroxPrintJobInfo info, String deviceName, String status) {
        this.printJobInfo = info;
        this.jobStatus = status;
        this.deviceName = deviceName;
    }

    @Override
    public PrintedJob call() throws Exception {
        return storePrintedJob(printJobInfo, deviceName, jobStatus);
    }
}
