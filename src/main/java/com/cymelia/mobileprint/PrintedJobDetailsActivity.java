/*
 * Shows where an already printed job was printed. getPrinterDetails asks a PrinterCacheManager to
 * search printers by the job's device name, with this activity as the callback. Both the
 * cached-result path and the callback path display the first Device returned. Progress is tied to
 * onTaskStart and onTaskFinish, and the callback and failure paths skip UI work once the activity
 * is destroyed.
 */
package com.cymelia.mobileprint;

import android.view.View;

import com.cymelia.mobileprint.models.devices.Device;

import java.util.List;

public class PrintedJobDetailsActivity extends JobDetailsActivity
		implements CachedPrintersCallback {

	/**
	 * Fills the device panel only for a non-null device, but the screen is tracked for analytics
	 * either way.
	 */
	private void showDeviceInfo(Device device) {
		if (device != null) {
			showDeviceDetails();
			deviceIcon.setImageResource(AppUtils2.getFavoriteDeviceIcon(device));
			deviceName.setText(device.getDeviceName());
			deviceModel.setText(device.getModelName());
			locationTitle.setVisibility(View.VISIBLE);
			location1.setText(device.getStreetAddress1());
			// City, state and postal code must be non-null because each is trimmed; for example "
			// Lyon ", "ARA" and "69001" give "Lyon, ARA 69001".
			location2.setText(String.format("%s, %s %s", 
					device.getCity().trim(),
					device.getStateProvince().trim(),
					device.getPostalCode().trim()));
		}
		
		AppContainer.getInstance().getAnalytics()
				.trackScreen("screen_workplace_print_job_page",
						PrintedJobDetailsActivity.class.getSimpleName());
	}

	@Override
	protected void getPrinterDetails() {
		new PrinterCacheManager(application.getRestService(),
				AppContainer.getInstance().getCacheDbHelper())
				.searchPrinters(printedJob.getDeviceName(), this);
	}
	
	public void onPrintersRetrieved(List<Device> printers) { }
	
	@Override
	public void onCachedPrintersRetrieved(Object result) {
		List<Device> printers = (List<Device>) result;
		if (printers != null && printers.size() > 0) {
			showDeviceInfo(printers.get(0));
		}
	}

	@Override
	public void onCallback(Object result) {
		List<Device> printers = (List<Device>) result;
		if (!isDestroyed) {
			if (printers != null && printers.size() > 0) {
				showDeviceInfo(printers.get(0));
			}
		}
		// Runs even after destruction or an empty result, so the progress indicator always stops.
		onTaskFinish();
	}

	@Override
	public void onCallFailed(CallError callError) {
		if (!isDestroyed) {
			// error dialog
			ErrorDialogHelper.showError(this, callError);
		}
		onTaskFinish();
	}

	@Deprecated
	@Override
	public void onMAMCompanyPortalRequired(String activationUrl) {
		CompanyPortalHelper.handleCompanyPortalRequired(this, activationUrl);
	}
	
	@Override
	public void onTaskStart() {
		onAppProgressStart();
	}

	@Override
	public void onTaskFinish() {
		onAppProgressStop();
	}
	
	@Override
	public void onMAMCompanyPortalRequired(String userId, String activationUrl) {
		CompanyPortalHelper.handleCompanyPortalRequired(this, userId, activationUrl);
	}
}
