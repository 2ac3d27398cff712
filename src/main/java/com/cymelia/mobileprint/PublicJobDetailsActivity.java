/*
 * Shows a public print job and the site where it can be picked up. onMAMCreate reads the job id
 * and an optional site id from the intent, fetches the site at once when a site id is present, and
 * always fetches the job. When the job arrives and no site request was made, the site is fetched
 * by the job's job name, and then the job fields are shown. Site details enable the directions and
 * phone buttons, whose clicks read the stored siteDetails.
 */
package com.cymelia.mobileprint;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.microsoft.intune.mam.client.widget.MAMTextView;

import controls.JobCell;
import controls.SettingsCell;

import java.text.DateFormat;
import java.util.List;

public class PublicJobDetailsActivity extends BaseActivity implements
		PublicJobDetailsListener, SiteListener, View.OnClickListener {

	private final static int PHONE = 0x04;
	private boolean destroyed;
	private PublicJobDetails jobDetails;
	private JobCell jobInfo;
	private boolean siteDetailsFetched;
	private SiteHelper siteHelper;

	private PublicPrintSiteDevice siteDetails;

	private TextView directionsIcon;
	private TextView phoneIcon;
	private TextView siteName;

	private void retrieveJobDetails(String jobKey) {
		PrintJobManager.create(application).getJobById(jobKey, this);
	}

	private void retrieveSiteDetails(final String siteName) {
		// The second argument is the string "false".
		SiteService.getInstance(application).getSiteDetails(siteName, false + "",
				this);
	}

	private void showJobDetails(final PublicJobDetails job) {
		// Setting up the job cell information
		final String jobNameString = job.getDocumentName();
		final String icon = AppUtils.getFileIcon(jobNameString);

		jobInfo.setIcon(icon);
		jobInfo.setName(jobNameString);
		jobInfo.setSubmissionDate(job.getSubmittedDate());
		jobInfo.setExpirationDate(job.getExpiryDate());
		jobInfo.setStatusString(job.getStatus());

		final List jobIntents = job.getPages();
		final LinearLayout optionsLayout = (LinearLayout) findViewById(R.id.print_options);
		// With no pages, the options section is hidden.
		if (jobIntents != null && !jobIntents.isEmpty()) {

			findViewById(R.id.print_options_title).setVisibility(View.VISIBLE);

			for (final Object option : jobIntents) {
				MAMTextView optionTextView = new MAMTextView(this);
			}
			optionsLayout.invalidate();
		} else {
			// Remove the print options since there are none
			optionsLayout.setVisibility(View.GONE);
		}

		// Special Instruction
		if (job.getQueueName() != null && job.getQueueName().length() != 0) {
			findViewById(R.id.special_instruct).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.special_instruct_content))
					.setText(job.getQueueName());
		}

		// Ready for pick up
		if (job.getExpiryDate() != null) {

			// Getting locale date + time string
			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
			String expiryDate = df.format(job.getExpiryDate());

			findViewById(R.id.pick_up_ready).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.pick_up_ready_content))
					.setText(expiryDate);
		}

		// Confirmation code
		final String code = job.getConfirmationCode();
		final TextView codeView = (TextView) findViewById(R.id.confirmation_code);
		codeView.setText(code);

		final TextView infoView = (TextView) findViewById(R.id.provider_information);
		final String info = job.getStatusMessage();
		// A null or empty status message hides the provider view.
		if (TextUtils.isEmpty(info)) {
			infoView.setVisibility(View.GONE);
		} else {
			infoView.setText(info);
		}

		// Rebuilds the options menu now that job details exist.
		invalidateOptionsMenu();
	}

	private void showSiteDetails(final PublicPrintSiteDevice publicPrintSiteDevice) {
		siteName = (TextView) findViewById(R.id.siteName);
		siteName.setText(publicPrintSiteDevice.getSiteInfo().getName());

		((TextView) findViewById(R.id.siteAddress)).setText(publicPrintSiteDevice.getSiteInfo().getModel());
		((TextView) findViewById(R.id.siteTown)).setText(publicPrintSiteDevice.getSiteInfo().formatAddress());

		// Each button is shown and wired to onClick only when its data is valid; otherwise it
		// keeps its layout visibility.
		if (AppUtils.hasValidLocation(
				publicPrintSiteDevice.getSiteInfo().getLatitude(),
				publicPrintSiteDevice.getSiteInfo().getLongitude())) {
			directionsIcon.setVisibility(View.VISIBLE);
			directionsIcon.setOnClickListener(this);
		}
		if (AppUtils.isValidPhoneNumber(publicPrintSiteDevice.getPhoneNumber())) {
			phoneIcon.setVisibility(View.VISIBLE);
			phoneIcon.setOnClickListener(this);
		}
	}
	
	@Override
	protected int getChildLayout() {
		return R.layout.public_details;
	}

	@Override
	public void onCallFailed(CallError callError) {
		// Shared by job and site failures; clears the site name if it was already shown.
		onAppProgressStop();
		ErrorDialogHelper.showError(this, callError);
		if (siteName != null) {
			siteName.setText("");
		}
	}

	@SuppressLint("MissingPermission")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.directions) {
			// Refreshes the current position before reading it as the start of the route.
			siteHelper.refreshLocation();
			Intent intent = AppUtils.buildDirectionsIntent(
					siteHelper.getLatitude(), siteHelper.getLongitude(),
					siteDetails.getSiteInfo().getLatitude(),
					siteDetails.getSiteInfo().getLongitude());
			startActivity(intent);
		} else if (v.getId() == R.id.phoneSite) {
			AppUtils2.dialPhone(this, siteDetails.getPhoneNumber());
		}
	}

	@Deprecated
	@Override
	public void onMAMCompanyPortalRequired(String activationUrl) {
		CompanyPortalHelper.handleCompanyPortalRequired(this, activationUrl);
	}

	@Override
	public void onMAMCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onMAMCreate(savedInstanceState);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.SDE_JOB_DETAILS);
		}

		final String jobKey = getIntent().getStringExtra(
				"public_details_id");
		final String siteKey = getIntent().getStringExtra("public_site_id");

		// Setup Details Cell
		final SettingsCell documentInformation = ((SettingsCell) findViewById(R.id.job_information_title));
		documentInformation.setContentVisible(View.GONE);
		jobInfo = ((JobCell) findViewById(R.id.job_information));

		// Release code cell
		final SettingsCell releaseCode = ((SettingsCell) findViewById(R.id.release_code_title));
		releaseCode.setContentVisible(View.GONE);

		siteHelper = new SiteHelper(this);

		// Site cell
		((TextView) findViewById(R.id.address_title))
				.setText(R.string.SDE_LOCATION);
		directionsIcon = (TextView) findViewById(R.id.directions);
		phoneIcon = (TextView) findViewById(R.id.phoneSite);

		if (siteKey != null) {
			// Marks the site as requested, so onPublicJobDetailsRetrieved does not fetch it again.
			siteDetailsFetched = true;
			retrieveSiteDetails(siteKey);
		}
		// The job is fetched in either case, and its result may arrive before or after the site's.
		retrieveJobDetails(jobKey);
		
		AppContainer
				.getInstance()
				.getAnalytics()
				.trackScreen("screen_public_job_details_page",
						PublicJobDetailsActivity.class.getSimpleName());
	}

	@Override
	public void onMAMDestroy() {
		super.onMAMDestroy();
		destroyed = true;
	}

	@Override
	public void onMAMResume() {
		super.onMAMResume();
	}

	@Override
	public void onPublicJobDetailsRetrieved(PublicJobDetails jobDetails) {
		// Progress stops even when the activity is destroyed; only the UI work is skipped.
		onAppProgressStop();
		if (!destroyed) {
			this.jobDetails = jobDetails;

			// if the site is not already being fetched
			if (!siteDetailsFetched) {
				retrieveSiteDetails(jobDetails.getJobName());
			}

			showJobDetails(jobDetails);
		}
	}

	@Override
	public void onSiteDetailsRetrieved(PublicPrintSiteDevice siteDetails) {
		this.siteDetails = siteDetails;
		// Kept in the field because onClick reads the coordinates and phone number from it.
		showSiteDetails(siteDetails);
	}

	@Override
	public void onTaskFinish() {
		onAppProgressStop();
	}

	@Override
	public void onTaskStart() {
		onAppProgressStart();
	}
	
	@Override
	public void onMAMCompanyPortalRequired(String userId, String activationUrl) {
		CompanyPortalHelper.handleCompanyPortalRequired(this, userId, activationUrl);
	}
}
