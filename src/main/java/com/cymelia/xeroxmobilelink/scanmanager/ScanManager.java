/*
 * Runs a single remote scan on a networked device and hands the scanned image back to the caller,
 * with SOAP faults turned into user-facing messages. startScan records the job as currentJob and
 * runs runScan inside an AsyncTaskBase. runScan adjusts the job's options for the device family
 * and calls initiateScan to send the ticket and get a device job id. It then calls getImageFile,
 * which polls until the image file can be fetched. cancelScan can run at any point: it sets the
 * shared stopRequested flag and the job state that every stage checks, then asks the device to
 * cancel through stopScanJob.
 */
package com.cymelia.xeroxmobilelink.scanmanager;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.cymelia.mobileprint.CameraPreviewException;
import com.cymelia.mobileprint.AsyncTaskBase;
import com.cymelia.mobileprint.DetailedException;
import com.cymelia.mobileprint.DeviceConnectionException;
import com.cymelia.mobileprint.FileFormat;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.ScanDiscoveryManager;
import com.cymelia.mobileprint.MobilePrintClient;
import com.cymelia.mobileprint.MobilePrintException;
import com.cymelia.mobileprint.PrintMediaSize;
import com.cymelia.mobileprint.SoapFaultException;
import com.cymelia.mobileprint.SoapWebClient;
import com.cymelia.xeroxmobilelink.eip.deviceinfo.DeviceInformation;
import com.cymelia.xeroxmobilelink.eip.deviceinfo.ModelClassifier.PrinterFamily;
import com.cymelia.xeroxmobilelink.scanmanager.ScanJob.JobState;
import com.cymelia.xeroxmobilelink.scanmanager.soap.SecurityParams;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.security.SecureRandom;

import javax.net.ssl.SSLHandshakeException;

public class ScanManager
{
    /**
     * Log tag used for every log call in this class except the one in cancelScan's background
     * task.
     */
    private static final String TAG = "a";
    /**
     * Shared source of randomness for fillRandomHex, which fills the message ids, timestamp ids
     * and nonces placed in SecurityParams.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Lazily created singleton; getInstance builds it once and returns it on every later call.
     */
    private static ScanManager instance;

    /**
     * Context given to the first getInstance call; runScan uses it to build MobilePrintClient, and
     * initiateScan uses it to look up fault message strings.
     */
    private Context context;
    /**
     * Shared stop flag. It is set by cancelScan and stopScanJob, cleared only at the start of
     * startScan, and read by checkNotStopped, runScan and the scan task's onFinish.
     */
    private boolean stopRequested = false;

    /**
     * The single job this manager tracks. startScan refuses a new job while this one is in any
     * state other than END or STOPPED_BY_USER, and cancelScan and stopScanJob act on it.
     */
    private ScanJob currentJob;
    /**
     * Replaced with a new client at the start of each runScan, so initiateScan and getImageFile
     * always talk through the client built for the current job.
     */
    private MobilePrintClient mobilePrintClient;

    private ScanManager(Context appContext)
    {
        context = appContext;
    }

    /**
     * Aborts a stage by throwing DetailedException when either stopRequested is set or currentJob
     * has been marked STOPPED_BY_USER. It checks both because stopScanJob sets both, while
     * cancelScan may have set only the flag.
     */
    private void checkNotStopped()
    {
        System.out.println("checkScanStopped : " + currentJob.getState().toString());

        if (stopRequested || currentJob.getState().equals(JobState.STOPPED_BY_USER))
        {
            throw new DetailedException("Scan Job Stopped by User");
        }
    }

    // Replaces every '?' in the template with a random hex digit.
    static String fillRandomHex(String v)
    {
        StringBuilder in = new StringBuilder(v);
        int i;
        while ((i = in.indexOf("?")) >= 0)
        {
            in.setCharAt(i, Character.forDigit(RANDOM.nextInt(16), 16));
        }

        return in.toString();
    }

    /**
     * Delegates to ScanDiscoveryManager, so the Created and Expires stamps use the same format as
     * discovery.
     */
    static String formatTimestamp(Date date)
    {
        return ScanDiscoveryManager.formatTimestamp(date);
    }

