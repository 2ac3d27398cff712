/*
 * Keeps print jobs in a locked linked list and sends them one at a time from a background thread.
 * SubmitPrintJob resets a job's status fields, appends it with its writer, and starts the worker
 * if none is running. The worker peeks at the head entry, turns its settings into IPP settings in
 * sendIPPPrintJob, hands them to the listener, then blocks until setCurrentJobFinished releases
 * it. Entries leave the queue only through RemoveJob, so a finished job must be removed as well as
 * signalled, or the worker sends the same head entry again.
 */
package com.cymelia.printingmanager;

import android.text.TextUtils;
import android.util.Log;

import com.cymelia.ippclient.IPPClient;
import com.cymelia.ippclient.dataTypes.external.IPPPrintSettings;
import com.cymelia.printercapability.supporttype.DeviceMediaSize;
import com.cymelia.printercapability.supporttype.IPPMedia;
import com.cymelia.printercapability.supporttype.IPPMediaSize;
import com.cymelia.printercapability.supporttype.PrinterFeatureSupported;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;
import com.cymelia.printercapability.supporttype.XeroxPrinterCapabilities;
import com.cymelia.printingmanager.datatypes.XeroxPrintJob;
import com.cymelia.printingmanager.datatypes.XeroxPrintJobInfo;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class PrintQueue
{
    private static final String PRINT_QUEUE = PrintQueue.class.getSimpleName();
    /**
     * Created on the first submission and reused afterwards, so at most one worker is ever
     * attached to this queue.
     */
    private PrintJobRunnable printJobRunnable;
    private List<QueueEntry>          printQueue = null;
    /**
     * Guards printQueue and the worker's running flag. Java monitors are reentrant, so the public
     * methods can call the locked lookup helpers while already holding it.
     */
    private final Object              PrintQueueLock           = new Object();

    public PrintQueue( IPPClient IPPClient )
    {
        Log.i(PRINT_QUEUE, "Constructor");
        printQueue = new LinkedList<QueueEntry>();
    }

    /**
     * Linear scan that returns the first job whose DeviceJobId equals the argument, or null. Jobs
     * only get a DeviceJobId through the tracking-code overloads of getPrintJob.
     */
    private XeroxPrintJob GetJobByDeviceJobId( int deviceJobId )
    {
        synchronized( PrintQueueLock )
        {
            Log.i(PRINT_QUEUE, "GetJobByDeviceJobId: " + deviceJobId);
            XeroxPrintJob job = null;
            for ( QueueEntry entry : printQueue )
            {
                if ( entry.job.DeviceJobId == deviceJobId )
                {
                    job = entry.job;
                    Log.i(PRINT_QUEUE, "Print job is invoked by DeviceJobId: jobInfo = " + job.JobInfo.log());
                    break;
                }
            }
            return job;
        }
    }

    /**
     * Jobs with a null TrackingCode are skipped, and a null argument matches nothing because
     * equals(null) is false.
     */
    private XeroxPrintJob GetJobByTrackingCode( String TrackingCode )
    {
        synchronized( PrintQueueLock )
        {

            Log.i(PRINT_QUEUE, "GetJobByXeroxJobInfo: (UUID) " + TrackingCode);

            XeroxPrintJob job = null;
            for ( QueueEntry entry : printQueue )
            {
                String code = entry.job.TrackingCode;
                if ( code != null && code.equals(TrackingCode) )
                {
                    job = entry.job;
                    Log.i(PRINT_QUEUE, "Print job is invoked by TrackingCode: jobInfo = " + job.JobInfo.log());
                    break;
                }
            }
            return job;
        }
    }

    /**
     * jobInfo must be non-null because its log() runs before the scan. Matching uses only JobId,
     * so two infos with the same id find the same job.
     */
    private XeroxPrintJob GetJobByXeroxJobInfo( XeroxPrintJobInfo jobInfo )
    {
        synchronized( PrintQueueLock )
        {

            Log.i(PRINT_QUEUE, "Print Job status is queried: jobInfo = " + jobInfo.log());

            XeroxPrintJob job = null;
            for ( QueueEntry entry : printQueue )
            {
                String id = entry.job.JobInfo.JobId;
                if ( id != null && id.equals(jobInfo.JobId) )
                {
                    job = entry.job;
                    Log.i(PRINT_QUEUE, "Print job is invoked by JobInfo: jobInfo = " + job.JobInfo.log());
                    break;
                }
            }
            return job;
        }
    }

    /**
     * Returns the mediaName of the first supported size whose dimensions equal the parsed strings.
     * For example, xDim "21000" and yDim "29700" match an entry with 21000 and 29700. It returns
     * null when either input is null or nothing matches, and non-numeric strings throw
     * NumberFormatException.
     */
    private String getMediaColName( List<DeviceMediaSize> list, XeroxPrintSettings.SizePair size )
    {
        if (list != null && size != null)
        {

            for (DeviceMediaSize media : list)
            {
                if (Integer.valueOf( size.xDim ).intValue() == media.xDimension
                        && Integer.valueOf( size.yDim ).intValue() == media.yDimension)
                {
                    return media.mediaName;
                }
            }
        }

        return null;
    }

    /**
     * Runs on the worker thread outside the lock. Null or empty name, user and document fields
     * become "", and a missing format becomes "application/pdf".
     */
    private void sendIPPPrintJob(QueueEntry entry, boolean continueScanForPrinter,
                                 PrintJobQueueListener printListener )
    {
        XeroxPrintJob job = entry.job;
        XeroxPrintSettings settings = entry.job.PrintSettings;
        IPPPrintSettings ippSettings = new IPPPrintSettings();

        if ( job.JobName != null && job.JobName.length() > 0 )
        {
            ippSettings.jobName = job.JobName;
        }
        else
        {
            ippSettings.jobName = "";
        }

        if ( job.DocumentFormat != null && job.DocumentFormat.length() > 0 )
        {
            ippSettings.documentFormat = job.DocumentFormat;
        }
        else
        {
            ippSettings.documentFormat = "application/pdf";
        }

        if ( job.UserId != null && job.UserId.length() > 0 )
        {
            ippSettings.requestingUserName = job.UserId;
        }
        else
        {
            ippSettings.requestingUserName = "";
        }

        if ( job.DocumentName != null && job.DocumentName.length() > 0 )
        {
            ippSettings.documentName = job.DocumentName;
        }
        else
        {
            ippSettings.documentName = "";
        }

        PrinterFeatureSupported featureSupported = new PrinterFeatureSupported();

        // Models that support media-col get size, color and type as a collection. Other models get
        // only a media name looked up from the device capabilities. Either way, job.PrinterInfo
        // must be non-null at this point.
        if ( !TextUtils.isEmpty(job.PrinterInfo.ModelNumber) && featureSupported.xcptMediaColSupported(job.PrinterInfo.ModelNumber) )
        {
            ippSettings.mediaCol = new IPPMedia();

            if ( settings.mediaSize != null )
            {
                ippSettings.mediaCol.mediaSize = new IPPMediaSize();
                // parseInt throws on non-numeric dimensions, and the exception escapes the
                // worker's run method.
                ippSettings.mediaCol.mediaSize.xDimension = Integer.parseInt( settings.mediaSize.xDim );
                ippSettings.mediaCol.mediaSize.yDimension = Integer.parseInt( settings.mediaSize.yDim );
            }

            if(!TextUtils.isEmpty(job.PrinterInfo.ModelNumber) &&
                    featureSupported.xcptMediaColorSupported(job.PrinterInfo.ModelNumber))
            {
                ippSettings.mediaCol.mediaColor = settings.mediaColor;
            }

            // mediaType must be non-null here. "system-default" is sent as "auto", and any other
            // value is passed through unchanged.
            if(settings.mediaType.equals("system-default"))
                ippSettings.mediaCol.mediaType = "auto";
            else
                ippSettings.mediaCol.mediaType = settings.mediaType;
        }
        else
        {
            XeroxLocalDeviceInfo deviceInfo = job.PrinterInfo;
            if ( deviceInfo != null )
            {
                XeroxPrinterCapabilities capabilities = deviceInfo.DeviceCapabilities;
                if ( capabilities != null )
                {
                    // media stays null when the requested size is not among the device's supported
                    // sizes.
                    ippSettings.media = getMediaColName( capabilities.DeviceMediaSizeSupported,
                            settings.mediaSize );
                }
            }
        }

        // copies and stapling arrive as strings. A null leaves the IPPPrintSettings default in
        // place, and a non-numeric string throws.
        if ( settings.copies != null )
        {
            ippSettings.copies = Integer.parseInt(settings.copies);
        }

        if ( settings.stapling != null )
        {
            ippSettings.stapling = Integer.parseInt(settings.stapling);
        }

        ippSettings.sides = settings.duplex;

        // Collate is sent only when a model number is present and featureSupported does not report
        // the model as Citara.
        if(!TextUtils.isEmpty(job.PrinterInfo.ModelNumber) && !featureSupported.isCitara(job.PrinterInfo.ModelNumber))
        {
            ippSettings.collate = settings.collate;
        }

        // Quality names map to codes 3, 4 or 5, so "toner-saver" gives 3 and "photographic" gives
        // 5. Unrecognised names leave printQuality untouched.
        if (settings.printQuality != null)
        {
            if (settings.printQuality.equals("fast-draft") || settings.printQuality.equals("fast-color") ||
                    settings.printQuality.equals("toner-saver") || settings.printQuality.equals("high-speed"))
            {
                ippSettings.printQuality = 3;
            }
            else if (settings.printQuality.equals("automatic") || settings.printQuality.equals("standard") ||
                    settings.printQuality.equals("enhanced"))
            {
                ippSettings.printQuality = 4;
            }
            else if (settings.printQuality.equals("highest-resolution") || settings.printQuality.equals("photographic"))
            {
                ippSettings.printQuality = 5;
            }
        }

        // Only "color" and "monochrome-grayscale" are recognised, and the latter is sent as
        // "monochrome". Any other value leaves colorMode unset.
        if (settings.colorMode != null)
        {
            if (settings.colorMode.equals("color"))
            {
                ippSettings.colorMode = "color";
            }
            else if (settings.colorMode.equals("monochrome-grayscale"))
            {
                ippSettings.colorMode = "monochrome";
            }
        }

        // "portrait" becomes 3 and "landscape" becomes 4. Anything else leaves orientation unset.
        if (settings.orientation != null)
        {
            if (settings.orientation.equals("portrait"))
            {
                ippSettings.orientation = 3;
            }
            else if (settings.orientation.equals("landscape"))
            {
                ippSettings.orientation = 4;
            }
        }

        // The stream is not closed here; it goes to the listener together with the entry's writer.
        InputStream inputStream = new FileInputStream(job.DocumentToPrint.getFileDescriptor() );
        ippSettings.trackingCode = job.TrackingCode;

        // State moves from 3, set at submission, to 5 just before the hand-off.
        job.JobState = 5;

        printListener.onPrintJobAddedToQueueSuccess( job.PrinterInfo,
                ippSettings, inputStream, entry.writer, continueScanForPrinter,
                PrintingManager.isDeviceSSLCapable(job.JobInfo.PrinterUri) );
    }

    /**
     * Marks the matching job with state 7, a single reason "job-canceled-by-user" and a completion
     * time. The entry stays in the queue, and a send already under way is not stopped. Every
     * queued job needs a non-null JobId because equals is called on it, and the method returns
     * null when nothing matches.
     */
    public XeroxPrintJob CancelPrintJob( XeroxPrintJobInfo jobInfo )
    {
        synchronized( PrintQueueLock )
        {
            Log.i(PRINT_QUEUE, "CancelPrintJob: jobInfo = " + jobInfo.log());

            XeroxPrintJob job = null;
            for ( QueueEntry entry : printQueue )
            {
                if ( entry.job.JobInfo.JobId.equals(jobInfo.JobId) )
                {
                    Log.i(PRINT_QUEUE, "Print Job is canceled: jobInfo = " + jobInfo.log());

                    job = entry.job;
                    job.JobState = 7;
                    job.JobStateReasons.clear();
                    entry.job.JobStateReasons.add("job-canceled-by-user");
                    entry.job.DateTimeAtCompleted = Calendar.getInstance().getTime();
                    break;
                }
            }
            return job;
        }
    }

    public XeroxPrintJob GetJobInfo( XeroxPrintJobInfo jobInfo )
    {
        synchronized( PrintQueueLock )
        {
            return GetJobByXeroxJobInfo( jobInfo );
        }
    }

    /**
     * Peeks at the head without removing it; the worker depends on this and relies on RemoveJob
     * for removal. Returns null when the queue is empty.
     */
    public QueueEntry GetNextPrintJob()
    {
        synchronized( PrintQueueLock )
        {
            Log.i(PRINT_QUEUE, "GetNextPrintJob");
            if ( printQueue == null || printQueue.size() <= 0 )
            {
                return null;
            }
            return printQueue.get( 0 );
        }
    }

    /**
     * Removes only the first entry with an equal JobId and does nothing when none matches.
     */
    public void RemoveJob( XeroxPrintJobInfo jobInfo )
    {
        synchronized( PrintQueueLock )
        {
            Log.i(PRINT_QUEUE, "RemovePrintJob: jobInfo = " + jobInfo.log());

            Iterator<QueueEntry> iterator = printQueue.iterator();
            while ( iterator.hasNext() )
            {
                if ( iterator.next().job.JobInfo.JobId.equals(jobInfo.JobId) )
                {
                    iterator.remove();
                    Log.i(PRINT_QUEUE, "Print Job is removed from the print queue: jobInfo = " + jobInfo.log());
                    break;
                }
            }
        }
    }

    /**
     * Whatever listener and scan flag the latest caller passes replace the worker's, and they are
     * then used for every later send, including jobs queued earlier.
     */
    public XeroxPrintJobInfo SubmitPrintJob( XeroxPrintJob job, StringWriter writer, boolean continueScanForPrinter,
                                             PrintJobQueueListener printListener )
    {
        synchronized( PrintQueueLock )
        {
            Log.i(PRINT_QUEUE, "SubmitPrintJob");

            job.JobState = 3;
            job.JobStateReasons.clear();
            job.JobStateReasons.add( "none" );
            job.JobMessagesFromOperator = "";
            job.DateTimeAtCreation = Calendar.getInstance().getTime();
            job.DateTimeAtCompleted = null;

            QueueEntry entry = new QueueEntry(job, writer);
            printQueue.add( entry );

            if(printJobRunnable == null)
            {
                printJobRunnable = new PrintJobRunnable();
            }

            // Called while the lock is held, so the check of running here cannot interleave with
            // nextOrStop clearing it.
            printJobRunnable.start3( continueScanForPrinter, printListener );

            Log.i(PRINT_QUEUE, "Print Job added to print queue: jobInfo = " + job.JobInfo.log());

            return job.JobInfo;
        }
    }

    public void clearPrintQueue()
    {
        // iterate over a copy, RemoveJob modifies the queue
        List<QueueEntry> copy;
        synchronized( PrintQueueLock )
        {
            copy = new ArrayList<QueueEntry>( printQueue );
        }
        for ( QueueEntry entry : copy )
        {
            // Entries with a null JobInfo stay in the queue and produce no callback.
            if ( entry.job.JobInfo != null )
            {
                Log.i(PRINT_QUEUE, "ClearPrintQueue - Print Job is removed from the print queue: jobInfo = " +
                        entry.job.JobInfo.log());

                RemoveJob( entry.job.JobInfo );

                // One failure callback with no job is sent for each entry removed. For example,
                // three queued jobs give three JOB_FAILED_TO_PRINT callbacks.
                PrintingService.StatusCallback(null, PrintingManager.JOB_FAILED_TO_PRINT);
            }
        }
    }

    /**
     * Stores cloudJobId on both the job and its JobInfo, which lets the (status, uri, cloudJobId)
     * overload find the job later. status is only logged.
     */
    public XeroxPrintJob getPrintJob(String jobUUID, int status, String uri, int cloudJobId)
    {
        synchronized( PrintQueueLock )
        {
            XeroxPrintJob job = GetJobByTrackingCode( jobUUID );

            if (job != null)
            {
                job.DeviceJobId = cloudJobId;
                job.JobInfo.DeviceJobId = cloudJobId;
                String s = String.format(" PrintJob: %s, Status: %d", job.JobInfo.log(),
                        status);
                Log.i(PRINT_QUEUE, s);
            }

            return job;
        }
    }

    /**
     * Not locked. Each call adds one semaphore permit, so a call made while the worker is not
     * waiting lets its next wait return at once.
     */
    public void setCurrentJobFinished()
    {
        if(printJobRunnable != null)
        {
            Log.i(PRINT_QUEUE, "Print Job is marked complete/submitted");
            printJobRunnable.jobFinished();
        }
    }

    /**
     * Finds only jobs whose DeviceJobId was set earlier by a tracking-code lookup. The assignment
     * writes back the value that was just matched.
     */
    public XeroxPrintJob getPrintJob(int status, String uri, int cloudJobId)
    {
        synchronized( PrintQueueLock )
        {
            XeroxPrintJob job = GetJobByDeviceJobId( cloudJobId );

            if (job != null)
            {
                job.DeviceJobId = cloudJobId;
                String s = String.format(" PrintJob: %s, Status: %d", job.JobInfo.log(),
                        status);
                Log.i(PRINT_QUEUE, s);
            }

            return job;
        }
    }

    /**
     * Like the tracking-code overload with a status, but logs that the printer's reply could not
     * be parsed into a status.
     */
    public XeroxPrintJob getPrintJob(String jobUUID, int cloudJobId)
    {
        synchronized( PrintQueueLock )
        {
            XeroxPrintJob job = GetJobByTrackingCode( jobUUID );

            if (job != null) {
                job.DeviceJobId = cloudJobId;
                job.JobInfo.DeviceJobId = cloudJobId;
                String s = String.format(" PrintJob: %s :: the printer didn't respond " +
                        "correctly so status didn't get parsed correctly", job.JobInfo.log());
                Log.i(PRINT_QUEUE, s);
            }

            return job;
        }
    }

    /**
     * Pairs a job with the writer given at submission. The writer is passed to the listener
     * unchanged.
     */
    private class QueueEntry
    {
        XeroxPrintJob job;
        StringWriter  writer;

        QueueEntry( XeroxPrintJob job, StringWriter writer )
        {
            this.job = job;
            this.writer = writer;
        }
    }

    /**
     * Called on the worker thread once per send, after the job state has been set to 5.
     */
    public interface PrintJobQueueListener
    {
        void onPrintJobAddedToQueueSuccess( XeroxLocalDeviceInfo deviceInfo, IPPPrintSettings ippPrintSettings,
                                            InputStream inputStream, StringWriter writer,
                                            boolean continueScanForPrinter, boolean isSecureJob );
    }

    private class PrintJobRunnable implements Runnable
    {
        private Semaphore jobSemaphore;
        private boolean   running;
        private PrintJobQueueListener listener;
        private boolean continueScanForPrinter;

        PrintJobRunnable()
        {
            // Starts with zero permits, so each acquire in run blocks until jobFinished releases
            // one. Fairness makes waiting threads acquire in arrival order.
            jobSemaphore = new Semaphore( 0, true );
        }

        public void start3(boolean continueScan, PrintJobQueueListener printListener)
        {
            continueScanForPrinter = continueScan;
            listener = printListener;

            // Only the first start, or a start after the worker has stopped, spawns a thread.
            // Otherwise the running worker picks up the new entry when it reaches the head.
            if ( !running )
            {
                running = true;
                Thread t = new Thread( this );
                t.start();
            }
        }

        public void jobFinished()
        {
            jobSemaphore.release();
        }

        private QueueEntry nextOrStop()
        {
            // Checking for an empty queue and clearing running happen under the same lock as
            // SubmitPrintJob. A job added concurrently is therefore either returned here or finds
            // running false and starts a new thread.
            synchronized( PrintQueueLock )
            {
                QueueEntry next = GetNextPrintJob();
                if ( next == null )
                {
                    running = false;
                }
                return next;
            }
        }

        @Override
        public void run()
        {
            QueueEntry currentJobEntry;
            // waits for setCurrentJobFinished() after each job before sending the next one
            while( (currentJobEntry = nextOrStop()) != null )
            {
                sendIPPPrintJob( currentJobEntry, continueScanForPrinter, listener );
                try
                {
                    // If the wait is interrupted, the error is logged and the loop goes straight
                    // on to the current head without waiting for a finish signal.
                    jobSemaphore.acquire();
                }
                catch( InterruptedException err )
                {
                    Log.e("PRINT_QUEUE", "PrintJobRunnable - run: ", err );
                }
            }
        }
    }
}
