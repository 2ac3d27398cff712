package com.cymelia.mobileprint;

import android.util.Log;

import java.io.File;
import java.util.HashMap;

/**
 * Job-specific URL Connection factory.
 */

public class JobUrlFactory extends ServiceClient {
  /**
   * Every URL is baseUrl, then restClient.getUrlSuffix(), then the endpoint path. Request methods
   * log any exception and return null rather than throw.
   */
  private static final String TAG = "tu0";

  public JobUrlFactory(RestClient restClient) {
    super(restClient);
  }

  /**
   * Creates a connection that posts the quoted application id to the /Job/create endpoint
   * @param appId Application identifier
   * @return response, or null on failure
   */
  public HttpResponse createJob(String appId) {
    HttpResponse connection = null;
    String urlSuffix = restClient.getUrlSuffix();
    String fullUrl = String.format("%s%s/Job/create", baseUrl, urlSuffix);

    try {
      HttpClient client = new HttpClient(restClient);
      // The body is the appId in double quotes, so abc becomes "abc".
      String string = String.format("\"%s\"", appId);
      return client.sendBody(fullUrl, string, HttpMethod.POST);
    } catch (Exception e) {
      Log.e(TAG, "createJobUrlConnection: ", e);
    }
    return connection;
  }

  /**
   * Creates a connection that POSTs to a job's delete endpoint
   * @param jobId Job identifier
   * @return response, or null on failure
   */
  public HttpResponse deleteJob(String jobId) {
    HttpResponse connection = null;
    String urlSuffix = restClient.getUrlSuffix();
    String fullUrl = String.format("%s%s/Job/delete/%s", baseUrl, urlSuffix, jobId);

    try {
      HttpClient client = new HttpClient(restClient);
      return client.sendBody(fullUrl, "", HttpMethod.POST);
    } catch (Exception e) {
      Log.e(TAG, "deleteJobByIdUrlConnection: ", e);
    }
    return connection;
  }

  /**
   * Creates a connection that POSTs the deletion of a job part
   * @param jobId Job identifier
   * @param jobPartId Job part identifier
   * @return response, or null on failure
   */
  public HttpResponse deleteJobPart(String jobId, String jobPartId) {
    HttpResponse connection = null;
    String urlSuffix = restClient.getUrlSuffix();
    // jobId goes in the path; jobPartId goes in the jobPartId query parameter.
    String fullUrl = String.format("%s%s/Job/part/delete/%s?jobPartId=%s",
        baseUrl, urlSuffix, jobId, jobPartId);

    try {
      HttpClient client = new HttpClient(restClient);
      return client.sendBody(fullUrl, "", HttpMethod.POST);
    } catch (Exception e) {
      Log.e(TAG, "deleteJobPartByIdUrlConnection: ", e);
    }
    return connection;
  }

  /**
   * Creates a URL that points to a job part
   * @param jobPartId Job part identifier
   * @return URL string
   */
  public String getJobPartOriginalUrl(String jobPartId) {
    String urlSuffix = restClient.getUrlSuffix();
    // Only formats the URL. No request is sent and nothing is caught.
    return String.format("%s%s/Job/jobpart/original/%s", baseUrl, urlSuffix, jobPartId);
  }

  public HttpResponse getJobPartSession(String jobPartId) {
    HttpResponse connection = null;
    String urlSuffix = restClient.getUrlSuffix();
    String fullUrl = String.format("%s%s/Job/sessionpartsbyjobpart/%s", baseUrl, urlSuffix, jobPartId);

    try {
      HttpClient client = new HttpClient(restClient);
      // POST with an empty body; the id travels only in the path.
      return client.sendBody(fullUrl, "", HttpMethod.POST);
    } catch (Exception e) {
      Log.e(TAG, "getJobPartSessionByJobPartIdUrlSession: ", e);
    }

    return connection;
  }

  /**
   * Creates a connection with a URL to push EULA acknowledgement
   * @param urlSuffix URL suffix
   * @return response, or null on failure
   */
  public HttpResponse pushEulaAcknowledged(final String urlSuffix) {
    HttpResponse connection = null;
    String urlSuffix2 = restClient.getUrlSuffix();
    // The parameter is appended after the client's own suffix with a slash:
    // {baseUrl}{getUrlSuffix()}/{urlSuffix}.
    String fullUrl = String.format("%s%s/%s", baseUrl, urlSuffix2, urlSuffix);

    try {
      // Double-brace initialisation creates an anonymous HashMap subclass inside this instance,
      // which is why restClient is reached through JobUrlFactory.this.
      HashMap<String, String> headerMap = new HashMap<String, String>(){{
        put(CONTENT_TYPE_HEADER, DEFAULT_CONTENT_TYPE);
        put(ServiceClient.ACCEPT_HEADER, ACCEPT_VALUE);
        put("appid", JobUrlFactory.this.restClient.getAppId());
      }};

      HttpClient client = new HttpClient(restClient);
      // PUT with an empty body. appid comes from restClient, not from a parameter.
      return client.sendBodyWithHeaders(fullUrl, "", HttpMethod.PUT, headerMap);
    } catch (Exception e) {
      Log.e(TAG, "pushEulaAcknowledgedUrlConnection: ", e);
    }

    return connection;
  }

