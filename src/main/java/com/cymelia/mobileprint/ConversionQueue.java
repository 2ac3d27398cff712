/*
 * Queues print jobs for server-side conversion and works through them one at a time on a
 * background ConversionTask. addJob appends a request, tells its listener, and starts a task if
 * none exists or the last one has finished. The task takes the head of pendingJobs and copies its
 * print job, listener and job info into shared fields. It then creates a job, adds a part, starts
 * conversion, polls until the status leaves "conversion", and downloads the result into the app
 * files directory. Progress, results and errors go to the current request's listener, and a failed
 * download can restart the task up to two times.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class ConversionQueue extends ConversionJob {
    private static String TAG2 = "h20";
    public Context context;
    private String sessionUrl;
    /**
     * FIFO of ConversionRequest objects. The head stays in the list while it is processed and
     * across a retry, and is removed only after it succeeds or an error is reported.
     */
    private ArrayList pendingJobs = new ArrayList();
    /**
     * Listener of the request now at the head; it is replaced on every loop pass and read by
     * progress and error reporting.
     */
    private ConversionStatusListener conversionListener;

    /**
     * retryConversion raises this, and it returns to zero once a request is done. While it is
     * non-zero, convertJobs skips createJob,
     * addJobPart and convert, and only waits and downloads again.
     */
    private int retryCount = 0;
    /**
     * At most one task is kept; startConversionTask replaces it only once it has finished.
     */
    private ConversionQueue.ConversionTask conversionTask;

    private ConversionJobInfo currentJobInfo;

    /**
     * Stage names are sent as progress strings; the task itself only ever publishes CONVERTING.
     */
    public enum JobStage {
        AUTHENTICATING,
        CREATINGJOB,
        ACCESSINGFILE,
        CONVERTING,
        CONVERTED

    }

    /**
     * A null sessionUrl makes each queued job fail at once with a conversion error.
     */
    public ConversionQueue(Context context, String sessionId, String sessionUrl) {
        this.context = context;
        this.sessionUrl = sessionUrl;
        this.sessionId = sessionId;
        // The service is the user's cloud URL, called with the user's token.
        this.baseUrl = sessionUrl;
        this.authToken = sessionId;
    }

    /**
     * If a task exists and has not finished, nothing new starts, because the running loop keeps
     * draining pendingJobs until the list is empty.
     */
    private void startConversionTask() {
        if (this.conversionTask == null) {
            this.conversionTask = new ConversionQueue.ConversionTask();
            this.conversionTask.executeOnExecutor(new Void[0]);
        } else if (this.conversionTask.getTaskStatus() == AsyncTaskBase.TaskStatus.FINISHED) {
            // only one conversion task runs at a time; replace it once it has finished
            this.conversionTask = null;
            this.conversionTask = new ConversionQueue.ConversionTask();
            this.conversionTask.executeOnExecutor(new Void[0]);
        }
    }

    /**
     * Maps a MIME type to the DocumentFormat name used as the downloaded file's suffix. For
     * example "APPLICATION/PDF" gives PDF's name, while an unknown type gives an empty string and
     * the file gets no suffix.
     */
    private String mimeTypeToFormat(String mimeType) {
        if ("application/vnd.hp-PCL".equalsIgnoreCase(mimeType)) {
            return PrintJobConfig.DocumentFormat.PCL5.toString();
        } else if ("application/vnd.hp-PCLXL".equalsIgnoreCase(mimeType)) {
            return PrintJobConfig.DocumentFormat.PCL6.toString();
        } else if ("application/postscript".equalsIgnoreCase(mimeType)) {
            return PrintJobConfig.DocumentFormat.PS.toString();
        } else {
            return "application/pdf".equalsIgnoreCase(mimeType) ? PrintJobConfig.DocumentFormat.PDF.toString() : "";
        }
    }

    /**
     * The first failure makes retryCount 1 and the second makes it 2, and both restart; the third
     * reaches 3 and returns false so the caller reports an error. Clearing conversionTask first
     * forces a new task, because the current one is still running.
     */
    private boolean retryConversion() {
        ++this.retryCount;
        if (this.retryCount < 3) {
            this.conversionTask = null;
            this.startConversionTask();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The listener hears about the job on the caller's thread, before any conversion starts.
     */
    public void addJob(PrintJobConfig printJob, ConversionStatusListener listener, ConversionJobInfo jobInfo) {
        this.pendingJobs.add(new ConversionRequest(printJob, listener, jobInfo));
        listener.onJobAdded(jobInfo);
        this.startConversionTask();
    }

    private class ConversionTask extends AsyncTaskBase {

        /**
         * Polls fetchConversionSessions every 500 ms. It returns true on "converted", keeps
         * looping on "conversion" and returns false on any other status, so polling lasts as long
         * as the server reports conversion.
         */
        private boolean waitForConversion() {
            while(true) {
                ConversionQueue.this.fetchConversionSessions();
                if (ConversionQueue.this.status.equalsIgnoreCase("converted")) {
                    String tag = ConversionQueue.TAG2;
                    (new StringBuilder()).append("if ******* Converted part happened, use URL: ").append(ConversionQueue.this.convertedUrl);
                    return true;
                }

                if (!ConversionQueue.this.status.equalsIgnoreCase("conversion")) {
                    String tag = ConversionQueue.TAG2;
                    (new StringBuilder()).append("Else ******* non conversion part happened ").append(ConversionQueue.this.status);
                    return false;
                }

                this.publishProgress(new String[]{ConversionQueue.JobStage.CONVERTING.name()});

                // An interruption is only logged, and polling continues.
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    Log.e(ConversionQueue.TAG2, "checkForStatus: ", e);
                }
            }
        }

        /**
         * Deletes the current print job's local source file if it still exists; this runs after an
         * error and when the task finishes.
         */
        private void deleteSourceFile() {
            if (ConversionQueue.this.printJob != null) {
                File file = ConversionQueue.this.printJob.getSourceFile();
                if (file != null && file.exists()) {
                    file.delete();
                    String tag = ConversionQueue.TAG2;
                    (new StringBuilder()).append("source file deleted after conversion : ").append(file.getAbsolutePath());
                }
            }
        }

        /**
         * Each error deletes the source file and reports jobId, which is still null when createJob
         * produced no job.
         */
        private void reportConversionError(ConversionJobInfo jobInfo) {
            this.deleteSourceFile();
            if (ConversionQueue.this.conversionListener != null) {
                ConversionQueue.this.conversionListener.onConversionError("Unexpected error in conversion!", jobInfo, ConversionQueue.this.jobId);
            }

        }

        @Override
        protected Object doRun(Object[] params) {
            return convertJobs((Void[]) params);
        }

        protected Void convertJobs(Void... params) {
            while(ConversionQueue.this.pendingJobs.size() > 0) {
                ConversionRequest request = (ConversionRequest)ConversionQueue.this.pendingJobs.get(0);
                ConversionQueue.this.printJob = request.getPrintJob();
                ConversionQueue.this.conversionListener = request.getListener();
                ConversionQueue.this.currentJobInfo = request.getJobInfo();
                this.publishProgress(new String[]{ConversionQueue.JobStage.CONVERTING.name()});
                if (ConversionQueue.this.sessionUrl != null) {
                    // The previous jobId and jobPartId are reused, because the fields still hold
                    // the values from the failed attempt on this same request.
                    if (ConversionQueue.this.retryCount == 0) {
                        ConversionQueue.this.createJob();
                        this.publishProgress(new String[]{ConversionQueue.JobStage.CONVERTING.name()});
                        if (ConversionQueue.this.jobId != null) {
                            ConversionQueue.this.addJobPart();
                        } else {
                            Log.i(ConversionQueue.TAG2, "jobid is null");
                            this.reportConversionError(ConversionQueue.this.currentJobInfo);
                            // Drops the failed head and moves on; retryCount needs no reset
                            // because this branch only runs when it is already 0.
                            ConversionQueue.this.pendingJobs.remove(0);
                            continue;
                        }

                        if (ConversionQueue.this.jobPartId != null) {
                            ConversionQueue.this.convert();
                        } else {
                            this.reportConversionError(ConversionQueue.this.currentJobInfo);
                            ConversionQueue.this.pendingJobs.remove(0);
                            continue;
                        }
                    }

                    if (this.waitForConversion()) {
                        // The file is written into the app files directory as "converted-" +
                        // jobPartId + the format's suffix (".pdf").
                        String convertedPath = ConversionQueue.this.postRequest(ConversionQueue.this.context.getFilesDir().getAbsolutePath(), "converted-" + ConversionQueue.this.jobPartId + ConversionQueue.this.mimeTypeToFormat(ConversionQueue.this.printJob.getMimeType()));
                        // With a null listener the result is neither reported nor retried, but the
                        // head is still removed below.
                        if (ConversionQueue.this.context != null && ConversionQueue.this.conversionListener != null) {
                            if (convertedPath != null) {
                                // postRequest returns this exact string for a failed download, and
                                // that starts a retry.
                                if (convertedPath.equals("ERROR.PrintDocumentURL.fail")) {
                                    if (!ConversionQueue.this.retryConversion()) {
                                        this.reportConversionError(ConversionQueue.this.currentJobInfo);
                                    } else {
                                        // Returns without removing the head or resetting
                                        // retryCount, so the restarted task resumes this same
                                        // request.
                                        return null;
                                    }
                                } else {
                                    ConversionQueue.this.conversionListener.onConversionComplete(convertedPath, ConversionQueue.this.currentJobInfo, ConversionQueue.this.jobId);
                                }
                            } else {
                                this.reportConversionError(ConversionQueue.this.currentJobInfo);
                            }
                        }
                    } else {
                        this.reportConversionError(ConversionQueue.this.currentJobInfo);
                    }
                } else {
                    this.reportConversionError(ConversionQueue.this.currentJobInfo);
                }
                // Reached after success or a reported error; dropping the head and zeroing
                // retryCount makes the next request start again from createJob.
                ConversionQueue.this.pendingJobs.remove(0);
                ConversionQueue.this.retryCount = 0;
            }

            return null;
        }

        /**
         * Runs when the loop ends and deletes the source file of the last processed print job.
         */
        protected void finishTask(Void result) {
            super.onFinish(result);
            this.deleteSourceFile();
        }

        /**
         * Forwards the stage name to the current request's listener; every publishProgress call
         * here sends exactly one JobStage name.
         */
        protected void publishStatus(String... progress) {
            super.onProgressUpdate(progress);
            if (ConversionQueue.this.conversionListener != null) {
                ConversionQueue.this.conversionListener.currentStatus(progress[0], ConversionQueue.this.currentJobInfo);

                }

        }

        @Override
        protected void onFinish(Object result) {
            finishTask((Void) result);
        }

        @Override
        protected void onProgressUpdate(Object[] progress) {
            publishStatus((String[]) progress);
        }

        @Override
        protected void onStart() {
            super.onStart();
        }
    }
}