    /**
     * Loops until the image file is fetched or an error ends the loop. A CameraPreviewException
     * causes a 4-second wait and another try, with no limit on attempts. Any other exception is
     * logged and rethrown as DeviceConnectionException or DetailedException. checkNotStopped at
     * the top of each pass gives a cancel a way out of the wait.
     */
    private File getImageFile(boolean usingHttps, ScanJob scanJob, String scanDataPath)
    {
        File imageFileName = null;

        for (boolean retry = true; retry; )
        {
            try
            {
                // A cancel during the wait surfaces here. Its DetailedException is not matched by
                // the earlier catch types, so it reaches the DetailedException catch and is
                // rethrown unchanged.
                checkNotStopped();
                // The state is set on every attempt, so a caller watching the job sees
                // GETTING_IMAGE_FILE for the whole polling period.
                scanJob.setState(JobState.GETTING_IMAGE_FILE);
                // Reuses the SecurityParams that initiateScan stored on the job, so the fetch
                // carries the same message id and nonce as the scan request.
                imageFileName = mobilePrintClient.fetchImageFile(usingHttps, scanJob.getDeviceInformation(), scanJob.getDeviceAddress(), scanJob.getSecurityParams(), scanDataPath);
                retry = false;
            }
            catch (CameraPreviewException e)
            {
                try
                {
                    // Retry for the image file after 4 seconds.
                    Thread.sleep(4000);
                }
                catch (Exception e1)
                {
                    // An interrupted sleep is only logged, and the loop then tries again at once.
                    Log.e(TAG, "getImageFile: ", e1);
                }
            }
            catch (ConnectException | SocketTimeoutException | UnknownHostException e)
            {
                Log.e(TAG, "getImageFile:", e);
                // Connection, timeout and unknown-host errors all become one
                // DeviceConnectionException, so callers can tell a network failure apart from the
                // DetailedException cases.
                throw new DeviceConnectionException("The device is either offline or hostname is incorrect");
            }
            catch (MobilePrintException e)
            {
                Log.e(TAG, "getImageFile:", e);
                throw new DetailedException(e.getMessage());
            }
            catch (DetailedException e)
            {
                Log.e(TAG, "getImageFile:", e);
                throw e;
            }
            catch (SoapFaultException sfe)
            {
                Log.e(TAG, "getImageFile:", sfe);
                // A SOAP fault here gives only its fault string, unlike initiateScan, which maps
                // fault codes to localized title, details and action.
                throw new DetailedException(sfe.getFaultString());
            }
            catch (Exception e)
            {
                Log.e(TAG, "getImageFile:", e);
                throw new DetailedException(e.getMessage());
            }
        }

        return imageFileName;
    }

    /**
     * The context is used only when the instance is first created; later calls return the existing
     * instance and ignore the argument, so a null context is rejected only on the first call.
     */
    public static ScanManager getInstance(Context appContext)
    {
        if (instance == null)
        {
            if (appContext == null)
            {
                throw new NullPointerException("Unable to instantiate ScanManager, null context passed");
            }
            else
            {
                instance = new ScanManager(appContext);
            }
        }

        return instance;
    }

    // True if the fault code equals or contains the given pattern, ignoring case.
    private boolean isFaultMatch(String fp, String faultCode)
    {
        return faultCode.equalsIgnoreCase(fp) || faultCode.toUpperCase().contains(fp.toUpperCase());
    }

