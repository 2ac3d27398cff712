/*
 * Abstract base for screens that show one printed job. It reads a PrintedJob from the printed_job
 * intent extra, fills the job cell with its name, icon, date and status, and finds the device
 * views. The device cell starts hidden. Each subclass fetches printer data in getPrinterDetails
 * and can reveal the cell with showDeviceDetails. isDestroyed is set on destruction for subclasses
 * to check before updating views.
 */
package com.cymelia.mobileprint;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymelia.mobileprint.models.jobs.PrintedJob;

import controls.JobCell;

public abstract class JobDetailsActivity extends BaseActivity {
    /**
     * Instance field, so at runtime it holds the simple name of the concrete subclass.
     */
    public String TAG = getClass().getSimpleName();

    protected PrintedJob printedJob;

    protected ImageView deviceIcon;
    protected TextView deviceName;
    protected TextView deviceModel;
    protected TextView locationTitle;
    protected TextView location1;
    protected TextView location2;

    protected JobCell jobInfo;
    protected View deviceDetailsCell;
    protected boolean isDestroyed;

    @Override
    protected int getChildLayout() {
        return R.layout.private_job_details;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {

        super.onMAMCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.SDE_JOB_DETAILS);
        }

        Intent intent = getIntent();

        // The intent must carry a PrintedJob under this key, since processJobDetails reads it at
        // once.
        printedJob = (PrintedJob) intent.getSerializableExtra("printed_job");

        jobInfo = findViewById(R.id.job_information);
        deviceDetailsCell = findViewById(R.id.device_details_cell);
        // Hidden before the abstract hook runs, so the cell shows only if a subclass calls
        // showDeviceDetails.
        hideDeviceDetails();
        deviceIcon = findViewById(R.id.mfd_default_iv);
        deviceName = findViewById(R.id.mdf_name_tv);
        deviceModel = findViewById(R.id.mdf_description1_tv);
        locationTitle = findViewById(R.id.address_title);
        location1 = findViewById(R.id.printerAddress1);
        location2 = findViewById(R.id.printerAddress2);

        // Setup the page.
        processJobDetails();
        // Runs last, after every device view has been looked up, so the subclass can fill them.
        getPrinterDetails();
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();
        isDestroyed = true;
    }

    private void processJobDetails() {
        jobInfo.setName(printedJob.getName());
        jobInfo.setIcon(printedJob.getFileType());
        jobInfo.setSubmissionDate(AppUtils.formatDate(printedJob.getSubmissionDate()));
        jobInfo.setStatusString(getStatusString(printedJob.getStatus()));
    }

    protected abstract void getPrinterDetails();

    /**
     * Maps numeric status codes to display strings: 1111 gives the completed text and 1120 the
     * printer-not-responding text. A non-numeric code such as "done" is logged and returned as
     * given. Any other number, such as 1113, yields null.
     */
    protected String getStatusString(final String statusCode) {
        try {
            final int status = Integer.parseInt(statusCode);

            switch (status) {
                case 1109:
                    return getString(R.string.SDE_PENDING);
                case 1111:
                    return getString(R.string.SDE_COMPLETED);
                case 1112:
                    return getString(R.string.SDE_CANCELLED);
                case 1110:
                    return getString(R.string.SDE_PROCESSING);
                case 1108:
                    return getString(R.string.SDE_FAILED);
                case 1114:
                case 1120:
                case 1121:
                case 1122:
                    return getString(R.string.SDE_PRINTER_NOT_RESPONDING);
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "getStatusString: ", e);
            return statusCode;
        }
        return null;
    }

    protected void showDeviceDetails() {
        deviceDetailsCell.setVisibility(View.VISIBLE);
    }

    protected void hideDeviceDetails() {
        deviceDetailsCell.setVisibility(View.GONE);
    }

    @Override
    @Deprecated
    public void onMAMCompanyPortalRequired(String upn) {
        CompanyPortalHelper.requireCompanyPortal(this, upn);
    }

    @Override
    public void onMAMCompanyPortalRequired(String upn, String resourceId) {
        CompanyPortalHelper.requireCompanyPortal(this, upn, resourceId);
    }
}
