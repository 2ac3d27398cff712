/*
 * Drives a server-side document conversion in steps: createJob obtains jobId, addJobPart uploads
 * the configured file or stream as a part and records jobPartId, convert asks for that part to be
 * converted, fetchConversionSessions reads the session results, and postRequest downloads from the
 * converted URL. Each step builds its URL or body from the id set by the step before, so they must
 * run in that order. The steps share state through the jobId, jobPartId, sessionId, jobState,
 * status and convertedUrl fields. A JSON parse failure is logged and leaves the field it would
 * have set unchanged.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConversionJob extends JobBase
{
	private static final String TAG = "g20";
    protected String jobId;
	protected String jobPartId;
	protected PrintJobConfig printJob;

    protected String  sessionId;
    protected String jobState;
    protected String status;
	protected String convertedUrl = "";

    protected List parts = new ArrayList<>();

    /**
     * Tells RemoteClient.post2 how to treat its second argument: addJobPart passes a file path
     * with STREAM, convert a JSON body with STRING, and createJob a quoted job name with
     * AUTHSERVICE.
     */
    enum BodyType
    {
        STRING, STREAM, AUTHSERVICE
    }

	/**
	 * Add a new 'part' to a job object.
	 */
    protected final void addJobPart()
    {
    	// Needs jobId from createJob; if it is still null, String.format writes "null" into the
    	// path.
    	String job_part_url = String.format("/Job/part/add/%s", jobId);
    	RemoteClient rc = new RemoteClient(baseUrl, job_part_url);

        File jobPartFile = printJob.getFile();
    	String fileName = jobPartFile == null ? null : jobPartFile.getName();
    	String jobPartResponse;
    	// A stream on the config takes precedence over the file, though fileName is still taken
    	// from the file and may be null.
    	if (printJob.getStream() != null)
    	{
           jobPartResponse = rc.postStream(buildFormParts(fileName), printJob.getStream());
        }
		else
    	{
    		jobPartResponse = rc.post2(buildFormParts(fileName), jobPartFile != null ? jobPartFile.getAbsolutePath() : null,
                    BodyType.STREAM);
    	}
        try
        {
            // The reply is read as a JSON array whose first element carries JobPartId; if parsing
            // fails, jobPartId keeps its previous value, initially null.
            jobPartId = new JSONArray(jobPartResponse).getJSONObject(0).getString("JobPartId");
        }
        catch (JSONException e)
        {
            Log.e(TAG, "addJobPart: ", e);
        }
    }

    /*
	 * Convert a job object
	 */
 	protected final void convert()
    {
    	String conv_url = String.format("/Conversion/convert/%s", jobId);
		RemoteClient rc = new RemoteClient(baseUrl, conv_url);
		String body = createConvertRequest(printJob.getJobOptions(), printJob.getSysObjectId(), printJob.getOutputPdl());
        String response = rc.post2(getPartList(), body, BodyType.STRING);
        try
        {
            // parseSessionParts hands back the status to store; on a malformed reply status keeps
            // its old value.
            status = parseSessionParts(new JSONObject(response));
        }
        catch (JSONException e)
        {
            Log.e(TAG, "convert: ", e);
        }
    }


	/**
	 * Parse the JSON data from the services
	 */
    private String parseSessionParts(JSONObject jsonJob)
    {
        try 
        {
            // Only entries whose JobPartId equals ours are read; without a "Converted" match the
            // loop runs to the end, so the last matching entry sets sessionId, jobState and
            // status.
            JSONArray jsonArray = jsonJob.getJSONArray("ConversionSessionParts");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject obj = jsonArray.getJSONObject(i);
                if(obj.getString("JobPartId").equals(jobPartId))
                {
                	sessionId = obj.getString("JobConversionSessionId");
                	// JobStatus holds a JSON document encoded as a string, so it is parsed a
                	// second time.
                	JSONObject status_obj = new JSONObject(obj.getString("JobStatus"));
                	jobState = status_obj.getString("State");
                    status = status_obj.getString("Status");
                    // The status message is built but not logged
                    new StringBuilder().append("parseConversionSessionPartsJSON() - Examining status=").append(status)
                            .append(" for JobId=").append(jobId).append(" and PartId=").append(jobPartId);
                    if (status.equals("Converted"))
                    {
                        String printDocUrl = obj.optString("PrintDocumentUrl", "");
                        String convUrl = obj.optString("ConversionURL", "");
                        // PrintDocumentUrl wins over ConversionURL, and the literal text "null"
                        // counts as missing: with PrintDocumentUrl "null" and a non-empty
                        // ConversionURL, convertedUrl takes the ConversionURL.
                        if (!printDocUrl.isEmpty() && !printDocUrl.equals("null"))
                        {
                            convertedUrl = printDocUrl;
                        }
                        else if (!convUrl.isEmpty() && !convUrl.equals("null"))
                        {
                            convertedUrl = convUrl;
                        }
                        else
                        {
                            // With neither URL present the part is reported as failed even though
                            // the server said Converted.
                            status = "ERROR Converting file!";
                        }
                        return status;
                    }
                }
            }
        }
        catch (JSONException e)
        {
        	Log.e(TAG, "parseConversionSessionPartsJSON() - ERROR parsing session data...", e);
        	return "ERROR parsing session data";
        }
        // With no matching entry the current status field is returned, so the caller's assignment
        // leaves it as it was.
        return status;
    }
    
    
	/**
	 * Create the convert partial job request string 
	 */
    protected final String createConvertRequest(String ppd, String sno, String pdl)
    {
        // ppd is inserted as raw JSON, while sno and pdl go inside quotes without escaping, so
        // callers must pass values that keep the result valid JSON.
        String request = "{\"JobOption\":" + ppd + ",\"JobPartIds\":[\"" + jobPartId +
                "\"],\"PrinterInfo\":{\"DeviceId\":\"00000000-0000-0000-0000-000000000000\",\"ModelName\":\"null\"," +
                "\" Manufacturer\":\"Acme\",\" SysObjectID\":\"" + sno + "\",\"SupportedPDLs\":" +
                "[\"" + pdl + "\"],\"DeviceTrayInformations\":null}}";
        Log.i(TAG, "createConvertPartialJobRequest-> " + request);
        return request;
    }



	/**
	 * Create a new job
	 */
    protected final void createJob()
    {
        RemoteClient rc = new RemoteClient(baseUrl, "/Job/create");
        // The job name is sent as a JSON string literal, quotes included.
        String response = rc.post2(getCreateJobParts(), "\"myJobName\"", BodyType.AUTHSERVICE);
        try 
        {
            jobId = new JSONObject(response).getString("JobId");
        }
        catch (JSONException e)
        {
            Log.e(TAG, "createJob: ", e);
        }
    }


	/**
	 * Get all the conversion sessions associated with this job.
	 */
    protected final void fetchConversionSessions()
    {
        String session_url = String.format("/Conversion/sessions/job/%s", jobId);
        RemoteClient rc = new RemoteClient(baseUrl, session_url);

        // A null reply sets the error status and skips parsing.
        JSONArray jsonResponse = rc.getJsonArray(buildRequestParts());
        if (jsonResponse == null)
        {
            status = "ERROR Converting file!";
            return;
        }
        // Each session is parsed in turn and status ends as the last result; parseSessionParts
        // catches its own JSON errors, so this catch only fires when an element is not an object,
        // and it stops the loop.
        for (int i = 0, count = jsonResponse.length(); i < count; i++)
        {
            try
            {
                status = parseSessionParts(jsonResponse.getJSONObject(i));
            }
            catch (JSONException e)
            {
                Log.e(TAG, "getConversionSessions: ", e);
                break;
            }
        }
    }

	/**
	 * Download from the converted document URL.
	 */
	protected final String postRequest(String path, String out_file_name)
    {
    	// convertedUrl is set only once a part reaches "Converted"; before then it is the empty
    	// string.
    	return new RemoteClient(convertedUrl, null).downloadFile(path, out_file_name);
    }

}