  /**
   * Creates a connection to retrieve all documents using a POST
   * @return response, or null on failure
   */
  public HttpResponse retrieveAllDocuments() {
    HttpResponse connection = null;
    String urlSuffix = restClient.getUrlSuffix();
    String fullUrl = String.format("%s%s/Job/jobs", baseUrl, urlSuffix);

    try {
      HttpClient client = new HttpClient(restClient);
      return client.sendBody(fullUrl, "", HttpMethod.POST);
    } catch (Exception e) {
      Log.e(TAG, "retrieveAllDocumentsUrlConnection: ", e);
    }

    return connection;
  }

  /**
   * Creates a connection that retrieves a job history using an application ID
   * @param appId Application identifier
   * @return response, or null on failure
   */
  public HttpResponse retrieveJobHistory(final String appId) {
    HttpResponse connection = null;
    String urlSuffix = restClient.getUrlSuffix();
    String fullUrl = String.format("%s%s/job/prints", baseUrl, urlSuffix);

    try {
      HashMap<String, String> headerMap = new HashMap<String, String>() {{
        put("appid", appId);
        put("apptype", "com.cymelia.mobileprint");
        put(ServiceClient.CONTENT_TYPE_HEADER, ServiceClient.DEFAULT_CONTENT_TYPE);
        put(ServiceClient.ACCEPT_HEADER, ACCEPT_VALUE);
      }};

      HttpClient client = new HttpClient(restClient);
      // GET with an empty body; appid and apptype are carried as headers, not in the URL.
      return client.sendBodyWithHeaders(fullUrl, "", HttpMethod.GET, headerMap);
    } catch (Exception e) {
      Log.e(TAG, "retrieveJobHistoryUrlConnection: ", e);
    }

    return connection;
  }

    /**
     * Creates a connection that submits a job part for print with the given print request
     * @param appId the chosen printer's device id, sent as the deviceid query
     * @param printJobRequest PrintJobRequest object
     * @param jobPartId Job part identifier
     * @return response, or null on failure
     */
  public HttpResponse submitJobForPrint(String appId, final PrintJobRequest printJobRequest, String jobPartId) {
    HttpResponse connection = null;
    String urlSuffix = restClient.getUrlSuffix();
    String fullUrl = String.format("%s%s/job/part/submit/%s?deviceid=%s", baseUrl, urlSuffix, jobPartId, appId);

    try {
      HashMap<String, String> headerMap = new HashMap<String, String>() {{
        put(CONTENT_TYPE_HEADER, "application/json; charset=UTF-8");
        put(ServiceClient.ACCEPT_HEADER, ACCEPT_VALUE);
        put("X-XMPWorkflow", "DEVICE");
      }};

      HttpClient client = new HttpClient(restClient);
      // The request body is whatever printJobRequest.toString() returns.
      connection = client.sendBodyWithHeaders(fullUrl, printJobRequest.toString(), HttpMethod.POST, headerMap);
      // A null response throws here and is caught, so null is returned. If the response arrives
      // but reading its body throws, that response is still returned.
      Log.e(TAG, "submitJobForPrintUrlConnection: " + " Response from print submission : " + connection.getBodyText());
    } catch (Exception e) {
      Log.e(TAG, "submitJobForPrintUrlConnection: ", e);
    }

    return connection;
  }

  /**
   * Creates a connection that uploads a file as a part of the given job
   * @param job Job2 object
   * @param payload File
   * @param appId Application identifier
   * @param callback UploadProgressListener
   * @return response, or null on failure
   */
  public HttpResponse uploadFile(final Job2 job, File payload, final String appId, final UploadProgressListener callback) {
    HttpResponse connection = null;
    final String urlSuffix = this.restClient.getUrlSuffix();
    String jobId = job.getJobId();
    // The part is added to the job named by job.getId().
    String fullUrl = String.format("%s%s/Job/part/add/%s", baseUrl, urlSuffix, jobId);

    try {
      HashMap<String, String> headerMap = new HashMap<String, String>(){{
        put(ServiceClient.CONTENT_TYPE_HEADER, "application/octet-stream; charset=UTF-8");
        put(ServiceClient.ACCEPT_HEADER, ServiceClient.ACCEPT_VALUE);
        put(ServiceClient.APP_ID_HEADER, appId);
      }};

      HttpClient client = new HttpClient(this.restClient);
      // Adapts byte counts to the job-level listener, attaching this job to every update.
      ByteProgressListener progressCallback = new ByteProgressListener() {
        @Override
        public void onProgress(Long uploadedBytes, Long totalBytes) {
          callback.onProgress(job, uploadedBytes, totalBytes);
        }
      };

      connection = client.uploadFile(fullUrl, payload, headerMap, progressCallback);
    } catch (Exception e) {
      Log.e(TAG, "uploadFileUrlConnection: ", e);
    }

    return connection;
  }
}