    /**
     * Builds the job ticket XML and the WS-Security parameters for the device family, stores both
     * on the job, and sends the scan request. It returns the job id from the device, and runScan
     * treats a null id as failure. Exceptions are turned into DeviceConnectionException or
     * DetailedException, and SOAP fault codes are matched to localized title, details and action
     * strings.
     */
    private String initiateScan(boolean usingHttps, ScanJob scanJob)
    {
        // Families outside the two lists below send this empty SecurityParams unchanged.
        SecurityParams securityParams = new SecurityParams();

        String jobTicket;
        // The listed families get toXml(false). All others, including CITARA, TUSCANY and a null
        // family, get toXml(true). By the time runScan calls this method, a null family has
        // already been replaced with GENERAL.
        if (scanJob.getDeviceInformation().getFamily() != null &&
                (scanJob.getDeviceInformation().getFamily() == PrinterFamily.SURGE
                        || scanJob.getDeviceInformation().getFamily() == PrinterFamily.MARISH
                        || scanJob.getDeviceInformation().getFamily() == PrinterFamily.SURFLINE
                        || scanJob.getDeviceInformation().getFamily() == PrinterFamily.SAMUDRA
                        || scanJob.getDeviceInformation().getFamily() == PrinterFamily.GENERAL
                        || scanJob.getDeviceInformation().getFamily() == PrinterFamily.PONGO
                        || scanJob.getDeviceInformation().getFamily() == PrinterFamily.TOMBOLO
                        || scanJob.getDeviceInformation().getFamily() == PrinterFamily.BOMBORA
                        || scanJob.getDeviceInformation().getFamily() == PrinterFamily.KAIMANA))
        {
            jobTicket = scanJob.getScanOptions().toXml(false);
        }
        else
        {
            jobTicket = scanJob.getScanOptions().toXml(true);
        }

        // The generated ticket XML is stored as the job name.
        scanJob.setJobName(jobTicket);

        // A cancel that arrives while the ticket is being built stops the job here, before any
        // network call.
        checkNotStopped();
        try
        {
            if (scanJob.getDeviceInformation().getFamily() != null)
            {
                if (scanJob.getDeviceInformation().getFamily() == PrinterFamily.CITARA)
                {
                    // CITARA gets the same fresh parameter set as the family list below. Created
                    // is now and Expires is one hour later, for example a request built at 10:00
                    // expires at 11:00.
                    securityParams = new SecurityParams();
                    Date now = new Date();

                    securityParams.setCreated(formatTimestamp(now));
                    securityParams.setExpires(formatTimestamp(new Date(now.getTime() + DateUtils.HOUR_IN_MILLIS)));
                    // Each '?' becomes one random hex digit, which gives ids in the 8-4-4-4-12
                    // digit UUID layout.
                    securityParams.setMessageId(fillRandomHex("urn:uuid:????????-????-????-????-????????????"));
                    securityParams.setTimestampId(fillRandomHex("Timestamp-????????-????-????-????-????????????"));
                    securityParams.setNonce(fillRandomHex("????-????-????-????"));
                }

                // This list is the ticket list above plus TUSCANY. A job from any of these
                // families gets a newly generated parameter set.
                if ((scanJob.getDeviceInformation().getFamily() == PrinterFamily.SURGE
                        || scanJob.getDeviceInformation().getFamily() == PrinterFamily.MARISH
                        || scanJob.getDeviceInformation().getFamily() == PrinterFamily.SURFLINE
                        || scanJob.getDeviceInformation().getFamily() == PrinterFamily.SAMUDRA
                        || scanJob.getDeviceInformation().getFamily() == PrinterFamily.GENERAL
                        || scanJob.getDeviceInformation().getFamily() == PrinterFamily.PONGO
                        || scanJob.getDeviceInformation().getFamily() == PrinterFamily.TOMBOLO
                        || scanJob.getDeviceInformation().getFamily() == PrinterFamily.BOMBORA
                        || scanJob.getDeviceInformation().getFamily() == PrinterFamily.KAIMANA
                        || scanJob.getDeviceInformation().getFamily() == PrinterFamily.TUSCANY))
                {
                    securityParams = new SecurityParams();
                    Date now = new Date();

                    securityParams.setCreated(formatTimestamp(now));
                    securityParams.setExpires(formatTimestamp(new Date(now.getTime() + DateUtils.HOUR_IN_MILLIS)));
                    securityParams.setMessageId(fillRandomHex("urn:uuid:????????-????-????-????-????????????"));
                    securityParams.setTimestampId(fillRandomHex("Timestamp-????????-????-????-????-????????????"));
                    securityParams.setNonce(fillRandomHex("????-????-????-????"));
                }
            }

            // The parameters are stored on the job before the request is sent, because
            // getImageFile reads them back from the job for the fetch call.
            scanJob.setSecurityParams(securityParams);
            scanJob.setState(JobState.INITIATING_SCAN);

            return mobilePrintClient.initiateScan(usingHttps,
                    scanJob.getDeviceInformation(), jobTicket, securityParams);
        }
        catch (ConnectException | SocketTimeoutException | UnknownHostException | SSLHandshakeException e)
        {
            // A handshake failure is reported as a certificate problem rather than as the device
            // being offline.
            if (e instanceof SSLHandshakeException)
            {
                Log.e(TAG, "initiateScan: ", e);
                throw new DeviceConnectionException("Invalid certificate");
            }

            Log.e(TAG, "initiateScan: ", e);

            throw new DeviceConnectionException("The device is either offline or hostname is incorrect");
        }
        catch (MobilePrintException e)
        {
            Log.e(TAG, "initiateScan:", e);
            throw new DetailedException(e.getMessage());
        }
        catch (DetailedException e)
        {
            Log.e(TAG, "initiateScan: ", e);
            throw e;
        }
        catch (SoapFaultException sfe)
        {
            // Branches are tried from top to bottom and the first match wins. Because matching is
            // by substring, the order of these checks decides which strings a code containing
            // several patterns receives.
            String error, details, action;
            if (isFaultMatch("OperationNotAllowedForRemoteClients", sfe.getFaultCode()))
            {
                error = context.getResources().getString(R.string.ML_remote_scan_not_allowed_title);
                details = context.getResources().getString(R.string.ML_remote_scan_not_allowed_details);
                action = context.getResources().getString(R.string.ML_remote_scan_not_allowed_solution);
            }
            else if (isFaultMatch("JobTicketInvalidXML", sfe.getFaultCode()))
            {
                error = context.getResources().getString(R.string.ML_ticket_invalid_title);
                details = context.getResources().getString(R.string.ML_ticket_invalid_details);
                action = context.getResources().getString(R.string.ML_ticket_invalid_solution);
            }
            else if (isFaultMatch("JobTicketValidationFailed", sfe.getFaultCode()))
            {
                error = context.getResources().getString(R.string.ML_ticket_validation_failed_title);
                details = context.getResources().getString(R.string.ML_ticket_validation_failed_details);
                action = context.getResources().getString(R.string.ML_ticket_validation_failed_solution);
            }
            else if (isFaultMatch("InvalidStateException", sfe.getFaultCode()))
            {
                error = context.getResources().getString(R.string.ML_invalid_state_title);
                details = context.getResources().getString(R.string.ML_invalid_state_details);
                action = context.getResources().getString(R.string.ML_invalid_state_solution);
            }
            else if (isFaultMatch("DeviceBusy", sfe.getFaultCode()))
            {
                error = context.getResources().getString(R.string.ML_device_busy_title);
                details = context.getResources().getString(R.string.ML_device_busy_details);
                action = context.getResources().getString(R.string.ML_device_busy_solution);
            }
            else if (isFaultMatch("InternalServerError", sfe.getFaultCode()))
            {
                error = context.getResources().getString(R.string.ML_internal_server_error_title);
                details = context.getResources().getString(R.string.ML_internal_server_error_details);
                action = context.getResources().getString(R.string.ML_internal_server_error_solution);
            }
            else if (isFaultMatch("TooManyEmailAddresses", sfe.getFaultCode()))
            {
                error = context.getResources().getString(R.string.ML_too_many_email_address_title);
                details = context.getResources().getString(R.string.ML_too_many_email_address_details);
                action = context.getResources().getString(R.string.ML_too_many_email_address_solution);
            }
            else if (isFaultMatch("InvalidEmailAddress", sfe.getFaultCode()))
            {
                error = context.getResources().getString(R.string.ML_invalid_email_address_title);
                details = context.getResources().getString(R.string.ML_invalid_email_address_details);
                action = context.getResources().getString(R.string.ML_invalid_email_address_solution);
            }
            else if (isFaultMatch("CouldNotSendEmail", sfe.getFaultCode()))
            {
                error = context.getResources().getString(R.string.ML_could_not_send_email_title);
                details = context.getResources().getString(R.string.ML_could_not_send_email_details);
                action = context.getResources().getString(R.string.ML_could_not_send_email_solution);
            }
            else if (isFaultMatch("EmailAddressDomainNotAllowed", sfe.getFaultCode()))
            {
                error = context.getResources().getString(R.string.ML_email_domain_not_allowed_title);
                details = context.getResources().getString(R.string.ML_email_domain_not_allowed_details);
                action = context.getResources().getString(R.string.ML_email_domain_not_allowed_solution);
            }
            else if (isFaultMatch("A parameter passed in the request does not validate against the schema", sfe.getFaultCode()))
            {
                error = context.getResources().getString(R.string.ML_email_domain_not_allowed_title);
                details = context.getResources().getString(R.string.ML_email_domain_not_allowed_details);
                action = context.getResources().getString(R.string.ML_email_domain_not_allowed_solution);
            }
            else if (isFaultMatch("IncorrectJobToken", sfe.getFaultCode()))
            {
                error = context.getResources().getString(R.string.ML_incorrect_job_token_title);
                details = context.getResources().getString(R.string.ML_incorrect_job_token_details);
                action = context.getResources().getString(R.string.ML_incorrect_job_token_solution);
            }
            else if (isFaultMatch("InvalidTemplate", sfe.getFaultCode()))
            {
                error = context.getResources().getString(R.string.ML_invalid_template_title);
                details = context.getResources().getString(R.string.ML_invalid_template_details);
                action = context.getResources().getString(R.string.ML_invalid_template_solution);
            }
            else if (isFaultMatch("JobCancelled", sfe.getFaultCode()))
            {
                error = context.getResources().getString(R.string.ML_job_cancelled_title);
                details = context.getResources().getString(R.string.ML_job_cancelled_details);
                action = context.getResources().getString(R.string.ML_job_cancelled_solution);
            }
            else if (isFaultMatch("NoSuchJob", sfe.getFaultCode()))
            {
                error = context.getResources().getString(R.string.ML_no_such_job_title);
                details = context.getResources().getString(R.string.ML_no_such_job_details);
                action = context.getResources().getString(R.string.ML_no_such_job_solution);
            }
            else if (isFaultMatch("NoSuchJobTemplate", sfe.getFaultCode()))
            {
                error = context.getResources().getString(R.string.ML_no_such_job_template_title);
                details = context.getResources().getString(R.string.ML_no_such_job_template_details);
                action = context.getResources().getString(R.string.ML_no_such_job_template_solution);
            }
            else if (isFaultMatch("ScannerJammed", sfe.getFaultCode()))
            {
                error = context.getResources().getString(R.string.ML_scanner_jammed_title);
                details = context.getResources().getString(R.string.ML_scanner_jammed_details);
                action = context.getResources().getString(R.string.ML_scanner_jammed_solution);
            }
            else if (isFaultMatch("InvalidTemplateName", sfe.getFaultCode()))
            {
                error = context.getResources().getString(R.string.ML_invalid_template_name_title);
                details = context.getResources().getString(R.string.ML_invalid_template_name_details);
                action = context.getResources().getString(R.string.ML_invalid_template_name_solution);
            }
            else if (isFaultMatch("ExternalProcessTimeoutExceeded", sfe.getFaultCode()))
            {
                error = context.getResources().getString(R.string.ML_external_process_timeout_exceeded_title);
                details = context.getResources().getString(R.string.ML_external_process_timeout_exceeded_details);
                action = context.getResources().getString(R.string.ML_external_process_timeout_exceeded_solution);
            }
            else if (isFaultMatch("ExternalProcessTimeoutDisabled", sfe.getFaultCode()))
            {
                error = context.getResources().getString(R.string.ML_external_process_timeout_disabled_title);
                details = context.getResources().getString(R.string.ML_external_process_timeout_disabled_details);
                action = context.getResources().getString(R.string.ML_external_process_timeout_disabled_solution);
            }
            else if (isFaultMatch("InvalidArgumentException", sfe.getFaultCode()))
            {
                error = context.getResources().getString(R.string.ML_invalid_argument_exception_title);
                details = context.getResources().getString(R.string.ML_invalid_argument_exception_details);
                action = context.getResources().getString(R.string.ML_invalid_argument_exception_solution);
            }
            else if (isFaultMatch("UnsupportedOption", sfe.getFaultCode()))
            {
                error = context.getResources().getString(R.string.ML_unsupported_option_title);
                details = context.getResources().getString(R.string.ML_unsupported_option_details);
                action = context.getResources().getString(R.string.ML_unsupported_option_solution);
            }
            else
            {
                error = sfe.getFaultCode();
                details = sfe.getFaultDetail();
                action = "";
            }

            Log.e(TAG, "initiateScan: SOAPFaultException", sfe);
            // The three-part DetailedException lets the listener show a title, an explanation and
            // a suggested action.
            throw new DetailedException(error, details, action);
        }
        catch (Exception e)
        {
            Log.e(TAG, "initiateScan: Exception", e);
            throw new DetailedException(e.getMessage());
        }
    }

