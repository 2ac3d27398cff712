/*
 * Shows one printer passed in the intent's "device" extra. onMAMCreate calls initContent, which
 * fills the printer cell, capability, info and location rows and the contact icon, then starts two
 * PrinterCacheManager requests: one for live status and one for the full printer record. Both
 * requests share requestCount through taskStart and taskFinish, so the progress indicator stops
 * only when every started request has finished. The options menu toggles favorite status and opens
 * the site map, and in select mode favoriting also returns the device to the caller. Adding or
 * removing a contact goes through a confirm dialog once contact permissions are granted.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelia.mobileprint.models.devices.Device;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;

import controls.PrinterStatusUI;
import controls.SiteCell;
import controls.TitleDetail;

/**
 * 
 * Provides details of a given printer
 * 
 */
public final class PrinterDetailsActivity extends BaseActivity implements
		ContactsDialog.ContactsDialogListener, PrinterRetrievedListener, DeviceCallListener {

	private static final String TAG = PrinterDetailsActivity.class
			.getSimpleName();

	/**
	 * Kept so that onMAMDestroy can dismiss a dialog that is still showing.
	 */
	private ContactsDialog contactsDialog;
	/**
	 * Set from the "select_device_mode" extra; when true, favoriting a device ends the activity
	 * with that device as the result.
	 */
	private boolean isOnSelectMode;
	private Device device;
	/**
	 * Number of started requests not yet finished; see taskStart and taskFinish.
	 */
	private int requestCount = 0;
	/**
	 * Set in onMAMDestroy and checked by callbacks that may arrive after the activity is gone.
	 */
	protected volatile boolean isDestroyed;

	/**
	 * Holds only the most recently added detail row.
	 */
	private TitleDetail titleDetail;
	private LinearLayout subSection;
	private ImageView imvContactEmail;

	/**
	 * Receives the printer status request; its start and result are counted through taskStart and
	 * taskFinish.
	 */
	private final PrinterStatusListener printerStatusListener = new PrinterStatusListener() {
		// A failure still counts as a finished request and clears the status progress view.
		@Override
		public void onCallFailed(CallError error) {
			taskFinish();
			statusUI.hideProgress();
		}

		@Override
		public void onPrinterStatus(int printerStatus, String statusMessage) {
			// Counted as finished before the destroyed check, so requestCount stays balanced.
			taskFinish();
			Device printer = device;
			if (!isDestroyed && printer != null) {
				statusUI.setStatus(printerStatus, statusMessage);
			}
		}

		@Override
		public void onTaskFinish() {
			statusUI.hideSpinner();
		}

		@Override
		public void onTaskStart() {
			taskStart();
			statusUI.showProgress();
		}

	};
	private PrinterStatusUI statusUI;

	private void addRemoveContact() {
		// The dialog's command depends on whether a contact named after the device already exists,
		// and onAddOrRemoveContact later receives that same string id to act on.
		if (PrinterCacheManager.hasDeviceContact(getApplicationContext(), PrinterCacheManager.toContactName(device.getDeviceName()))) {
			// There is a contact associated with the printer, remove it.
			contactsDialog = new ContactsDialog(this, this, R.string.SDE_REMOVE_CONTACT, R.string.SDE_DO_WANT_REMOVE10);
		} else {
			// No contact associated, add it.
			contactsDialog = new ContactsDialog(this, this, R.string.SDE_ADD_CONTACT, R.string.SDE_DO_WANT_ADD1);
		}
		contactsDialog.show();
	}

	/**
	 * Maps a capability view and its on/off flag to an icon; for example, capability_duplex with
	 * false gives the simplex glyph, and any other view id gets the help glyph.
	 */
	private int getResourceIcon(int viewId, boolean attributeValue) {
		if (viewId == R.id.capability_color) {
			return attributeValue ? R.drawable.xglyph_color
					: R.drawable.xglyph_black_white;
		}

		if (viewId == R.id.capability_duplex) {
			return attributeValue ? R.drawable.xglyph_duplex
					: R.drawable.xglyph_simplex;
		}

		if (viewId == R.id.capability_staple) {
			return attributeValue ? R.drawable.xglyph_stapling
					: R.drawable.xglyph_stapling_disabled;
		}

		if (viewId == R.id.capability_account) {
			return attributeValue ? R.drawable.xglyph_usage_counter
					: R.drawable.xglyph_usage_counter_disabled;
		}

		if (viewId == R.id.capability_secure) {
			return attributeValue ? R.drawable.xglyph_locked_square
					: R.drawable.xglyph_locked_square_disabled;
		}

		return R.drawable.xglyph_help;
	}

	private void initContent() {
		// Must run before the populate calls below, since they all read this field.
		device = (Device) getIntent().getSerializableExtra("device");

		statusUI = (PrinterStatusUI) findViewById(R.id.printerStatusUI1);

		populatePrinterCell();
		populateCapabilities(device);
		updateDeviceStatus(device);
		populateInfo();
		populateLocation();
		populateAddOrRemoveContact();

		// Read after the view has been filled; only toggleFavorite uses it.
		if (getIntent() != null && getIntent().hasExtra("select_device_mode")) {
			isOnSelectMode = getIntent()
					.getBooleanExtra("select_device_mode", false);
		}
		findViewById(R.id.identify_button).setVisibility(View.GONE);
		findViewById(R.id.identifyPrinterHelp).setVisibility(View.GONE);
	}

	/** Populates the Add or Remove contact option for the device given. */
	private void populateAddOrRemoveContact() {
		// Add email address.
		((TextView) findViewById(R.id.txt_email)).setText(device
				.getEmailAddress());

		// Read and write contact permissions are requested together; the permission callbacks look
		// only at the first grant result.
		final String[] permissions = {
				android.Manifest.permission.READ_CONTACTS,
				android.Manifest.permission.WRITE_CONTACTS };

		imvContactEmail = (ImageView) findViewById(R.id.imv_contact_email);
		imvContactEmail.setOnClickListener(v -> {
			// Request code 2 marks a tap, so a later grant also opens the dialog.
			if (PermissionHelper.anyPermissionDenied(
					PrinterDetailsActivity.this, permissions)) {
				PermissionHelper.requestPermissions(
						PrinterDetailsActivity.this, permissions, 2);
			} else {
				addRemoveContact();
			}
		});

		// Check if we have permissions to modify the contact list and populate
		// the correct icon on view.
		if (PermissionHelper.anyPermissionDenied(this, permissions)) {
			PermissionHelper.requestPermissions(this, permissions, 7);
		} else {
			populateContactView();
		}
	}

	/**
	 * Populates the capabilities of the device
	 */
	private void populateCapabilities(Device device) {
		setupTextView(R.id.capability_color, getString(device.getColorString()),
				getResourceIcon(R.id.capability_color, device.isColor()));

		setupTextView(R.id.capability_duplex,
				getString(device.getDuplexString()),
				getResourceIcon(R.id.capability_duplex,
						device.isDuplexSupport()));

		setupTextView(R.id.capability_staple,
				getString(device.getStapleString()),
				getResourceIcon(R.id.capability_staple,
						device.isStapleSupport()));

		// Secure print is shown as enabled when the mode equals 1 or secure print is required;
		// accounting below is enabled for any mode above 0.
		setupTextView(
				R.id.capability_secure,
				getString(device.getSecurePrintString()),
				getResourceIcon(
						R.id.capability_secure,
						device.getSecurePrintMode() == 1
								|| device.isSecurePrintRequired()));

		setupTextView(R.id.capability_account,
				getString(device.getAccountingString()),
				getResourceIcon(R.id.capability_account,
						device.getAccountingMode() > 0));

		// Hidden here, and hidden again each time onPrinterRetrieved refills the capabilities.
		findViewById(R.id.capabilities_progress_bar).setVisibility(View.GONE);
	}

	private void populateContactView() {
		// Whenever this method is called, check if there is a contact
		// associated with the printer for which the details are displayed.
		// Replace the icon accordingly.
		imvContactEmail
				.setImageDrawable(
						ResourceHelper.getDrawable(this,
				PrinterCacheManager.hasDeviceContact(getApplicationContext(), 
						PrinterCacheManager.toContactName(device.getDeviceName()))
						? R.drawable.xglyph_remove_contact
						: R.drawable.xglyph_add_contact));
	}

	private void populateInfo() {
		subSection = (LinearLayout) findViewById(R.id.info);
		setDetail(
				subSection,
				getString(R.string.SDE_MODEL),
				device.getModelName(), true);
		setDetail(subSection,
				getString(R.string.SDE_MANUFACTURER),
				device.getManufacturer(), true);
		setDetail(subSection, getString(R.string.SDE_SERIAL_NUMBER),
				device.getSerialNumber());
	}

	private void populateLocation() {
		subSection = (LinearLayout) findViewById(R.id.location);

		setDetail(subSection, getString(R.string.SDE_ADDRESS),
				device.getStreetAddress1());
		setDetail(subSection, getString(R.string.SDE_CITY), device.getCity());
		setDetail(subSection, getString(R.string.SDE_STATEPROVINCE),
				device.getStateProvince());
		setDetail(subSection, getString(R.string.SDE_POSTAL_CODE),
				device.getPostalCode());
		setDetail(subSection, getString(R.string.SDE_COUNTRY),
				device.getCountry());
	}

	/**
	 * Populates the {@link SiteCell} given
	 * 
	 */
	private void populatePrinterCell() {
		SiteCell printerCell = (SiteCell) findViewById(R.id.printer_cell);
		printerCell.setDistanceToSiteVisibility(View.GONE);
		printerCell.setSiteName(device.getDeviceName());
		// With a site name, the cell shows the site name, then the model and capability icons;
		// without one, the model takes the address line.
		if (device.getSiteName() != null
				&& !device.getSiteName().equalsIgnoreCase("")) {
			printerCell.setSiteAddress(device.getSiteName());
			printerCell.setSiteTown(device.getModelName());
			printerCell.setCapabilities(device);
		} else {
			printerCell.setSiteAddress(device.getModelName());
		}
		printerCell.setSiteIcon(R.drawable.xglyph_mfd);
	}


	@Override
	protected int getChildLayout() {
		return R.layout.printer_details;
	}

	@Override
	public void onAddOrRemoveContact(int commandType) {
		// commandType is the title string id given to ContactsDialog in addRemoveContact; after
		// the change the icon flips to the opposite action.
		if (commandType == R.string.SDE_ADD_CONTACT) {
			PrinterCacheManager.addDeviceContact(this, device);
			imvContactEmail.setImageDrawable(ResourceHelper.getDrawable(this, R.drawable.xglyph_remove_contact));

		} else if (commandType == R.string.SDE_REMOVE_CONTACT) {
			PrinterCacheManager.removeDeviceContact(this, device);
			imvContactEmail.setImageDrawable(ResourceHelper.getDrawable(this, R.drawable.xglyph_add_contact));
		}
	}

	@Override
	public void onCallFailed(CallError serviceError) {
		// After destruction, neither the dialog nor the count change happens.
		if (!isDestroyed) {
			ErrorDialogHelper.showError(this, serviceError);
			taskFinish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.printer_details_menu, menu);
		Drawable icon = menu.findItem(R.id.map).getIcon();
		if (icon != null) {
			// mutate gives this menu its own drawable state, so the tint does not spread to other
			// users of the same resource.
			icon.mutate();
			icon.setColorFilter(ResourceHelper.getColor(this, R.color.xrx_white),
					PorterDuff.Mode.SRC_ATOP);
		}

		return true;
	}

	public void onDeviceSelected(DisplayableDevice device) {
		Intent intent = new Intent();
		// The caller receives the device type as its enum ordinal, plus the select flag.
		intent.putExtra("_printer_type", device.getType()
				.ordinal());
		intent.putExtra("select_device_mode", true);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onFavoriteAdded(String deviceName) {
		// A favorite change finishes a task that was counted through onTaskStart.
		if (!isDestroyed) {
			taskFinish();
			SnackbarHelper.showShortFormattedSnackbar(
					this,
					R.string.SDE_DEVICEPCTADDED_FAVORITE_LIST,
					deviceName);
		}
	}

	@Override
	public void onFavoriteRemoved(String deviceName) {
		if (!isDestroyed) {
			taskFinish();
			SnackbarHelper.showShortFormattedSnackbar(
					this,
					R.string.SDE_DEVICEPCTREMOVED_FROM_FAVORITE,
					deviceName);
		}
	}

	@Deprecated
	@Override
	public void onMAMCompanyPortalRequired(String activationUrl) {
		CompanyPortalHelper.handleCompanyPortalRequired(this, activationUrl);
	}

	@Override
	public void onMAMCreate(Bundle savedInstanceState) {
		// Window features must be requested before super sets up the content view.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onMAMCreate(savedInstanceState);
		// Runs before the action bar title is set and before the screen is tracked.
		initContent();
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.SDE_PRINTER_DETAILS);
		}

		AppContainer
				.getInstance()
				.getAnalytics()
				.trackScreen("screen_printer_details_page",
						PrinterDetailsActivity.class.getSimpleName());
	}

	@Override
	public void onMAMDestroy() {
		// Set first so that callbacks arriving during teardown skip their UI work.
		isDestroyed = true;
		if (contactsDialog != null) {
			contactsDialog.dismiss();
			contactsDialog = null;
		}
		super.onMAMDestroy();
	}

	@Override
	public boolean onMAMPrepareOptionsMenu(Menu menu) {
		// Called again after invalidateOptionsMenu in toggleFavorite, so the star follows
		// device.isFavorite().
		if (device.isFavorite()) {
			menu.findItem(R.id.favorite)
					.setIcon(R.drawable.xglyph_star_filled_48);
		} else {
			menu.findItem(R.id.favorite).setIcon(R.drawable.xglyph_star_48);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		if (itemId == R.id.favorite) {
			toggleFavorite();
			return true;

		} else if (itemId == R.id.map) {
			AppLauncher.openSiteMap(this, "printers_site",
					device.getSiteInfo());
			return true;

		}

		// Any other item is logged and left to the superclass.
		Log.e(TAG, " not handling item=" + item.getItemId());
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrinterRetrieved(Device device) {
		if (!isDestroyed) {
			if (device != null) {
				// Refills the capability rows from the fetched record; the device field itself is
				// not replaced.
				populateCapabilities(device);
			}
			taskFinish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// Only the first result is checked, which is READ_CONTACTS given the order of the request.
		case 7:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				populateContactView();
			} else {
				PermissionHelper.handlePermissionResult(this, requestCode);
			}
			break;
		case 2:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				populateContactView();
				addRemoveContact();
			} else {
				PermissionHelper.handlePermissionResult(this, requestCode);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);

		}
	}

	/**
	 * Empty because finishes are counted where each result or failure arrives.
	 */
	@Override
	public void onTaskFinish() {
	}

	@Override
	public void onTaskStart() {
		if (!isDestroyed) {
			taskStart();
		}
	}

	private void taskFinish() {
		// Pre-decrement: with two requests started, the count goes 2, 1, 0, and progress stops
		// only on the second finish.
		if (--requestCount == 0) {
			onAppProgressStop();
		}
	}

	private void taskStart() {
		// Each start shows progress again, even if it is already showing.
		requestCount++;
		onAppProgressStart();
	}

	private void setDetail(LinearLayout layout, String title, String value) {
		// Null or blank values add no row.
		if (value != null && !value.trim().isEmpty()) { // Hide if no value
			titleDetail = new TitleDetail(this);
			titleDetail.setTitle(title);
			titleDetail.setDetail(value);

			layout.addView(titleDetail);
		}
	}

	private void setDetail(LinearLayout layout, String title, String value,
			boolean isDivider) {
		// isDivider picks VISIBLE or INVISIBLE, so a hidden divider still keeps its space.
		if (value != null && !value.trim().isEmpty()) { // Hide if no value
			titleDetail = new TitleDetail(this);
			titleDetail.setTitle(title);
			titleDetail.setDetail(value);
			if (isDivider) {
				titleDetail.setDividerVisible(View.VISIBLE);
			} else {
				titleDetail.setDividerVisible(View.INVISIBLE);
			}

			layout.addView(titleDetail);
		}
	}

	private void setupTextView(int viewId, String text, int drawable) {
		TextView textView = (TextView) findViewById(viewId);
		textView.setText(text);
		// Puts the icon on the left of the text and sizes it to its intrinsic bounds.
		textView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
		textView.setVisibility(View.VISIBLE);
	}

	private void toggleFavorite() {

		// Unfavoriting goes through unfavoriteDevice; favoriting goes through setDefaultDevice,
		// and in select mode it also returns the device and finishes.
		if (device.isFavorite()) {
			DefaultPrinterManager.unfavoriteDevice(device, this);
		} else {
			DefaultPrinterManager.setDefaultDevice(device, this);
			if (isOnSelectMode) {
				onDeviceSelected(device);
			}
		}
		// Rebuilds the menu so that onMAMPrepareOptionsMenu can update the star.
		invalidateOptionsMenu();
	}

	private void updateDeviceStatus(Device device) {
		if (device != null) {

			PrinterCacheManager printerCacheManager = new PrinterCacheManager(
					application.getRestService(), AppContainer.getInstance()
							.getCacheDbHelper());

			// The status request reports through printerStatusListener, and the record request
			// reports through this activity's onPrinterRetrieved.
			printerCacheManager.getPrinterStatusById(device.getDeviceId(),
					printerStatusListener);

			printerCacheManager.getPrinterById(device.getDeviceId(), this);
		}
	}

}
