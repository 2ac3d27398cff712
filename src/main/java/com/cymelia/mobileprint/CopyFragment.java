/*
 * Runs a copy on a network printer: the user picks a device and copy options, and pressing start
 * first scans the original, then prints the scanned file back to the same device. Scanning goes
 * through ScanManager when the stored protocol is "EIP", and through EsclScanManager driven by an
 * EsclScanTask otherwise; printing goes through PrintingManager, which queues the job back into
 * this fragment's listener. printerSettings holds the persisted device and copy choices,
 * selectedDevice holds the device on screen, and scanCapabilities holds the eSCL capabilities
 * loaded by DeviceInfoTask. onCreateView must create the handler, the progress dialog and the
 * settings before binding views, because binding restores the device and starts the IPP attribute
 * fetch whose success enables the controls. Choices made on selection screens return through
 * onActivityResult, and the result snackbar finishes the activity when it is dismissed.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.cymelia.ippclient.IPPClient;
import com.cymelia.ippclient.dataTypes.external.IPPPrintSettings;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.jobs.Job;
import com.cymelia.mobileprint.models.jobs.JobPart;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.cymelia.mobileprint.scanner.ScanDeviceDiscoveryActivity;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;
import com.cymelia.printingmanager.PrintQueue;
import com.cymelia.printingmanager.PrintingManager;
import com.cymelia.printingmanager.datatypes.XeroxPrintJobInfo;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings;
import com.cymelia.xeroxmobilelink.eip.deviceinfo.DeviceInformation;
import com.cymelia.xeroxmobilelink.scanmanager.ScanJob;
import com.cymelia.xeroxmobilelink.scanmanager.ScanManager;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.ScanJobTicket;

import controls.CopyDeviceSelector;
import controls.MediaSelectionActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * CopyFragment initiates a copy job event when start button is pressed.
 * Screen can be reused for ESCL and EIP printer.
 */