    /**
     * Runs one scan from start to end: stop check, device setup, option adjustments, scan request,
     * image fetch. The job moves through GOT_DEVICE_INFO, INITIATING_SCAN, SCAN_INITIATED,
     * GETTING_IMAGE_FILE and END. Failures are thrown rather than returned, and startScan's task
     * passes them to the listener.
     */
    private ScanResult runScan(ScanJob scanJob, String scanDataPath)
    {
        // A cancel that arrives before any work is done marks the job and stops before a client is
        // built.
        if (stopRequested)
        {
            scanJob.setState(JobState.STOPPED_BY_USER);
            throw new DetailedException("Scan Job Stopped by User");
        }

        mobilePrintClient = new MobilePrintClient(this.context, scanJob);

        DeviceInformation deviceInformation = scanJob.getDeviceInformation();
        if (deviceInformation.getFamily() == null)
        {
            // A missing family falls back to GENERAL, which puts the job in the toXml(false)
            // ticket branch and the generated-SecurityParams branch of initiateScan.
            deviceInformation.setFamily(PrinterFamily.GENERAL);
        }
        // The job id is written into the device information as its address.
        deviceInformation.setAddress(scanJob.getJobId());

        scanJob.setDeviceInformation(deviceInformation);
        scanJob.setState(JobState.GOT_DEVICE_INFO);

        boolean usingHttps = deviceInformation.getLocation().equals("https://");

        // For CITARA, a PDFA1B request is sent as PDF instead.
        if (deviceInformation.getFamily() != null &&
                deviceInformation.getFamily() == PrinterFamily.CITARA &&
                scanJob.getScanOptions().getDocumentFormat() == FileFormat.PDFA1B)
        {
            scanJob.getScanOptions().setDocumentFormat(FileFormat.PDF);
        }

        // These adjustments change the job's scan options before initiateScan serializes them with
        // toXml, so they must stay ahead of that call to reach the ticket. For these families, A3
        // short-edge-feed becomes A4 short-edge-feed, and 11x17 short-edge-feed becomes 8.5x14.
        if (deviceInformation.getFamily() != null &&
                (deviceInformation.getFamily() == PrinterFamily.MAMBA_PLUS ||
                        deviceInformation.getFamily() == PrinterFamily.BAROLO ||
                        deviceInformation.getFamily() == PrinterFamily.CITARA ||
                        deviceInformation.getFamily() == PrinterFamily.SURGE ||
                        deviceInformation.getFamily() == PrinterFamily.TUSCANY ||
                        deviceInformation.getFamily() == PrinterFamily.BOMBORA ||
                        deviceInformation.getFamily() == PrinterFamily.KAIMANA ||
                        deviceInformation.getFamily() == PrinterFamily.TUSCANY))
        {
            if (scanJob.getScanOptions().getMediaSizeType() == PrintMediaSize.ISO_A3SEF)
            {
                scanJob.getScanOptions().setMediaSizeType(PrintMediaSize.ISO_A4SEF);
            }
            if (scanJob.getScanOptions().getMediaSizeType() == PrintMediaSize.NA_11x17SEF)
            {
                scanJob.getScanOptions().setMediaSizeType(PrintMediaSize.NA_8p5x14SEF);
            }
        }

        // For these families, A4 and letter short-edge-feed are switched to long-edge-feed.
        // TOMBOLO is in both this list and initiateScan's toXml(false) list.
        if (deviceInformation.getFamily() == PrinterFamily.TESLA_PLUS ||
                deviceInformation.getFamily() == PrinterFamily.LUMINANCE ||
                deviceInformation.getFamily() == PrinterFamily.JAVELIN ||
                deviceInformation.getFamily() == PrinterFamily.BRILINACE ||
                deviceInformation.getFamily() == PrinterFamily.SPYGLASS ||
                deviceInformation.getFamily() == PrinterFamily.SPYGLASS70 ||
                deviceInformation.getFamily() == PrinterFamily.TOMBOLO)
        {
            if (scanJob.getScanOptions().getMediaSizeType() == PrintMediaSize.ISO_A4SEF)
            {
                scanJob.getScanOptions().setMediaSizeType(PrintMediaSize.ISO_A4LEF);
            }
            else if (scanJob.getScanOptions().getMediaSizeType() == PrintMediaSize.NA_8p5x11SEF)
            {
                scanJob.getScanOptions().setMediaSizeType(PrintMediaSize.NA_8p5x11LEF);
            }
        }

        // Second stop check, taken after the local setup and before the request goes out to the
        // device.
        if (stopRequested)
        {
            scanJob.setState(JobState.STOPPED_BY_USER);
            throw new DetailedException("Scan Job Stopped by User");
        }

        String jobId = initiateScan(usingHttps, scanJob);
        // A null device job id ends the job in END with a descriptive error instead of going on to
        // fetch an image.
        if (jobId == null)
        {
            scanJob.setState(JobState.END);
            throw new DetailedException("Unable to execute Scan process. InitiateScanWithTicket SOAP Call Failed!");
        }
        scanJob.setState(JobState.SCAN_INITIATED);
        // The device-issued id is stored separately from the job's own id and is returned in
        // ScanResult.
        scanJob.setInitiatedJobId(jobId);

        // Third stop check, taken before image polling starts; after this point, checkNotStopped
        // inside getImageFile takes over.
        if (stopRequested)
        {
            currentJob.setState(JobState.STOPPED_BY_USER);
            throw new DetailedException("Scan Job Stopped by User");
        }
        File imageFileName = getImageFile(usingHttps, scanJob, scanDataPath);
        scanJob.setState(JobState.END);
        return new ScanResult(jobId, imageFileName);
    }

