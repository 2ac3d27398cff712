/*
 * Creates a job by id, uploads each file into it, and reports to an UploadListener. doRun parses
 * the creation response into uploadedFile, calls onJobCreated, and uploads the files in order,
 * copying the job parts from each response; the first error response stops the uploads and is
 * returned. onFinish calls onJobSubmitted when handleError finds no error, then starts any
 * post-upload task with the job and part ids.
 */
package com.cymelia.mobileprint;

import java.io.File;
import java.util.List;

public class UploadFilesTask extends JobTask
{
    private String jobId;
    private List<File> files;

    private Long totalSize;
    private JobUrlFactory urlFactory;
    private UploadProgressListener progressListener;
    private UploadListener uploadListener;

    private Job2 uploadedFile;
    private AsyncTaskBase postUploadTask;

    public UploadFilesTask(RestClient client, List<File> files, String jobId,
            UploadProgressListener progressListener, UploadListener uploadListener)
    {
        super(client, ServiceRequestType.UploadMultipleFiles);

        this.files = files;
        this.jobId = jobId;
        this.progressListener = progressListener;
        this.uploadListener = uploadListener;
        this.urlFactory = new JobUrlFactory(client);
    }

    @Override
    protected Object doRun(Object[] args)
    {
        return runUpload();
    }

    protected HttpResponse runUpload(Void... unused)
    {
        // If creation fails, this error response is what gets returned, uploadedFile stays null
        // and no file is uploaded.
        HttpResponse res = urlFactory.createJob(jobId);

        if (!ResponseUtils.isError(res)) {
            uploadedFile = JobJsonParser.parseJob(res.getBodyText());
        }

        computeTotalSize(files);

        if (uploadedFile != null)
        {
            uploadListener.onJobCreated(uploadedFile.getJobId(), uploadedFile.getName(),
                    uploadedFile.getDate());

            // Each file is uploaded into the parsed job under its own file name, reporting to
            // progressListener.
            for (File file:files)
            {
                res = urlFactory.uploadFile(uploadedFile,file,file.getName(),progressListener);
                // Later files are skipped after the first failed upload, and that failed response
                // is what onFinish receives.
                if (ResponseUtils.isError(res))
                {
                    return res;
                }

                // Each successful response replaces the job's parts with the list it carries, so
                // the parts from the last upload are the ones kept.
                uploadedFile.setJobParts(JobJsonParser.parseJob(res.getBodyText())
                        .getJobParts());
            }
        }
        return res;
    }

    @Override
    protected void onStart()
    {
        super.notifyStart(uploadListener);
    }

    @Override
    protected void onFinish(Object res)
    {
        handleUploadResult((HttpResponse)res);
    }

    protected void handleUploadResult(HttpResponse res)
    {
        if (uploadListener == null) return;

        if (!super.handleError(res, uploadListener))
        {
            uploadListener.onJobSubmitted(uploadedFile);
            // The follow-up task runs only when one was set through setPostUploadTask and a job
            // was parsed.
            if (postUploadTask != null)
            {
                if (uploadedFile != null)
                {
                	String[] arr = buildTaskArgs(uploadedFile);
                	postUploadTask.executeTask(arr);
                }
            }
        }
    }

    public void setPostUploadTask(AsyncTaskBase task)
    {
        // Must be set before the task finishes, since onFinish is where it is read.
        postUploadTask = task;
    }

    /**
     * The uploaded job's id, then its parts' ids.
     */
    private static String[] buildTaskArgs(Job2 job)
    {
        // A job with two parts gives [jobId, part1Id, part2Id], an array of length 2 + 1 = 3.
        String[] args = new String[job.getJobParts().size() + 1];
        args[0] = job.getJobId();
        for (int i = 1; i < args.length; ++i)
        {
            args[i] = ((JobPart2) job.getJobParts().get(i - 1)).getJobPartId();
        }
        return args;
    }

    private void computeTotalSize(List<File> paths)
    {
        // Adds File.length() of every file, which counts 0 for a file that does not exist.
        totalSize = new Long(0);
        for (int i=0; i<paths.size(); ++i)
        {
            totalSize = totalSize + paths.get(i).length();
        }
    }
}