public class CopyFragment extends BaseFragment implements View.OnClickListener, IPPClient.IPPGetDeviceAttributesCallback,
		PrintQueue.PrintJobQueueListener, DeviceInfoTask.Callback, EsclScanManager.ScanLocationListener, EsclScanManager.ScanListener, CompletionListener, ScanManager.ScanCancelListener {

	/**
	 * Copy options control: supplies the scan ticket, the current selections and the print values,
	 * and receives restored and reset values.
	 */
	private CopyDeviceSelector copySettings;

	private ImageView deviceIcon;
	private TextView deviceNameView;
	private TextView deviceModelView;
	private TextView deviceIpView;
	private Button startButton;

	/**
	 * Null until showDevice runs; outputTypeList and twoSidedList check for null, but most other
	 * readers dereference it directly.
	 */
	private LocalDevice selectedDevice;

	/**
	 * Created lazily in initSettings so it survives view recreation; it fetches IPP attributes and
	 * also receives queued print jobs in onPrintJobAddedToQueueSuccess.
	 */
	private IppDeviceManager deviceAttributesLoader;
	/**
	 * Built once in onCreateView and reused for every copy; shown by the start button and
	 * cancelled by submitCopyJob or cancelDialogs, and its negative button cancels the scan.
	 */
	private AlertDialog progressDialog;
	/**
	 * Request code for device discovery; the switch in onActivityResult matches the literal 1001,
	 * and the check after the switch uses this field.
	 */
	private final int requestCode = 1001;

	/**
	 * Persisted settings of the chosen device; getHostSetting returns the protocol string ("ESCL"
	 * or "EIP"), and getScanQuality returns the value this code uses as the printer address. Stays
	 * null if initSettings cannot reach the activity.
	 */
	private ScanDiscoveryManager printerSettings = null;

	/**
	 * eSCL session: replaced by startScan on each scan and created on demand by the cancel paths;
	 * isCancelled tells status callbacks whether the user stopped the job.
	 */
	private EsclScanManager scanSession;
	private ScanManager scanManager;

	/**
	 * Read from the "ssl_only" preference; when true, restoreDeviceState accepts only a device
	 * stored on port 443.
	 */
	private boolean sslOnly = false;
	private boolean useHttps;

	/**
	 * Last scanned file, kept so onDestroy can delete it.
	 */
	private File scanFile = null;
	/**
	 * eSCL capabilities, null until onInfoLoaded; the list builders fall back to fixed lists while
	 * it is null.
	 */
	private JobSettings scanCapabilities;
	/**
	 * Recomputed from the selected source in originalSizeList, startScan and onInfoLoaded, and
	 * read by applyMediaSize and the eSCL scan settings.
	 */
	private boolean isFeederSource = false;
	/**
	 * Makes the "not responding" snackbar appear at most once; restoreDeviceState clears it and
	 * onFailure sets it.
	 */
	private boolean printerNotResponding = false;
	/**
	 * Created in onCreateView, so posted work runs on the thread that created the view, not on the
	 * callback's thread.
	 */
	private Handler handler;
	/**
	 * eSCL job location reported by onScanJobLocation; null means the printer has not reported a
	 * job yet, and cancelScan then skips the remote cancel.
	 */
	private String jobId;
	private boolean cancelPending = false;
	private boolean resultShown = false;

	/**
	 * Pending error shown by cancelDialogs when non-null; onScanStatus checks it to avoid stacking
	 * a second dialog.
	 */
	private ErrorDialogData errorDialog;

	/**
	 * Build Job title
	 *
	 * @param title job title
	 * @return String
	 */
	private String buildJobTitle(@NonNull final String title) {
		// Example: title "42" gives "Copy - 42", and "Job #7" gives "Copy - Job7".
		return "Copy" + " - " + sanitizeName(title);
	}

	/**
	 * Remove all non-alphanumeric characters
	 */
	private String sanitizeName(@NonNull final String param) {
		// Removes spaces and punctuation too, so "A4 (210x297)" becomes "A4210x297".
		return param.replaceAll("[^a-zA-Z0-9]", "");
	}

	/**
	 * Convert boolean value to PrintSettings value
	 */
	private XeroxPrintSettings.ColorEffectsTypeSettings colorEffectsSetting(final boolean colorEffects) {
		return colorEffects ?
				XeroxPrintSettings.ColorEffectsTypeSettings.Color : XeroxPrintSettings.ColorEffectsTypeSettings.Monochrome;
	}

	/**
	 * Pick the document format from the supported PDLs, postscript by default
	 */
	private String pdlMimeType(final String pdlSupportTypes) {
		// Plain substring checks, so PCL XL must be tested before PCL: "application/vnd.hp-PCLXL"
		// also contains the PCL string. Example: "image/urf,application/vnd.hp-PCLXL" gives PCL
		// XL, and a list naming none of the three gives PostScript. The argument must be non-null.
		String ret = "";
		if (pdlSupportTypes.contains("application/pdf")) {
			ret = "application/pdf";
		} else if (pdlSupportTypes.contains("application/vnd.hp-PCLXL")) {
			ret = "application/vnd.hp-PCLXL";
		} else if (pdlSupportTypes.contains("application/vnd.hp-PCL")) {
			ret = "application/vnd.hp-PCL";
		} else {
			ret = "application/postscript";
		}
		return ret;
	}

	/**
	 * Convert int value to duplex settings
	 */
	private XeroxPrintSettings.DuplexSettings duplexSetting(final int duplex) {
		XeroxPrintSettings.DuplexSettings sides;
		// The value comes from copySettings.getOutputSided(): 2 maps to long-edge binding, 1 to
		// short-edge binding, and any other value, including 0, to one-sided.
		switch (duplex) {
			case 2: {
				sides = XeroxPrintSettings.DuplexSettings.LongEdgeBinding;
				break;
			}
			case 1: {
				sides = XeroxPrintSettings.DuplexSettings.ShortEdgeBinding;
				break;
			}
			default: {
				sides = XeroxPrintSettings.DuplexSettings.Off;
				break;
			}
		}
		return sides;
	}

	/**
	 * Configure view based on source type
	 */
	private void configureInputSource() {
		// No stored protocol means no device is configured, so nothing is changed.
		if (printerSettings.getHostSetting() != null) {
			if (printerSettings.getHostSetting().equals("ESCL")) {
				Log.i(TAG, "Printer added in ESCL Protocol");
				copySettings.setOrientationVisibility(false);
				// For eSCL, orientation is hidden and the source becomes feeder only when a source
				// is set and it is not platen; a null source gives platen.
				final String source = (copySettings.getDefaultSource() != null && !(copySettings.getDefaultSource().getName().equals(getString(R.string.SDE_PLATEN)))) ? getString(R.string.SDE_FEEDER) : getString(R.string.SDE_PLATEN);
				copySettings.setupInputSource(source);
			} else {
				Log.i(TAG, "Printer added in EIP Protocol");
				copySettings.setOrientationVisibility(true);
				copySettings.hideInputSource();
			}
			// Only eSCL loads scanner capabilities; the task reports back through onInfoLoaded or
			// onFailure on this fragment.
			if (printerSettings.getHostSetting().equals("ESCL")) {
				try {
					new DeviceInfoTask(requireActivity(),
							printerSettings.getScanQuality(),
							AppUtils2.isSecureService(printerSettings.getDefaultPath(),
									printerSettings.getPortSetting()), sslOnly, this).executeTask();
				} catch (IllegalStateException e) {
					// requireActivity throws IllegalStateException when the fragment is detached;
					// this file catches and logs it at each use, and the step is skipped.
					Log.e(TAG, "Activity is NULL", e);
				}
			}
		}
	}

	/**
	 * Convert String to orientation settings
	 */
	private XeroxPrintSettings.OrientationSettings orientationSetting(String originalOrientation) {
		// Any text other than the localized landscape label, including portrait, gives portrait.
		if (originalOrientation.equals(getString(R.string.SDE_LANDSCAPE))) {
			return XeroxPrintSettings.OrientationSettings.Landscape;
		} else {
			return XeroxPrintSettings.OrientationSettings.Portrait;
		}
	}

	/**
	 * Build Original size list from document source
	 */
	private ArrayList originalSizeList() {
		// For eSCL with loaded capabilities, the sizes come from the device for the current
		// source: simplex feeder sizes or platen sizes. In every other case the fixed six-entry
		// list is built.
		List<Media> originalSizeList = new ArrayList<>();
		if (printerSettings.getHostSetting().equals("ESCL")) {
			if (scanCapabilities != null) {
				List<MediaSize> mediaList;
				try {
					// If the activity is gone, isFeederSource keeps its previous value.
					isFeederSource = copySettings.getDefaultSource().getName().equals(requireActivity().getString(R.string.SDE_FEEDER)) ? Boolean.TRUE : Boolean.FALSE;
				} catch (IllegalStateException e) {
					Log.e(TAG, "Activity is NULL", e);
				}
				if (scanCapabilities != null) {
					mediaList = isFeederSource ? scanCapabilities.getFilter().getSimplexInput().getMediaSizes() : (scanCapabilities.getSortOrder().getPlatenInput().getMediaSizes());
					List<MediaSize> filteredMedia = mediaList;
					for (MediaSize filter : filteredMedia) {
						originalSizeList.add(new Media(filter.getDisplayName()));
					}
				}
				return (ArrayList) originalSizeList;
			}
		}
		// Fixed list used for EIP, and for eSCL before capabilities arrive.
		originalSizeList.add(new Media(getString(R.string.SDE_AUTO)));
		originalSizeList.add(new Media(getString(R.string.SDE_LEGAL_85_X)));
		originalSizeList.add(new Media(getString(R.string.SDE_LEDGER_SEF)));
		originalSizeList.add(new Media(getString(R.string.SDE_LETTER_85_X)));
		originalSizeList.add(new Media(getString(R.string.SDE_A4)));
		originalSizeList.add(new Media(getString(R.string.SDE_A3)));

		return (ArrayList) originalSizeList;
	}

	/**
	 * Build original type source from color resolutions
	 */
	private ArrayList originalTypeList() {
		List<Media> originalTypeList = new ArrayList<>();
		// For eSCL with capabilities, resolutions come from the first setting profile's first
		// resolution entry of the duplex feeder, simplex feeder or platen input, chosen by source
		// and sides. This branch requires copySettings to have a source.
		if (printerSettings.getHostSetting().equals("ESCL") && scanCapabilities != null) {
			List<DiscreteResolution> discreteResolutions;
			if (copySettings.getDefaultSource().getName().equals(getString(R.string.SDE_FEEDER))) {
				// ADF
				if (copySettings.getScanJobTicket().getSides().equals(Duplex.TWO_SIDED)) {
					// Two Sided
					discreteResolutions = scanCapabilities.getFilter().getDuplexInput().getSettingProfiles().get(0).getSupportedResolutions().get(0).getItems();
				} else {
					// Single Sided
					discreteResolutions = scanCapabilities.getFilter().getSimplexInput().getSettingProfiles().get(0).getSupportedResolutions().get(0).getItems();
				}
			} else {
				discreteResolutions = scanCapabilities.getSortOrder().getPlatenInput().getSettingProfiles().get(0).getSupportedResolutions().get(0).getItems();
			}
			// A null or empty device list falls back to the same five fixed resolutions used for
			// EIP.
			if (discreteResolutions != null && discreteResolutions.size() > 0) {
				try {
					// If the activity is gone, the returned list stays empty.
					originalTypeList = new ScanSettingsFactory().createResolutionList(requireActivity(), (ArrayList<Media>) originalTypeList, discreteResolutions);
				} catch (IllegalStateException e) {
					Log.e(TAG, "Activity is NULL", e);
				}
			} else {
				Log.i(TAG, "Discrete Resolutions are empty, hence adding custom list");
				originalTypeList.add(new Media(getString(R.string.SDE_SIZE_150)));
				originalTypeList.add(new Media(getString(R.string.SDE_SIZE_200)));
				originalTypeList.add(new Media(getString(R.string.SDE_SIZE_300)));
				originalTypeList.add(new Media(getString(R.string.SDE_SIZE_400)));
				originalTypeList.add(new Media(getString(R.string.SDE_SIZE_600)));
			}
		} else {
			originalTypeList.add(new Media(getString(R.string.SDE_SIZE_150)));
			originalTypeList.add(new Media(getString(R.string.SDE_SIZE_200)));
			originalTypeList.add(new Media(getString(R.string.SDE_SIZE_300)));
			originalTypeList.add(new Media(getString(R.string.SDE_SIZE_400)));
			originalTypeList.add(new Media(getString(R.string.SDE_SIZE_600)));
		}
		return (ArrayList) originalTypeList;
	}

	/**
	 * Build Output type source from colour type
	 */
	private ArrayList outputTypeList() {
		// Black and white is always offered and colour only for a known colour device; updateUi
		// locks the output type when this list has one entry.
		final boolean hasColorSupport = (selectedDevice != null && selectedDevice.isColor());
		List<Media> outputTypeList = new ArrayList<>();
		if (hasColorSupport) {
			outputTypeList.add(new Media(getString(R.string.SDE_COLOR)));
		}
		outputTypeList.add(new Media(getString(R.string.SDE_BLACK_AND_WHITE)));
		return (ArrayList) outputTypeList;
	}

	/**
	 * Initiate device attributes to fetch the result
	 */
	private void fetchDeviceAttributes() {
		try {
			requireActivity().setProgressBarIndeterminateVisibility(true);
		} catch (IllegalStateException e) {
			Log.e(TAG, "Activity is NULL", e);
		}
		useHttps = printerSettings.getDefaultPath() != null ? printerSettings.getDefaultPath().equals("https://") : printerSettings.getPortSetting() == 443;
		if (deviceAttributesLoader != null) {
			deviceAttributesLoader.getDeviceAttributes(selectedDevice.getDeviceId(),
					sslOnly, useHttps, selectedDevice.getPort(), false, this,
					getClass().getSimpleName());
		}
	}

	/**
	 * Build duplex source type from capability
	 */
	private ArrayList twoSidedList() {
		// Duplex scanning
		final boolean hasDuplexSupport = (selectedDevice != null && selectedDevice.isDuplexSupport());
		// The && chains stop at the protocol check, so for EIP the source is never read.
		List<Media> supportedDuplex = new ArrayList<>();
		try {
			// eSCL platen, or eSCL feeder without ready capabilities, offers SDE_11_SIDED plus
			// SDE_12_SIDED when duplex is supported. EIP and a ready eSCL feeder offer all four
			// choices with duplex, otherwise SDE_11_SIDED and SDE_21_SIDED. Example: ready eSCL
			// feeder without duplex gives those last two.
			if ((printerSettings.getHostSetting().equals("ESCL") && copySettings.getDefaultSource().getName().equals(requireActivity().getString(R.string.SDE_PLATEN))) ||
					(printerSettings.getHostSetting().equals("ESCL") && copySettings.getDefaultSource().getName().equals(requireActivity().getString(R.string.SDE_FEEDER)) && (scanCapabilities == null || !scanCapabilities.isReady()))) {
				supportedDuplex.add(new Media(getString(R.string.SDE_11_SIDED)));
				if (hasDuplexSupport) {
					supportedDuplex.add(new Media(getString(R.string.SDE_12_SIDED)));
				}
			} else if (hasDuplexSupport) {
				supportedDuplex.add(new Media(getString(R.string.SDE_11_SIDED)));
				supportedDuplex.add(new Media(getString(R.string.SDE_12_SIDED)));
				supportedDuplex.add(new Media(getString(R.string.SDE_21_SIDED)));
				supportedDuplex.add(new Media(getString(R.string.SDE_22_SIDED)));
			} else {
				supportedDuplex.add(new Media(getString(R.string.SDE_11_SIDED)));
				supportedDuplex.add(new Media(getString(R.string.SDE_21_SIDED)));
			}
		} catch (IllegalStateException e) {
			// If the activity lookup fails partway, the list can be empty or partial.
			Log.e(TAG, "Activity is NULL", e);
		}
		return (ArrayList) supportedDuplex;
	}

	/**
	 * Check Media for available value
	 */
	private boolean containsValue(final String name, final ArrayList mediaList) {
		// Raw list, so every element is assumed to be a Media; names are compared exactly, case
		// included.
		List<Media> mediaLists = mediaList;
		for (Media mediaList1 : mediaLists) {
			if (mediaList1.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Dismiss the progress dialog
	 */
	private void dismissProgress() {
		// Does nothing when the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Init shared preference settings
	 */
	private void initSettings() {
		try {
			Context context = requireActivity();
			// If requireActivity fails, printerSettings and sslOnly keep their prior values.
			printerSettings = new ScanDiscoveryManager(context, true);
			SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			sslOnly = preferences.getBoolean("ssl_only", false);
		} catch (IllegalStateException e) {
			Log.e(TAG, "Activity is NULL", e);
		}
		// Kept across view recreation so pending requests and queued jobs share one loader.
		if (deviceAttributesLoader == null) {
			deviceAttributesLoader = new IppDeviceManager();
		}
	}

	/**
	 * Bind views
	 */
	private void bindViews(@NonNull View rootView) {
		// Must run after initSettings, because its last step, restoreDeviceState, reads
		// printerSettings and these views.
		deviceIcon = rootView.findViewById(R.id.mfd_default_iv);
		deviceNameView = rootView.findViewById(R.id.mdf_name_tv);
		deviceModelView = rootView.findViewById(R.id.mdf_description1_tv);
		deviceIpView = rootView.findViewById(R.id.mdf_description2_tv);

		copySettings = rootView.findViewById(R.id.copy_settings);
		copySettings.setOnClickListener(this);
		startButton = rootView.findViewById(R.id.start_copy_button);

		final View deviceLayout = rootView.findViewById(R.id.default_device_layout);

		deviceLayout.setOnClickListener(this);
		startButton.setOnClickListener(this);

		// Called last because it fills the device views and the copy control assigned above.
		restoreDeviceState();
	}

	/**
	 * Create the progress dialog with a cancel button
	 */
	private void createProgressDialog() {
		FragmentActivity activity;
		try {
			activity = requireActivity();
			// The dialog is reused for every copy; its cancel button routes to onCancelProgress.
			progressDialog = DialogHelper.createProgressDialog(activity,
					getString(R.string.SDE_PROCESSING));
			progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
					getString(R.string.SDE_CANCEL), this::onCancelProgress);
		} catch (IllegalStateException e) {
			Log.e(TAG, "Activity is NULL", e);
		}
	}

	/**
	 * Cancel the running scan
	 */
	private void onCancelProgress(DialogInterface dialog, int which) {
		// The dialog and button arguments are ignored; cancelScan picks the protocol path.
		cancelScan();
	}

	/**
	 * Reset scan UI after a failed cancel
	 */
	private void resetScanUi() {
		// Shows any pending errorDialog through cancelDialogs and drops the keep-screen-on flag
		// set when the copy started.
		cancelDialogs();
		try {
			WindowManagementHelper.clearFlags(requireActivity().getWindow(),
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (IllegalStateException e) {
			Log.e(TAG, "Activity is null", e);
		}
	}

	/**
	 * Runs on the handler thread through postScanError. A stopped scanManager clears errorDialog,
	 * so only the progress dialog closes with no error shown.
	 */
	private void onScanError(Exception anException) {
		if (scanManager != null && !scanManager.isStopped()) {
			errorDialog = printerSettings.buildErrorMessage(true, anException);
		} else {
			errorDialog = null;
		}
		cancelDialogs();

		try {
			WindowManagementHelper.clearFlags(requireActivity().getWindow(),
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (IllegalStateException e) {
			Log.e(TAG, "Activity is null", e);
		}

	}

	/**
	 * Disables controls first, then rebuilds the device from persisted values only when an address
	 * is stored and, with sslOnly on, the port is 443. Example: sslOnly true and port 631 leads to
	 * showNoDevice.
	 */
	private void restoreDeviceState() {
		updateUi(false);
		printerNotResponding = false;
		if (printerSettings.getScanQuality() != null && (!sslOnly || printerSettings.getPortSetting() == 443)) {
			XeroxLocalDeviceInfo deviceInfo = new XeroxLocalDeviceInfo();
			// These getters are mapped to device fields exactly as assigned; startScan maps the
			// same getters into DeviceInformation.
			deviceInfo.DeviceGeoLocation = printerSettings.getScanSide();
			deviceInfo.DeviceName = printerSettings.getScanCompression();
			deviceInfo.ModelNumber = printerSettings.getScanOrientation();
			deviceInfo.PrinterAddress = printerSettings.getScanQuality();
			deviceInfo.IppPort = printerSettings.getPortSetting();
			if (printerSettings.getHostSetting() != null) {
				deviceInfo.scanProtocol = printerSettings.getHostSetting();
			} else {
				// A device stored without a protocol is treated as EIP.
				deviceInfo.scanProtocol = "EIP";
			}
			if (printerSettings.getDefaultPath() != null) {
				deviceInfo.uriScheme = printerSettings.getDefaultPath();
			} else {
				deviceInfo.uriScheme = deviceInfo.IppPort == 443 ? "https://" : "http://";
			}
			// fetchDeviceAttributes must follow showDevice because it reads selectedDevice's id
			// and port.
			configureInputSource();
			showDevice(new LocalDevice(deviceInfo));
			fetchDeviceAttributes();
		} else {
			showNoDevice();
		}
	}

	/**
	 * Submit job to local device
	 */
	private void printToLocalDevice(@NonNull LocalDevice device, @NonNull File file, @NonNull Job job) {
		// The MIME type comes from the file extension; a null or empty result falls back to the
		// device's supported PDLs.
		String mimeType = AppUtils.getMimeType(AppUtils.getFileExtension(file.getName()));
		if ((mimeType == null) || (mimeType.length() == 0)) {
			mimeType = pdlMimeType(device.getSupportedPDLs());
		}

		XeroxLocalDeviceInfo deviceInfo = new XeroxLocalDeviceInfo();
		deviceInfo.PrinterAddress = device.getDeviceId();
		deviceInfo.DeviceName = device.getDeviceName();
		deviceInfo.ModelNumber = device.getModelName();
		deviceInfo.SupportedPDLs = device.getSupportedPDLs();
		deviceInfo.IppPort = device.getPort();
		deviceInfo.ServiceName = device.getServiceName();

		// Print values are read from the copy control at submit time, not at scan start.
		XeroxPrintSettings printSettings = buildPrintSettings(
				copySettings.getOriginalOrientation(), copySettings.getNumCopies(), copySettings.isColorOutput(),
				copySettings.getOutputSided(), copySettings.getSelectedMediaProperties());
		ParcelFileDescriptor fileDescriptor = null;
		try {
			PrintingManager manager = AppUtils.getApplication(requireActivity()).getPrintingManager();
			// Opened read-only and handed to the manager; when the manager is null the descriptor
			// is closed here.
			fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			if (manager != null && fileDescriptor != null) {
				// The job name is passed twice and this fragment is the queue listener, so a
				// queued job arrives in onPrintJobAddedToQueueSuccess.
				XeroxPrintJobInfo jobInfo = manager.SubmitPrintJob(deviceInfo, fileDescriptor,
						job.getName(), job.getName(), mimeType,
						Build.MODEL, printSettings, sslOnly, this, true);
				new StringBuilder().append("Job id LOCAL : ").append(jobInfo.JobId);
			} else {
				closeDescriptor(fileDescriptor);
			}
		} catch (IllegalStateException e) {
			Log.e(TAG, "Activity is NULL", e);
		} catch (InvalidParameterException | FileNotFoundException ipe) {
			Log.e(TAG, "printToLocalDevice: ", ipe);
			closeDescriptor(fileDescriptor);
			showResultMessage(false);
		}
	}

	/**
	 * Close a file descriptor that was not handed to the printing manager
	 */
	private void closeDescriptor(@Nullable ParcelFileDescriptor descriptor) {
		if (descriptor != null) {
			try {
				descriptor.close();
			} catch (IOException e) {
				Log.e(TAG, "closeDescriptor: ", e);
			}
		}
	}

	/**
	 * Submit the scanned file as a copy job
	 */
	private void submitCopyJob(String jobName, File file) {
		// A null file is ignored.
		if (file != null) {
			scanFile = file;

			// The progress dialog is closed before printing, so a print failure shows only the
			// snackbar.
			progressDialog.cancel();
			// The byte count goes to ConvertFileSize as text, for example a 20480-byte file gives
			// "20480".
			final String fileSizeString = Long.toString(file.length());
			final String name = AppUtils.getFileExtension(file.getName());
			jobName = buildJobTitle(jobName);
			LocalJob job = new LocalJob(jobName, "_job_id");
			job.prependJobPart(new JobPart("", file.getAbsolutePath(),
					JobPart.ConvertFileSize(fileSizeString), name));
			// Only the first part is checked; an unsupported file type is neither printed nor
			// reported.
			if (AppUtils.isSupportedFileType(((JobPart) job.getJobParts().get(0)).getFileName())) {
				printIfSinglePart(selectedDevice, file, job);
			}
		}
	}

	/**
	 * Trigger to home page
	 */
	private void finishWithSuccess() {
		// The activity is marked RESULT_OK and finishing before openHome starts HomeActivity from
		// it.
		if (getActivity() != null) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
			openHome();
		}
	}


	/**
	 * Post scan error handler
	 */
	private void postScanError(Exception ex) {
		// Moves onScanError onto the handler's thread, since it touches dialogs and the window.
		handler.post(() -> onScanError(ex));
	}

	/**
	 * Set original size selected Item
	 */
	private void applyMediaSize() {
		// Takes the first size offered for the current source; requires loaded capabilities and a
		// non-empty size list.
		final String originalSize = isFeederSource ? scanCapabilities.getFilter().getSimplexInput().getMediaSizes().get(0).getDisplayName() : scanCapabilities.getSortOrder().getPlatenInput().getMediaSizes().get(0).getDisplayName();
		copySettings.setMediaSize(originalSize, new Media(originalSize));
	}

	/**
	 * Set Initial values to UI
	 */
	private void applySettingsToUi() {
		// Restores saved choices into the control. The getters map as follows: getScanColorMode to
		// original type, getScanResolution to two sided, getScanFileType to orientation,
		// getScanName to original size, getScanPath to copy count, getDeviceDescription to output
		// type and getServiceName to output media. These are the values stored by
		// configureSettings in startScan.
		if (printerSettings.getHostSetting().equals("ESCL") && printerSettings.getScanDuplex() != null) {
			copySettings.setupInputSource(printerSettings.getScanDuplex());
		}

		// Original Type
		copySettings.setOriginalTypeLabel(printerSettings.getScanColorMode());
		copySettings.setOriginalType(new Media(printerSettings.getScanColorMode()));
		// Two Sided
		copySettings.setTwoSided(new Media(printerSettings.getScanResolution()));
		copySettings.setTwoSidedLabel(printerSettings.getScanResolution());
		// Orientation
		if (printerSettings.getScanFileType() != null) {
			copySettings.setOrientations(new Media(printerSettings.getScanFileType()));
			copySettings.setOriginalOrientationLabel(printerSettings.getScanFileType());
		}
		// Original Size
		copySettings.setOriginalSize(new Media(printerSettings.getScanName()));
		copySettings.setOriginalSizeLabel(printerSettings.getScanName());
		// Copy count
		if (printerSettings.getScanPath() != null)
			copySettings.setCopyCount(printerSettings.getScanPath());
		// Output Type
		copySettings.setOutputType(new Media(printerSettings.getDeviceDescription()));
		copySettings.setOutputTypeLabel(printerSettings.getDeviceDescription());
		// Output Media Size
		if (selectedDevice.getMediaList() != null) {
			for (Media media : selectedDevice.getMediaList()) {
				if (media.getName().equals(printerSettings.getServiceName()))
					copySettings.setOutputMediaSize(media);
			}
		}
	}

	/**
	 * Show device info
	 */
	private void showDevice(LocalDevice device) {
		// The only assignment of selectedDevice; later attribute and print calls use this device.
		selectedDevice = device;

		final int iconId = AppUtils2.getDeviceIconForScheme(device, true);
		deviceIcon.setImageResource(iconId);

		if (device.getDeviceName() != null) {
			deviceNameView.setText(device.getDeviceName());
		}

		if (device.getModelName() != null) {
			deviceModelView.setText(device.getModelName());
		} else {
			deviceModelView.setText("");
		}

		if (device.getIpAddress() != null) {
			// Made visible again because showNoDevice hides it.
			deviceIpView.setVisibility(View.VISIBLE);
			deviceIpView.setText(device.getIpAddress());
		} else {
			deviceIpView.setText("");
		}
	}

	/**
	 * Build Print Settings for LocalDevice
	 */
	private XeroxPrintSettings buildPrintSettings(String originalOrientation, int copies,
												  boolean isColor, int duplex, Media selectedMedia) {
		// Media type, quality and collation are fixed; width and height are rounded, for example
		// 215.9 by 279.4 gives "216" and "279".
		return new XeroxPrintSettings()
				.setColorEffectsType(colorEffectsSetting(isColor))
				.setCopies(String.valueOf(copies))
				.setDuplex(duplexSetting(duplex))
				.setOrientation(orientationSetting(originalOrientation))
				.setMediaType(XeroxPrintSettings.MediaTypeSettings.SystemDefault)
				.setPrintQualityMode(XeroxPrintSettings.PrintQualityLevelSettings.Automatic)
				.setCollate(XeroxPrintSettings.CollateSettings.Collate)
				.setMediaSize(Math.round(selectedMedia.getWidth()) + "", Math.round(selectedMedia.getHeight()) + "");
	}

	/**
	 * Display the default device message
	 */
	private void showDeviceSetMessage(String deviceName) {
		// An empty name shows nothing.
		if (!deviceName.isEmpty()) {
			SnackbarHelper.showShortFormattedSnackbar(getActivity(), R.string.SDE_DEVICE_PCTSET_DEFAULT, deviceName);
		}
	}

	/**
	 * Open device discovery
	 */
	private void openDeviceDiscovery() {
		FragmentActivity activity;
		try {
			activity = requireActivity();
			final Intent intent = new Intent(activity, ScanDeviceDiscoveryActivity.class);
			// The copy-flow flag goes to the discovery screen, and its result returns to
			// onActivityResult under requestCode.
			intent.putExtra("bundle_copy_flow", true);
			startActivityForResult(intent, requestCode);
		} catch (IllegalStateException e) {
			Log.e(TAG, "Activity is NULL", e);
		}
	}

	/**
	 * Open home activity
	 */
	private void openHome() {
		try {
			FragmentActivity activity = requireActivity();
			final Intent intent = new Intent(activity, HomeActivity.class);
			// CLEAR_TOP with the "printsubmitted" extra is sent after the current activity has
			// been told to finish.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("printsubmitted", Boolean.TRUE);
			startActivity(intent);
		} catch (IllegalStateException e) {
			Log.e(TAG, "Activity is NULL", e);
		}
	}

	/**
	 * Start the scan for the copy job over EIP or ESCL
	 */
	private void startScan() {
		// Builds the scan job from the stored address and the control's ticket, then branches on
		// protocol: EIP uses scanManager with an inline listener, and eSCL runs an EsclScanTask
		// that reports back to this fragment.
		ScanJobTicket ticket = copySettings.getScanJobTicket();

		ScanJob scanAnything = new ScanJob(printerSettings.getScanQuality(), ticket);

		// Refreshed here because the eSCL scan settings are built from it below.
		if (copySettings.getDefaultSource() != null) {
			try {
				isFeederSource = copySettings.getDefaultSource().getName().equals(requireActivity().getString(R.string.SDE_FEEDER)) ? Boolean.TRUE : Boolean.FALSE;
			} catch (IllegalStateException e) {
				Log.e(TAG, "Activity is NULL", e);
			}
		}
		final DeviceInformation deviceInformation = new DeviceInformation();
		deviceInformation.setAddress(printerSettings.getScanCompression());
		deviceInformation.setLocation(printerSettings.getDefaultPath());
		deviceInformation.setModel(printerSettings.getScanOrientation());
		deviceInformation.setSerialNumber(printerSettings.getScanPaperSize());

		scanAnything.setDeviceInformation(deviceInformation);
		// The original size's name is used as the scan job name.
		scanAnything.setJobName(copySettings.getOriginalSize().getName());
		CopySelectionDetails selectionDetails = copySettings.getCopySelectionDetails();

		if (printerSettings.getHostSetting().equals("EIP")) {
			// The configureSettings argument order is input source, original type, two sided,
			// original size, output type, orientation, copy count, output media; EIP stores no
			// input source.
			printerSettings.configureSettings(null, selectionDetails.getOriginalType(), selectionDetails.getTwoSided(), selectionDetails.getOriginalSize(), selectionDetails.getOutputType(), selectionDetails.getOrientation(), selectionDetails.getCopyCount(), selectionDetails.getOutputMedia());

			scanManager.startScan(scanAnything,
					new ScanManager.ScanStatusListener() {
						@Override
						public void onScanCompleted(String jobName, File file) {
							// Once cancelScan has stopped the manager, a finished scan is neither
							// printed nor cleared here.
							if (!scanManager.isStopped()) {
								submitCopyJob(jobName, file);
								try {
									WindowManagementHelper.clearFlags(requireActivity().getWindow(),
											WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
								} catch (IllegalStateException e) {
									Log.e(TAG, "Activity is null", e);
								}
							}
						}

						@Override
						public void onScanFailed(Exception anException) {
							// The error is always posted; analytics are recorded only while the
							// fragment is added and visible.
							postScanError(anException);
							try {
								if (isAdded() && isVisible()) {
									AnalyticsManager.trackCopyJobFailed(requireActivity(),
											printerSettings.getScanOrientation(),
											"EIP",
											AppContainer.getInstance().getUser().isCloudUser(), "Eip Scan Failed");
								}
							} catch (IllegalStateException e) {
								Log.e(TAG, "Activity is null", e);
							}
						}
					}, "CopyJob");
		} else {
			// eSCL stores the input source and passes null for orientation, which is hidden for
			// eSCL.
			printerSettings.configureSettings(selectionDetails.getInputSource(), selectionDetails.getOriginalType(), selectionDetails.getTwoSided(),
					selectionDetails.getOriginalSize(), selectionDetails.getOutputType(), null, selectionDetails.getCopyCount(), selectionDetails.getOutputMedia());
			useHttps = printerSettings.getDefaultPath().equals("https://");
			try {
				scanSession = new EsclScanManager();
				// Cleared so a cancel before onScanJobLocation takes the local path in cancelScan.
				jobId = null;
				ScanRequest request = new ScanSettingsFactory().createScanSettings(scanCapabilities, isFeederSource, scanAnything);
				AsyncTaskBase executeTask = new EsclScanTask(requireActivity(), scanAnything.getJobId(), scanCapabilities, request, useHttps,
						"CopyJob", scanSession, this, this, this);
				// Disabled before the task runs; onScanStatus, onScanComplete or onEsclStartFailed
				// enable it again.
				setStartEnabled(false);
				executeTask.executeTask();
			} catch (IllegalStateException ex) {
				Log.e(TAG, ex.getMessage(), ex);
				// Both catch blocks do the same: error dialog, UI reset, start re-enabled, then
				// the failure recorded.
				onEsclStartFailed(ex);
				AnalyticsManager.trackCopyJobFailed(requireActivity(),
						printerSettings.getScanOrientation(),
						"ESCL",
						AppContainer.getInstance().getUser().isCloudUser(), "Escl Scan Failed");
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage(), ex);
				onEsclStartFailed(ex);
				AnalyticsManager.trackCopyJobFailed(requireActivity(),
						printerSettings.getScanOrientation(),
						"ESCL",
						AppContainer.getInstance().getUser().isCloudUser(), "Escl Scan Failed");
			}
		}
	}

	/**
	 * Restore the UI when an ESCL scan could not be started
	 */
	private void onEsclStartFailed(Exception ex) {
		// Built before resetScanUi so cancelDialogs shows it.
		errorDialog = printerSettings.buildErrorMessage(true, ex);
		resetScanUi();
		setStartEnabled(true);
	}

	/**
	 * Cancel Eip  Scan
	 */
	private void cancelEipScan() {
		// The result comes back through onCancelCompleted or onCancelFailed on this fragment.
		scanManager.cancelScan(this);
	}


	/**
	 * Stop the running ESCL scan job in the background
	 */
	private void cancelEsclScan(@NonNull final ScanManager.ScanCancelListener listener) {
		// Runs checkConnection for the current jobId off the caller's thread; an exception reports
		// onCancelFailed and leaves the result false, and onFinish then reports onCancelCompleted
		// with that result as well.
		new AsyncTaskBase() {
			@Override
			protected Boolean doRun(Object... aParams) {
				boolean retVal = false;
				try {
					if (scanSession == null) {
						scanSession = new EsclScanManager();
					}
					retVal = scanSession.checkConnection(jobId);
				} catch (Exception ex) {
					Log.e(TAG, "stopScanESCL:", ex);
					listener.onCancelFailed(ex);
				}
				return retVal;
			}

			@Override
			protected void onFinish(Object aResult) {
				super.onFinish(aResult);
				try {
					// Clears the keep-screen-on flag set at start for every outcome of the
					// background cancel.
					WindowManagementHelper.clearFlags(requireActivity().getWindow(),
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} catch (IllegalStateException e) {
					Log.e(TAG, "Activity is NULL", e);
				}
				listener.onCancelCompleted((Boolean) aResult);
			}
		}.executeOnExecutor();
	}

	/**
	 * API - cancel scan based on protocol
	 */
	private void cancelScan() {
		// EIP cancels through scanManager. eSCL marks the session cancelled first, so later status
		// and completion callbacks treat their results as user-cancelled.
		if (printerSettings.getHostSetting().equals("EIP")) {
			cancelEipScan();
		} else {
			if (scanSession == null) {
				scanSession = new EsclScanManager();
			}
			scanSession.cancelScan();
			SnackbarHelper.showShortSnackbar(requireActivity(), getString(R.string.SDE_CANCEL_PROGRESS));
			// With no job location yet there is nothing to cancel on the printer, so completion is
			// reported at once with true.
			if (jobId == null) {
				try {
					WindowManagementHelper.clearFlags(requireActivity().getWindow(),
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} catch (IllegalStateException e) {
					Log.e(TAG, "Activity is NULL", e);
				}
				onCancelCompleted(true);
			} else {
				cancelEsclScan(this);
			}
		}
	}

	/**
	 * Display default view
	 */
	private void showNoDevice() {
		// Shows the placeholder only; selectedDevice is left as it was.
		deviceIcon.setImageResource(R.drawable.xglyph_mfd_default_direct);

		deviceNameView.setText(R.string.SDE_NO_DEVICE_SELECTED1);
		deviceModelView.setText(R.string.SDE_TAP_SELECT_DEVICE);
		deviceIpView.setVisibility(View.GONE);
	}

	/**
	 * Single part job submit
	 */
	private void printIfSinglePart(LocalDevice device, File file, Job job) {
		// Only a job with exactly one part is printed; other jobs are dropped without a message.
		if (!job.getJobParts().isEmpty()) {
			if (job.getJobParts().size() == 1) {
				printToLocalDevice(device, file, job);
			}
		}
	}

	/**
	 * Cancel progress dialog
	 */
	private void cancelDialogs() {
		// Cancels progress, then shows any pending error with an OK button; errorDialog is not
		// cleared, so onScanStatus can tell whether it is still showing.
		progressDialog.cancel();
		try {
			if (errorDialog != null) {
				errorDialog.builder.setPositiveButton(android.R.string.ok, null);
				errorDialog.buildDialog();
				errorDialog.showDialog();
			}
		} catch (Exception ex) {
			Log.e(TAG, "cancellingProcess: ", ex);
		}
	}

	/**
	 * Display result message in snack bar
	 */
	private void showResultMessage(boolean isJobSubmitted) {
		// Both messages use snackbarCallback, so dismissal finishes the activity whether
		// submission succeeded or failed.
		if (isJobSubmitted) {
			SnackbarHelper.showShortResourceSnackbarWithCallback(getActivity(), R.string.YOUR_JOB_HAS_BEEN_SUBMITTED, snackbarCallback);
		} else {
			SnackbarHelper.showShortResourceSnackbarWithCallback(getActivity(), R.string.SDE_FAILED_TO_PRINT, snackbarCallback);
		}
	}

	/**
	 * Set enabled or disabled
	 */
	private void setStartEnabled(boolean value) {
		startButton.setEnabled(value);
	}

	/**
	 * Update UI based on availability
	 */
	private void updateUi(boolean enabled) {
		// Enables the controls and then locks any option that has only one choice. With a device
		// and enabled true, it pushes the media list and fetches attributes while the list is
		// missing. Saved choices are restored only when getDeviceModel equals
		// Defaults.getDefaultValue(). The start button follows the enabled flag.
		copySettings.setControlsEnabled(enabled);
		if (outputTypeList().size() == 1) {
			copySettings.setDefaultOutputType();
			copySettings.disableOutputType();
		}
		if (twoSidedList().size() == 1) {
			copySettings.disableTwoSided();
		}
		if (enabled && selectedDevice != null) {
			copySettings.setAvailableMedia(selectedDevice.getMediaList());

			if (!selectedDevice.hasMediaList()) {
				// A successful fetch calls updateUi(true) again through
				// onGetDeviceAttributesComplete.
				fetchDeviceAttributes();
			}
			if (printerSettings.getHostSetting() != null && printerSettings.getScanName() != null && printerSettings.getDeviceModel() != null && printerSettings.getDeviceModel().equals(Defaults.getDefaultValue())) {
				applySettingsToUi();
			}
		}
		setStartEnabled(enabled);
	}

	@Override
	public void onCancelCompleted(boolean isCancelSuccess) {
		// Progress is dismissed whatever the cancel result was.
		Log.i(TAG, "Copy - onScanCancelled with result: " + isCancelSuccess);
		dismissProgress();
	}

	@Override
	public void onInfoLoaded(@NonNull CapabilitiesEvent info) {
		// Capabilities arrive after the device is shown; the two-sided choice is reset if the new
		// list lacks it, and the original size is set to the source's first size.
		scanCapabilities = info.getCapabilities();
		if (copySettings.getDefaultSource() != null) {
			try {
				isFeederSource = copySettings.getDefaultSource().getName().equals(requireActivity().getString(R.string.SDE_FEEDER)) ? Boolean.TRUE : Boolean.FALSE;
			} catch (IllegalStateException e) {
				Log.e(TAG, "Activity is NULL", e);
			}
		}
		if (!containsValue(copySettings.getTwoSided().getName(), twoSidedList())) {
			copySettings.setDefaultTwoSided();
		}
		applyMediaSize();
	}

	@Override
	public void onCancelFailed(@NonNull Exception ex) {
		// Can be called from the background cancel task, so the UI reset is posted to the handler.
		Log.i(TAG, "Copy - onScanCancelException: " + ex.getMessage(), ex);
		try {
			handler.post(() -> resetScanUi());
		} catch (Exception aException) {
			Log.e(TAG, "Copy Cancel Exception handler error: " + aException);
		}
	}

	@Override
	public void onDeviceLoaded(boolean isCertificateError, String protocol, XeroxLocalDeviceInfo deviceInfo1, String serviceName, CapabilitiesEvent scanCapabilities) {

	}

	@Override
	public void onScanStatus(String state) {
		// While an error dialog is already visible, only the screen flag is cleared and nothing
		// else changes.
		if (errorDialog != null && errorDialog.dialog.isShowing()) {
			try {
				WindowManagementHelper.clearFlags(requireActivity().getWindow(),
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} catch (IllegalStateException e) {
				Log.e(TAG, "Activity is null", e);
			}
			return;
		}
		String details = "";
		errorDialog = null;
		// A user stop or a cancelled session yields no details and no dialog. Known states map to
		// localized texts, and any other state is shown as received, for example "jammed".
		if (!state.equals("stopped by user")) {
			if (scanSession != null && !scanSession.isCancelled()) {
				if (state.equals("communication error") || state.equals("not found")) {
					details = requireActivity().getString(R.string.SDE_COMMUNICATION_ERROR);
				} else if (state.equals("printer busy")) {
					details = requireActivity().getString(R.string.SDE_SCANNER_BUSY);
				} else if (state.equals("paper not loaded")) {
					details = requireActivity().getString(R.string.SDE_PAPER_NOT_LOADED);
				} else {
					details = state;
				}
				Log.e(TAG, "Scan failed in copy" + state);
				AnalyticsManager.trackCopyJobFailed(requireActivity(), printerSettings.getScanOrientation(),
						"ESCL", AppContainer.getInstance().getUser().isCloudUser(), details);
				try {
					errorDialog = new ErrorDialogData(requireContext(), getString(R.string.SDE_MESSAGE), details);
				} catch (IllegalStateException e) {
					Log.e(TAG, "Context is NULL", e);
				}
			}
		}
		cancelDialogs();
		try {
			WindowManagementHelper.clearFlags(requireActivity().getWindow(),
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// The snackbar appears only when details exist but the dialog could not be built
			// because the context was missing.
			if (errorDialog == null && !details.isEmpty() && scanSession != null && !scanSession.isCancelled()) {
				SnackbarHelper.showShortSnackbar(requireActivity(), details);
			}
		} catch (IllegalStateException e) {
			Log.e(TAG, "Activity is null", e);
		}
		try {
			setStartEnabled(true);
		} catch (Exception exception) {
			Log.e(TAG, "Exception on view update: " + exception.getMessage());
		}
	}

	@Override
	public void onComplete() {

	}

	@Override
	public void onLoadFailed(boolean certificateError, @NonNull String protocol) {

	}

	@Override
	public void onFailure(String str) {
		// Capability loading failed; setting the flag stops onGetDeviceAttributesFailure from
		// showing a second "not responding" message.
		try {
			printerNotResponding = true;
			String details = requireActivity().getString(R.string.SDE_PRINTER_NOT_RESPONDING);
			SnackbarHelper.showShortSnackbar(requireActivity(), details);
			Log.e(TAG, "ScannerCapabilities error" + str);
		} catch (IllegalStateException e) {
			Log.e(TAG, "Activity is null", e);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1001 is device discovery; 12011 to 12017 come from onClick for original type,
		// original size, orientation, output type, output media size, two sided and input source.
		LocalDevice deviceResult = null;
		switch (requestCode) {
			case 1001:
				if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
					deviceResult = (LocalDevice) data.getSerializableExtra("bundle_extra_add_device");
					// A newly chosen device resets original size, source (to platen) and original
					// type.
					copySettings.setDefaultOriginalSize();
					copySettings.setPlatenSource();
					copySettings.setDefaultOriginalType();
					// When the stored location differs from the protocol, saved choices are
					// cleared with a copy count of "1" and the control is rebuilt.
					if (printerSettings.getDeviceLocation() != null && !printerSettings.getDeviceLocation().equals(printerSettings.getHostSetting())) {
						printerSettings.configureSettings(null, null, null, null, null, null, "1", null);
						copySettings.setupView();
					}
					configureInputSource();
					break;
				} else {
					break;
				}
			case 12011:
				if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
					Media originalMediaType = (Media) data.getSerializableExtra("bundle_media_selected_item");
					if (originalMediaType != null) {
						copySettings.setOriginalTypeLabel(originalMediaType.getName());
						copySettings.setOriginalType(originalMediaType);
					} else {
						Log.e(TAG, "RESOLUTION is NULL");
					}
				}
				break;
			case 12012:
				if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
					Media mediaType = (Media) data.getSerializableExtra("bundle_media_selected_item");
					if (mediaType != null) {
						copySettings.setOriginalSizeLabel(mediaType.getName());
						copySettings.setOriginalSize(mediaType);
					} else {
						Log.e(TAG, "MEDIA_SIZE is NULL");
					}
				}
				break;
			case 12013:
				if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
					Media orientationType = (Media) data.getSerializableExtra("bundle_media_selected_item");
					if (orientationType != null) {
						copySettings.setOriginalOrientationLabel(orientationType.getName());
						copySettings.setOrientations(orientationType);
					} else {
						Log.e(TAG, "ORIGINAL_ORIENTATION is NULL");
					}
				}
				break;
			case 12014:
				if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
					Media outputType = (Media) data.getSerializableExtra("bundle_media_selected_item");
					if (outputType != null) {
						copySettings.setOutputTypeLabel(outputType.getName());
						copySettings.setOutputType(outputType);
					} else {
						Log.e(TAG, "OUTPUT_TYPE is NULL");
					}
				}
				break;
			case 12015:
				if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
					Media mediaSize = (Media) data.getSerializableExtra("bundle_media_selected_item");
					if (mediaSize != null) {
						copySettings.setOutputMediaSize(mediaSize);
						copySettings.setOutputMedia(mediaSize);
					} else {
						Log.e(TAG, "OUTPUT_MEDIA_SIZE is NULL");
					}
				}
				break;
			case 12016:
				if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
					Media twoSided = (Media) data.getSerializableExtra("bundle_media_selected_item");
					if (twoSided != null) {
						copySettings.setTwoSidedLabel(twoSided.getName());
						copySettings.setTwoSided(twoSided);
						// Sides decide which resolution profile applies, so an original type
						// missing from the new list is reset.
						if (!containsValue(copySettings.getOriginalType().getName(), originalTypeList())) {
							copySettings.setDefaultOriginalType();
						}
					} else {
						Log.e(TAG, "TWO_SIDED is NULL");
					}
				}
				break;
			case 12017:
				if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
					Media sourceType = (Media) data.getSerializableExtra("bundle_media_selected_item");
					if (sourceType != null) {
						copySettings.setInputSourceLabel(sourceType.getName());
						copySettings.setDefaultSource(sourceType);
						// Each choice that depends on the source is checked against the list for
						// the new source; a missing size falls back to the source's first size,
						// which needs loaded capabilities.
						if (!containsValue(copySettings.getTwoSided().getName(), twoSidedList())) {
							copySettings.setDefaultTwoSided();
						}
						if (!containsValue(copySettings.getOriginalSize().getName(), originalSizeList())) {
							applyMediaSize();
						}
						if (!containsValue(copySettings.getOriginalType().getName(), originalTypeList())) {
							copySettings.setDefaultOriginalType();
						}
					} else {
						Log.e(TAG, "INPUT SOURCE is NULL");
					}
				}
				break;
			default:
				Log.i(TAG, "onActivityResult: unhandled result code");
				// Unknown request codes go to the superclass.
				super.onActivityResult(requestCode, resultCode, data);
		}

		// Discovery result: show the device, then a manual pick is marked favourite and enabled at
		// once, while a discovered one waits for its attributes. If the intent had no device, the
		// previous device is used.
		if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data.getExtras() != null) {
			if (deviceResult != null) {
				showDeviceSetMessage(deviceResult.getDeviceName());
				showDevice(deviceResult);
			}
			boolean isManual = data.getBooleanExtra("bundle_extra_manual_discovery", false);
			if (isManual) {
				if (!selectedDevice.isFavorite()) {
					selectedDevice.setIsFavorite(true);
				}
				updateUi(true);
			} else {
				fetchDeviceAttributes();
			}
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// The source list is always platen then feeder; the result returns as 12017.
		if (id == R.id.input_source_cell) {
			ArrayList<Media> inputSourceList = new ArrayList<>();
			inputSourceList.add(new Media(getString(R.string.SDE_PLATEN)));
			inputSourceList.add(new Media(getString(R.string.SDE_FEEDER)));
			final Intent inputIntent = new Intent(getContext(), MediaSelectionActivity.class);
			final Bundle inputBundle = new Bundle();
			inputIntent.putExtra("bundle_media_title", getString(R.string.SDE_SCAN_SOURCE));
			inputBundle.putSerializable("bundle_media_list", inputSourceList);
			inputBundle.putSerializable("bundle_media_selected_item", copySettings.getDefaultSource());
			inputIntent.putExtra("bundle_media", inputBundle);
			startActivityForResult(inputIntent, 12017,
					ActivityOptions.makeScaleUpAnimation(v, 0, 0,
							v.getWidth(), v.getHeight()).toBundle());
		} else if (id == R.id.default_device_layout) {
			openDeviceDiscovery();
		} else if (id == R.id.original_type_cell) {
			final Intent typeIntent = new Intent(getContext(), MediaSelectionActivity.class);
			final Bundle typeBundle = new Bundle();
			// This and the later titles are passed as resource ids, while the input-source title
			// is passed as text.
			typeIntent.putExtra("bundle_media_title", R.string.SDE_ORIGINAL_TYPE);
			typeBundle.putSerializable("bundle_media_list", originalTypeList());
			typeBundle.putSerializable("bundle_media_selected_item", copySettings.getOriginalType());
			typeIntent.putExtra("bundle_media", typeBundle);
			startActivityForResult(typeIntent, 12011,
					ActivityOptions.makeScaleUpAnimation(v, 0, 0,
							v.getWidth(), v.getHeight()).toBundle());
		} else if (id == R.id.original_orientation_cell) {
			List<Media> orientationList = new ArrayList<>();
			orientationList.add(new Media(getString(R.string.SDE_PORTRAIT)));
			orientationList.add(new Media(getString(R.string.SDE_LANDSCAPE)));
			final Intent orientationIntent = new Intent(getContext(), MediaSelectionActivity.class);
			final Bundle orientationBundle = new Bundle();
			orientationIntent.putExtra("bundle_media_title", R.string.SDE_ORIGINAL_ORIENTATION);
			orientationBundle.putSerializable("bundle_media_list", (ArrayList) orientationList);
			orientationBundle.putSerializable("bundle_media_selected_item", copySettings.getOrientations());
			orientationIntent.putExtra("bundle_media", orientationBundle);
			startActivityForResult(orientationIntent, 12013,
					ActivityOptions.makeScaleUpAnimation(v, 0, 0,
							v.getWidth(), v.getHeight()).toBundle());
		} else if (id == R.id.original_size_cell) {
			final Intent originalSizeIntent = new Intent(getContext(), MediaSelectionActivity.class);
			final Bundle originalSizeBundle = new Bundle();
			originalSizeIntent.putExtra("bundle_media_title", R.string.SDE_ORIGINAL_SIZE);
			originalSizeBundle.putSerializable("bundle_media_list", originalSizeList());
			originalSizeBundle.putSerializable("bundle_media_selected_item", copySettings.getOriginalSize());
			originalSizeIntent.putExtra("bundle_media", originalSizeBundle);
			startActivityForResult(originalSizeIntent, 12012,
					ActivityOptions.makeScaleUpAnimation(v, 0, 0,
							v.getWidth(), v.getHeight()).toBundle());
		} else if (id == R.id.output_type_cell) {
			final Intent outputIntent = new Intent(getContext(), MediaSelectionActivity.class);
			final Bundle outputBundle = new Bundle();
			outputIntent.putExtra("bundle_media_title", R.string.SDE_OUTPUT_TYPE);
			outputBundle.putSerializable("bundle_media_list", outputTypeList());
			outputBundle.putSerializable("bundle_media_selected_item", copySettings.getOutputType());
			outputIntent.putExtra("bundle_media", outputBundle);
			startActivityForResult(outputIntent, 12014,
					ActivityOptions.makeScaleUpAnimation(v, 0, 0,
							v.getWidth(), v.getHeight()).toBundle());
		} else if (id == R.id.output_media_size_selector) {
			final Intent outputMediaSizeIntent = new Intent(getContext(), MediaSelectionActivity.class);
			final Bundle outpuMediaSizeBundle = new Bundle();
			outputMediaSizeIntent.putExtra("bundle_media_title", R.string.SDE_OUTPUT_MEDIA_SIZE);
			outpuMediaSizeBundle.putSerializable("bundle_media_list", selectedDevice.getMediaList());
			outpuMediaSizeBundle.putSerializable("bundle_media_selected_item", copySettings.getOutputMedia());
			outputMediaSizeIntent.putExtra("bundle_media", outpuMediaSizeBundle);
			startActivityForResult(outputMediaSizeIntent,
					12015,
					ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight()).toBundle());
		} else if (id == R.id.two_sided_cell) {
			final Intent twoSideIntent = new Intent(getContext(), MediaSelectionActivity.class);
			final Bundle twoSidedBundle = new Bundle();
			twoSideIntent.putExtra("bundle_media_title", R.string.SDE_2SIDED);
			twoSidedBundle.putSerializable("bundle_media_list", twoSidedList());
			twoSidedBundle.putSerializable("bundle_media_selected_item", copySettings.getTwoSided());
			twoSideIntent.putExtra("bundle_media", twoSidedBundle);
			startActivityForResult(twoSideIntent, 12016,
					ActivityOptions.makeScaleUpAnimation(v, 0, 0,
							v.getWidth(), v.getHeight()).toBundle());
		} else if (id == R.id.start_copy_button) {
			// With no stored address, the start button does nothing.
			if (printerSettings.getScanQuality() == null) {
				return;
			}
			try {
				// The screen stays on during the scan; every completion, failure and cancel path
				// clears the flag.
				requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} catch (IllegalStateException e) {
				Log.e(TAG, "Activity is null", e);
			}
			progressDialog.show();
			// Stores the protocol and the default destination before scanning.
			printerSettings.setScanFormat(printerSettings.getHostSetting());
			printerSettings.setScanDestination(Defaults.getDefaultValue());
			startScan();
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// Order matters: scanManager, handler and dialog must exist before bindViews restores the
		// device state.
		setHasOptionsMenu(true);
		final View v = inflater.inflate(R.layout.fragment_detail_copy, container, false);
		try {
			scanManager = ScanManager.getInstance(requireActivity());
		} catch (IllegalStateException e) {
			Log.e(TAG, "Activity is NULL", e);
		}
		// Bound to the looper of the thread running onCreateView, the main thread for fragments.
		handler = new Handler();
		createProgressDialog();
		initSettings();
		bindViews(v);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the last scanned file when the fragment is destroyed.
		if (scanFile != null && scanFile.exists()) {
			scanFile.delete();
		}
	}

	@Override
	public void onGetDeviceAttributesComplete(XeroxLocalDeviceInfo deviceInfo, int resultCode) {
		// Codes 1000 and 1010 count as success; any other code is passed on as 1004, which reaches
		// the default failure branch.
		if (resultCode == 1000
				|| resultCode == 1010) {
			if ((deviceInfo != null) && !TextUtils.isEmpty(deviceInfo.PrinterAddress)) {
				// Attributes apply only when the reported address matches the shown device's IP,
				// ignoring case; a mismatch is ignored without a message.
				if ((selectedDevice != null) && !TextUtils.isEmpty(selectedDevice.getIpAddress()) &&
						selectedDevice.getIpAddress().equalsIgnoreCase(deviceInfo.PrinterAddress)) {
					selectedDevice.setSupportedPDLs(deviceInfo.SupportedPDLs);
					selectedDevice.setPort(deviceInfo.IppPort);
					selectedDevice.setServiceName(deviceInfo.ServiceName);
					selectedDevice.loadCapabilities(deviceInfo);
					if (!selectedDevice.isFavorite()) {
						selectedDevice.setIsFavorite(true);
					}
					updateUi(true);
				}
			}
		} else {
			onGetDeviceAttributesFailure(null, 1004);
		}
	}

	@Override
	public void onGetDeviceAttributesFailure(String deviceInfo, int resultCode) {
		// 1001 reports a fetch failure, 1005 shows the certificate dialog, and others report "not
		// responding" once; start is disabled in every case.
		switch (resultCode) {
			case 1001:
				SnackbarHelper.showShortResourceSnackbar(getActivity(), R.string.SDE_FAILED_OBTAIN_DEVICE);
				break;
			case 1005:
				try {
					CertificateErrorDialog.show(requireActivity());
				} catch (IllegalStateException e) {
				}
				break;
			default:
				if (!printerNotResponding) {
					SnackbarHelper.showShortResourceSnackbar(getActivity(), R.string.SDE_PRINTER_NOT_RESPONDING);
					printerNotResponding = true;
				}
				break;
		}
		setStartEnabled(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			requireActivity().setProgressBarIndeterminateVisibility(false);
		} catch (IllegalStateException e) {
			Log.e(TAG, "Activity is NULL", e);
		}
		// Cancels pending attribute requests tagged with this class name, except for pull-print
		// devices.
		if (selectedDevice != null && selectedDevice.getType() != DisplayableDevice.DeviceType.PullPrint) {
			deviceAttributesLoader.cancelRequests(getClass().getSimpleName());
		}
	}

	@Override
	public void onPrintJobAddedToQueueSuccess(XeroxLocalDeviceInfo deviceInfo,
											  IPPPrintSettings printSettings, InputStream dataInputStream,
											  StringWriter sw, boolean addSdkVersion, boolean truncateJobSubject) {
		// Hands the queued job to the loader, records it, then shows the success snackbar, whose
		// dismissal returns home.
		deviceAttributesLoader.addPrintJob(deviceInfo, printSettings,
				dataInputStream, sw, addSdkVersion, truncateJobSubject);
		final String protocol = printerSettings.getHostSetting().equals("EIP") ? "EIP" : "ESCL";
		AnalyticsManager.trackCopyJob(requireActivity(), deviceInfo.DeviceMakeAndModel, protocol,
				AppContainer.getInstance().getUser().isCloudUser());
		showResultMessage(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-runs the restore on resume only while start is disabled and a device with a stored
		// address exists.
		if (!startButton.isEnabled() && printerSettings != null && printerSettings.getScanQuality() != null && selectedDevice != null) {
			restoreDeviceState();
		}
	}

	@Override
	public void onScanComplete(boolean state, List file) {
		// Results are dropped when the session is missing or cancelled or no file came back;
		// otherwise the first file is printed under a random title from 0 to 999, for example 42
		// gives "Copy - 42".
		if (scanSession == null || scanSession.isCancelled() || file.isEmpty()) {
			String details = "";
			if (scanSession == null) {
				details = "Manager is NULL";
			} else if (scanSession.isCancelled()) {
				details = "User Cancelled";
			}
			Log.e(TAG, "Copy response neglected. " + details);
		} else {
			Random r = new Random();
			final String jobId = String.valueOf(r.nextInt(1000));
			submitCopyJob(jobId, (File) file.get(0));
		}
		try {
			WindowManagementHelper.clearFlags(requireActivity().getWindow(),
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (IllegalStateException e) {
			Log.e(TAG, "Activity is null", e);
		}
		try {
			setStartEnabled(true);
		} catch (Exception exception) {
			Log.e(TAG, "Exception on view update: " + exception.getMessage());
		}
	}

	@Override
	public void onScanJobLocation(String path) {
		// The reported location is the id used by the background eSCL cancel.
		jobId = path;
	}

	/**
	 * While the result snackbar shows, a mask view blocks taps; its dismissal hides the mask and
	 * finishes the copy flow.
	 */
	private final Snackbar.Callback snackbarCallback = new Snackbar.Callback() {
		@Override
		public void onDismissed(Snackbar transientBottomBar, int event) {
			super.onDismissed(transientBottomBar, event);
			try {
				requireView().findViewById(R.id.click_disable_mask_view).setVisibility(View.GONE);
			} catch (IllegalStateException e) {
				Log.e(TAG, "View is NULL", e);
			}
			finishWithSuccess();
		}

		@Override
		public void onShown(Snackbar snackbar) {
			super.onShown(snackbar);
			try {
				requireView().findViewById(R.id.click_disable_mask_view).setVisibility(View.VISIBLE);
			} catch (IllegalStateException e) {
				Log.e(TAG, "View is NULL", e);
			}
		}
	};
}