    /**
     * Marks the current job STOPPED_BY_USER and sets the flag before any network call, so the
     * running scan stops at its next check even if the device cancel fails. Without a device
     * address it reports success with no request. Otherwise it sends a WorkflowScanning cancel by
     * JobId and returns that call's result.
     */
    private boolean stopScanJob()
    {
        boolean isStopped;

        currentJob.setState(JobState.STOPPED_BY_USER);
        stopRequested = true;

        if (currentJob.getDeviceAddress() == null)
        {
            isStopped = true;
        }
        else
        {
            boolean usingHttps = false;

            // Unlike runScan, this step checks for missing device information or location and
            // falls back to HTTP.
            if (currentJob.getDeviceInformation() != null && currentJob.getDeviceInformation().getLocation() != null)
            {
                usingHttps = currentJob.getDeviceInformation().getLocation().equals("https://");
            }
            isStopped = new SoapWebClient().cancelJob(currentJob.getJobId(), "JobId",
                    currentJob.getDeviceAddress(), "WorkflowScanning", usingHttps);
        }

        return isStopped;
    }

    public boolean isStopped()
    {
        return this.stopRequested;
    }

    /**
     * Starts a scan unless another job is still active. The stop flag is cleared first, so a
     * cancel left over from an earlier job does not abort this one. A busy manager reports failure
     * to the listener right away and leaves currentJob unchanged; otherwise the new job becomes
     * currentJob and runScan runs inside an AsyncTaskBase.
     */
    public void startScan(final ScanJob job,
                          final ScanStatusListener listener, final String scanDataPath)
    {
        Log.i(TAG, "Starting scan with EIP");
        this.stopRequested = false;

        if (listener == null)
        {
            throw new NullPointerException("scanStatusListener is null");
        }

        System.out.println("scanJob -> state : " + (currentJob == null));
        // Only END and STOPPED_BY_USER count as idle, so a job that stopped in any other state
        // keeps the manager busy.
        if (currentJob != null)
        {
            if ((!(currentJob.getState().equals(JobState.END))) && (!currentJob.getState()
                    .equals(JobState.STOPPED_BY_USER)))
            {
                // The rejected job, not the running one, is marked END.
                job.setState(JobState.END);

                listener.onScanFailed(new DetailedException("App Scanner Busy",
                        "Current Version of Scan Manager support only one scan at a time.",
                        "Try after current scan process is finished"));
                return;
            }
        }
        // currentJob must be set before the task runs, because checkNotStopped, cancelScan and
        // stopScanJob all read it.
        currentJob = job;

        new AsyncTaskBase(){
            @Override
            protected ScanResult doRun(Object... params)
            {
                // On failure the exception goes to onScanFailed here and doRun returns null, so
                // onFinish, which acts only on a non-null result, does not report the job again.
                ScanResult result = null;
                try
                {
                    result = runScan(job, scanDataPath);
                }
                catch (Exception e)
                {
                    Log.e(TAG, "startScanProcessOnW:  doInBackground: ", e);
                    job.setState(JobState.END);
                    listener.onScanFailed(e);
                }

                return result;
            }

            @Override
            protected void onFinish(Object finished)
            {
                ScanResult result = (ScanResult) finished;
                super.onFinish(result);
                if (result != null)
                {
                    // A cancel that lands after the image was fetched still wins: the caller gets
                    // onScanFailed instead of the file.
                    if (stopRequested)
                    {
                        job.setState(JobState.STOPPED_BY_USER);
                        listener.onScanFailed(new DetailedException("Scan Job Stopped by User"));
                    }
                    else
                    {
                        listener.onScanCompleted(result.getJobId(), result.getFile());
                    }
                }
            }
        }.executeOnExecutor();
    }

