/*
 * Drives an eSCL scan from a Context and JobSettings. It builds a ScanRequest outline when none is
 * given, turns it into ScanSettings, checks the scanner status, starts a job and downloads the
 * resulting documents as files. All calls share one lazily created EsclClient. A volatile
 * cancelled flag, set by cancelScan, is checked between the network steps and stays set until
 * clearCancelled runs. Feeder jobs in JPEG download page after page until the scanner answers not
 * found; every other job downloads a single document.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EsclScanManager
{
    /**
     * Written by cancelScan and read by scan between steps; volatile makes the write visible
     * across threads.
     */
    private volatile boolean cancelled = false;
    /**
     * Created on first use by checkConnection, connect, isAdfLoaded or scan. cancelScan closes it
     * but keeps the reference.
     */
    private EsclClient client = null;

    public EsclScanManager()
    {
    }

    /**
     * Reports connectivity as the boolean result of the client's cancelJob on printerUrl; client
     * exceptions propagate.
     */
    public boolean checkConnection(String printerUrl) throws Exception
    {
        if (client == null) client = new EsclClient();
        return client.cancelJob(printerUrl);
    }

    /**
     * Returns the capabilities the shared client fetches; exceptions from the client reach the
     * caller.
     */
    public CapabilitiesEvent connect(Context context, String rmUrl, boolean useHttps, boolean trustAllCerts) throws Exception
    {
        if (client == null) client = new EsclClient();
        return client.getCapabilities(context, rmUrl, useHttps, trustAllCerts);
    }

    /**
     * Falls back to the buildScanSettings default when no outline is passed, then lets
     * ScanSettingsFactory combine the outline with jobSet.
     */
    public ScanSettings createScanRequest(Context context, JobSettings jobSet, ScanRequest outline)
    {
        if (outline == null) outline = buildScanSettings(context, jobSet);

        return ScanSettingsFactory.create(jobSet, outline);
    }

    public boolean isAdfLoaded(String printerUrl, boolean useHttps) throws Exception
    {
        if (client == null) client = new EsclClient();
        DeviceRecord status = client.getScannerStatus(printerUrl, useHttps);

        // Only these two device name values count as loaded; any other value gives false.
        return status.getDeviceName().equals("ScannerAdfLoaded") || status.getDeviceName().equals("ScannerAdfProcessing");
    }

    public boolean isCancelled()
    {
        return cancelled;
    }
    public void clearCancelled()
    {
        cancelled = false;
    }

    /**
     * Either returns at least one file or throws. Before the job starts it fails with paper not
     * loaded, printer busy or stopped by user. After the downloads, cancellation gives stopped by
     * user and an empty list gives communication error. jobListener must be non-null.
     */
    public List<File> scan(String printerUrl, Context context, JobSettings jobSettings, ScanRequest outline, boolean useHttps, String name, ScanLocationListener jobListener, CompletionListener progressListener) throws Exception
    {
        Log.i("EsclScanManager", "Starting scan with ESCL");
        List<File> files = new ArrayList<File>();

        // Building the outline here lets its input source be checked below, and createScanRequest
        // then reuses it instead of building another.
        if (outline == null) outline = buildScanSettings(context, jobSettings);
        ScanSettings scanSettings = createScanRequest(context, jobSettings, outline);
        Log.i("EsclScanManager", "completed the ESCL scan settings");
        if (client == null) client = new EsclClient();
        // Check Scanner Status
        DeviceRecord status = client.getScannerStatus(printerUrl,useHttps);
        Log.i("EsclScanManager", "ScannerStatus call Success");
        // Only ScannerAdfLoaded passes, so a feeder reporting ScannerAdfProcessing is rejected
        // here, unlike in isAdfLoaded.
        if (outline.getInputSource().equals(ScanSource.Feeder.toString()) && !status.getDeviceName().equals("ScannerAdfLoaded"))
        {
            throw new Exception("paper not loaded");
        }

        if (cancelled)
        {
            Log.i("EsclScanManager", "User cancelled scan");
            throw new Exception("stopped by user");
        }
        // The device id carries the scanner state, and any value other than Idle stops the scan
        // before a job is created.
        if (!status.getDeviceId().equals("Idle"))
        {
            files.clear();
            throw new Exception("printer busy");
        }
        else
        {
            Log.i("EsclScanManager", "Scanner in idle state");
        }

        // Begin ScanJob
        if (cancelled) throw new Exception("stopped by user");
        // Cancellation is checked right before the job starts, and checked again once
        // startScan returns.
        String jobLocation = client.startScan(printerUrl, useHttps, scanSettings);

        if (cancelled) throw new Exception("stopped by user");
        // A null location means startScan gave no job URL, so no download can be attempted.
        if (jobLocation == null)
        {
            files.clear();
            throw new Exception("communication error");
        }
        Log.i("EsclScanManager", "ScanJob location received");

        // The location is passed out before any download begins.
        jobListener.onScanJobLocation(jobLocation);

        // Scan until all pages downloaded, 404 received, cancelled, or error
        if (scanSettings.getInputSource().equalsIgnoreCase(ScanSource.Feeder.toString()) && scanSettings.getDocumentFormat().equalsIgnoreCase("image/jpeg"))
        {
            // successful turns false when the client returns no file, which ends the loop while
            // keeping the pages already collected.
            boolean successful = true;
            while (successful && !cancelled)
            {
                try
                {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                    String timestamp = format.format(new Date());
                    String outputName = "image_" + timestamp + ".jpg";

                    // Every iteration requests the same NextDocument URL under the job location.
                    File imageFile = client.downloadScan(this,printerUrl, jobLocation + "/NextDocument", context, outputName, progressListener);

                    if (!cancelled)
                    {
                        if (imageFile == null)
                        {
                            successful = false;
                            continue;
                        }

                        files.add(imageFile);
                    }
                    else
                    {
                        files.clear();
                    }
                }
                catch (Exception e)
                {
                    String msg = e.getMessage();

                    // A 404 after at least one downloaded page ends the download normally
                    if (successful && "not found".equalsIgnoreCase(msg) && files.size() >= 1)
                    {
                        // Returns only when at least one page arrived before the not-found
                        // message. Any other exception, or not found on the first page, clears the
                        // files and is rethrown as a plain Exception with the same message.
                        return files;
                    }

                    files.clear();
                    throw new Exception(msg);
                }
            }

            if (cancelled && files.size() > 0) files.clear();
        }
        else
        {
            try
            {
                SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                String timestamp = format.format(new Date());
                // Download scanned image
                String filename = (name == null) ? timestamp : name;
                // PDF output is named after name, or after the timestamp when name is null, so
                // "receipt" gives receipt.pdf. Any other format is saved as image_<timestamp>.jpg,
                // whatever name holds.
                String outputName = scanSettings.getDocumentFormat().equalsIgnoreCase("application/pdf") ? filename + ".pdf" : "image_" + timestamp + ".jpg";
                File f = client.downloadScan(this,printerUrl, jobLocation + "/NextDocument", context, outputName, progressListener);

                // A cancellation or a null download leaves files empty, and the final checks turn
                // that into stopped by user or communication error.
                if (cancelled)
                {
                    files.clear();
                }
                else if (f == null)
                {
                    files.clear();
                }
                else
                {
                    files.add(f);
                }
            }
            catch (Exception e)
            {
                files.clear();
                Log.e("EsclScanManager", "Scan Exception: " + e.getMessage() + ". User Cancelled: " + isCancelled());
                // An exception raised while cancelled is swallowed here; the cancelled check below
                // then reports stopped by user instead.
                if (!isCancelled()) throw e;
            }
        }

        // Cancellation is tested before emptiness, so a cancelled scan reports stopped by user
        // even with no files.
        if (cancelled) throw new Exception("stopped by user");
        else if (files.isEmpty()) throw new Exception("communication error");
        else return files;
    }

    public void cancelScan()
    {
        // The flag is set first and then the shared client is closed; a failure to close is only
        // logged and leaves the flag set.
        cancelled = true;
        try
        {
            if (client != null) client.close();
        }
        catch (Exception e)
        {
            Log.i("EsclScanManager", "Failed to cancel active call - " + e.getMessage());
        }
    }

    public interface ScanListener
    {
        void onScanStatus(String jobLocation);
        void onScanComplete(boolean success, List files);
    }

    public interface ScanLocationListener
    {
       void onScanJobLocation(String jobLocation);
    }

    /******************************************************************************************************************
     *
     * Private Methods
     *
     *****************************************************************************************************************/
    private ScanRequest buildScanSettings(Context context, JobSettings jobSettings)
    {
        // Derives a default outline from the first setting profile. A non-null sort order selects
        // its profile and the platen; otherwise the filter's profile and the feeder are used. Each
        // option prefers a fixed default and falls back to the profile's first value: colour modes
        // [Grayscale8, BlackAndWhite1] without RGB24 yield Grayscale8. Resolution is the first
        // item of the first resolution entry. These lists must be non-empty, or get(0) throws.
        ScanRequest request = new ScanRequest();
        SettingProfile group;

        // Scan Source
        if (jobSettings.getSortOrder() != null)
        {
            group = (SettingProfile) jobSettings.getSortOrder().getInputCaps().getSettingProfiles().get(0);
            request.setInputSource(ScanSource.Platen.toString());
        }
        else
        {
            group = (SettingProfile) jobSettings.getFilter().getInputCaps().getSettingProfiles().get(0);
            request.setInputSource(ScanSource.Feeder.toString());
        }

        // Resolution
        request.setResolution((DiscreteResolution) ((ItemHolder) group.getSupportedResolutions().get(0)).getItems().get(0));

        // Scan Mode
        if (group.getSupportedIntents() != null && group.getSupportedIntents().size() > 0)
        {
            // TextAndPhoto is used when it is listed, or when the profile lists no intents at all.
            String defaultScanMode = "TextAndPhoto";
            if (!group.getSupportedIntents().contains(defaultScanMode))
                defaultScanMode = (String) group.getSupportedIntents().get(0);

            request.setIntent(defaultScanMode);
        }
        else
        {
            request.setIntent("TextAndPhoto");
        }

        // ColorMode
        String colorMode = "RGB24";
        if (!group.getColorModes().contains(colorMode))
            colorMode = (String) group.getColorModes().get(0);
        request.setColorMode(colorMode);

        // Format
        String format = "application/pdf";
        if (!group.getDocumentFormats().contains(format))
            format = (String) group.getDocumentFormats().get(0);
        request.setDocumentFormat(format);

        // Size
        request.setMediaSize(MediaSize.createA4(context));

        // PdfOptions
        request.setPdfOptions(false);

        return request;
    }
}