    /**
     * Sets the stop flag at once, even when there is nothing to cancel. With no active job, or one
     * already at END or STOPPED_BY_USER, it reports false at once. Otherwise it runs stopScanJob
     * in an AsyncTaskBase and passes the outcome to onCancelCompleted.
     */
    public void cancelScan(final ScanCancelListener listener)
    {
        stopRequested = true;
        if (listener == null)
        {
            throw new NullPointerException("scanCancelListener is null");
        }
        if (currentJob == null || currentJob.getState().equals(JobState.END) || currentJob.getState()
                .equals(JobState.STOPPED_BY_USER))
        {
            listener.onCancelCompleted(false);
            return;
        }

        // The device cancel runs inside the task; an exception from it is passed to onCancelFailed
        // and turned into a false result.
        new AsyncTaskBase()
        {
            @Override
            protected Boolean doRun(Object... params)
            {
                try
                {
                    return stopScanJob();
                }
                catch (Exception e)
                {
                    Log.e("SCAN_MGR", "stopScanProcessOnWT:", e);
                    listener.onCancelFailed(e);
                    return false;
                }
            }

            @Override
            protected void onFinish(Object aBoolean)
            {
                super.onFinish(aBoolean);
                listener.onCancelCompleted((Boolean) aBoolean);
            }
        }.executeOnExecutor();
    }

    /**
     * Callback for startScan. A busy-manager rejection and a stop raised inside runScan arrive
     * through onScanFailed, as do a stop after the image was fetched and every runScan error.
     */
    public interface ScanStatusListener
    {
        /**
         * jobId is the id returned by the device's scan request, and file is the image fetched by
         * getImageFile.
         */
        void onScanCompleted(String jobId, File file);

        void onScanFailed(Exception exception);
    }

    /**
     * Callback for cancelScan; onCancelCompleted carries false when there was no active job to
     * cancel or the cancel task returned false.
     */
    public interface ScanCancelListener
    {
        void onCancelCompleted(boolean isSuccess);

        void onCancelFailed(Exception exception);
    }

    /**
     * Carries the device job id and the fetched file from runScan to the scan task's onFinish,
     * which unpacks both for onScanCompleted.
     */
    private class ScanResult
    {
        private String jobId;
        private File file;

        ScanResult(String jobId, File file)
        {
            this.jobId = jobId;
            this.file = file;
        }

        public String getJobId()
        {
            return jobId;
        }

        public File getFile()
        {
            return file;
        }
    }
}
