/*
 * Holds the signed-in user's server URLs, access token, server capability flags and chosen default
 * printer, and persists part of that state as JSON. getUser builds an instance from the
 * "cloudprint_store" text file, and toString produces the same token/server/printers layout that
 * getUser parses back. setDefault and removeDefault change the default-printer fields and then
 * call AppUtils2.saveUserStore, while updateCapabilities refreshes the flags from a
 * PrinterCapabilities result. The QR lock mode, QR-required flag, find-by-MAC flag, direct-print
 * flag and capabilityRetrieved are not in that JSON, so a fresh getUser resets them to their
 * defaults; cloudUser is recomputed from the URLs instead.
 */
package com.cymelia.mobileprint.models.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cymelia.mobileprint.AppUtils2;
import com.cymelia.mobileprint.DeviceLockSupport;
import com.cymelia.mobileprint.FileHelper;
import com.cymelia.mobileprint.PrinterCapabilities;
import com.cymelia.mobileprint.PullPrintDevice;
import com.cymelia.mobileprint.QrLockSupport;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;

import java.io.Serializable;

import org.json.JSONObject;

public class CloudPrintUser implements Serializable {
	private static final String TAG = "CloudPrintUser";
	private static final long serialVersionUID = -1005767499603937898L;
	/**
	 * Keys for the stored JSON: these belong under "server", the TOKEN_* keys under "token" and
	 * the printer keys under "printers". toString writes and getUser reads the same names, so
	 * renaming one stops files written with the old name from loading that field.
	 */
	private static final String PUBLIC_PRINT = "public_print";
	private static final String PREVIEW_ENABLED = "preview_enabled";
	private static final String MIMETYPE_SUPPORT = "has_mimetype_support";
	private static final String DEVICE_UNLOCK = "device_unlock";
	private static final String QR_NFC_UNLOCK_ENABLED = "can_unlock";
	
	private static final String TOKEN = "token";
	private static final String TOKEN_ID = "token_id";
	private static final String TOKEN_EXP = "token_exp";

	private static final String SERVER = "server";
	private static final String PRIMARY_URL = "primary_url";
	private static final String SECONDARY_URL = "secondary_url";

	private static final String PRINTERS = "printers";
	private static final String DEFAULT_PRINTER = "default_printer";
	private static final String DEFAULT_PRINTER_NAME = "default_printer_name";
	private static final String DEFAULT_PRINTER_ADDRESS = "default_printer_address";
	/**
	 * The last printer type is stored under the key "default_type" as the DeviceType name.
	 */
	private static final String LAST_PRINTER = "default_type";
	private static final String DEFAULT_PRINTER_MODEL = "default_printer_model";

	private String primaryUrl;
	private String secondaryUrl;
	private String tokenId;
	private long tokenExpiration;

	/**
	 * Other until a default is chosen; removeDefault sets it to null, which toString writes as an
	 * empty string.
	 */
	private DisplayableDevice.DeviceType lastSelectedDefault = DisplayableDevice.DeviceType.Other;
	private String defaultPrinterId;
	private String deviceName;
	private String deviceAddress;
	private String deviceModel;
	/**
	 * Mode 0 until the capabilities or the stored file give another value.
	 */
	private DeviceLockSupport deviceLockSupportType = new DeviceLockSupport(0);
	private QrLockSupport qrLockSupport = QrLockSupport.DISABLED;
	private boolean qrRequiredToPrint; 		// Is a QR code required to print
	private boolean qrNFCUnlockEnabled; 	// Does this server support unlocking via a QR Code/NFC
	
	private boolean previewEnabled;			// Does this server support preview
	private boolean publicPrintEnabled;		// Does this server support public print

	private boolean hasSupportedMimeTypes; 	// Does this server support the mimetypes that the app uses
	/**
	 * Set by detectCloudUser or setCloudUser; neither method ever clears it.
	 */
	private boolean cloudUser;
	private boolean canCallGetByMac;
	private boolean capabilityRetrieved = false;
	private boolean allowDirectPrint; 	// Is direct printing allowed

	public boolean canFindPrinterByMac() {
		return canCallGetByMac;
	}

	/**
	 * Marks the user as a cloud user only when both URLs are non-empty, and never resets the flag,
	 * so it stays true once set. getUser calls this after loading the URLs, because before that
	 * both are null.
	 */
	public void detectCloudUser() {
		if(!TextUtils.isEmpty(this.primaryUrl) && !TextUtils.isEmpty(this.secondaryUrl)){
			this.cloudUser = true;
		}
	}

	public String getDefaultPrinterId() {
		return defaultPrinterId;
	}
	
	public String getDeviceAddress() {
		return deviceAddress;
	}
	
	public DeviceLockSupport getDeviceLockSupport() {
		return deviceLockSupportType;
	}
	
	public String getDeviceModel() {
		return deviceModel;
	}
	
	public String getDeviceName() {
		return deviceName;
	}

	public DisplayableDevice.DeviceType getLastPrinterType() {
		return lastSelectedDefault;
	}
	
	public String getPrimaryUrl() {
		return primaryUrl;
	}

	public QrLockSupport getQrLockSupport() {
		return qrLockSupport;
	}

	public String getSecondaryUrl() {
		return secondaryUrl;
	}

	public long getTokenExpiration() {
		return tokenExpiration;
	}

	public String getTokenId() {
		return tokenId;
	}
	
	public boolean hasSupportedMimeTypes() {
		return hasSupportedMimeTypes;
	}
	
	public boolean isAllowDirectPrint() {
		return allowDirectPrint;
	}

	public boolean isCapabilityRetrieved() {
		return capabilityRetrieved;
	}

	public boolean isCloudUser() {
		return this.cloudUser;
	}
	
	public boolean isPreviewEnabled() {
		return previewEnabled;
	}

	public boolean isPublicPrintEnabled() {
		return publicPrintEnabled;
	}
	
	public boolean isQRRequiredToPrint() {
		return this.qrRequiredToPrint;
	}
	
	public boolean isQrNFCUnlockEnabled() {
		return this.qrNFCUnlockEnabled;
	}

	/**
	 * Treats the device as new when no default id or name is stored yet, or when either one
	 * differs; for example, the same id with a renamed device counts as new. A device with a null
	 * id never equals a stored id, so it also counts as new.
	 */
	private boolean isNewDefault(DisplayableDevice device) {
		if(this.getDefaultPrinterId() == null || this.getDeviceName() == null){
			return true;
		}
		
		if(!this.getDefaultPrinterId().equals(device.getDeviceId())){
			// new device
			return true;
		}
		
		if(!this.getDeviceName().equals(device.getDeviceName())){
			// new device
			return true;
		}
		
		return false;
	}
	
	private void setCanFindPrinterByMac(boolean b) {
		this.canCallGetByMac = b;
	}

	private void setDefaultPrinterId(String printerId) {
		String.format("setDefaultPrinterId(%s)", printerId);
		defaultPrinterId = printerId;
	}
	
	private void setLastPrinterType(DisplayableDevice.DeviceType lastPrinterType) {
		String.format("setLastPrinterType(%s)", (lastPrinterType == null) ? "NULL" : lastPrinterType.ordinal());

		// A null type is stored as Other, so this setter always leaves lastSelectedDefault
		// non-null.
		if(lastPrinterType == null){
			lastPrinterType = DisplayableDevice.DeviceType.Other;
		}
		
		lastSelectedDefault = lastPrinterType;
	}

	private void setQrNFCUnlockEnabled(boolean qrNFCUnlockEnabled) {
		this.qrNFCUnlockEnabled = qrNFCUnlockEnabled;
	}
	
	private void setQrRequiredToPrint(boolean qrRequiredToPrint) {
		this.qrRequiredToPrint = qrRequiredToPrint;
	}

	private void writeUserToFile() {
		AppUtils2.saveUserStore();
	}

	public void removeDefault() {
		// Assigned directly rather than through setLastPrinterType, so the field really becomes
		// null; toString then writes "" and getUser reads that back as Other.
		this.lastSelectedDefault = null;
		setDefaultPrinterId(null);
		setDeviceName(null);
		setDeviceAddress(null);
		setDeviceModel(null);
		
		// Persists the cleared default right away.
		this.writeUserToFile();
	}
	
	public void setAllowDirectPrint(boolean b) {
		this.allowDirectPrint = b;
	}
	
	public void setCapabilityRetrieved(boolean b) {
		this.capabilityRetrieved = b;
	}

	public void setCloudUser() {
		this.cloudUser = true;
	}
	
	public void setDefault(DisplayableDevice device) {
		// Returns without saving when the device is null or is already the default, so a repeat
		// selection causes no write.
		if(device == null || !isNewDefault(device)){
			Log.i(TAG,"setDefault is NULL or already current default");
			
			return;
		}
		
		// Type and id are stored the same way for every kind of device; only the name, address and
		// model depend on the type.
		this.setLastPrinterType(device.getType());
		this.setDefaultPrinterId(device.getDeviceId());
		switch(device.getType()) {
			// For a Site, getDeviceName returns the first street line and getModelName returns the
			// town line, so the address and model fields receive those values.
			case PublicPrintSite:
				this.setDeviceName(device.getSiteName());							// Site Name
				this.setDeviceAddress(device.getDeviceName());						// Street Address
				this.setDeviceModel(device.getModelName());							// Full Listing of City, Province/State, Postal Code
				break;
				
			case Local:
				// The cast requires any device reporting Local to be a LocalDevice, and PullPrint
				// below likewise requires a PullPrintDevice; another class with that type would
				// throw ClassCastException.
				LocalDevice lDevice = (LocalDevice)device;
				this.setDeviceName(lDevice.getDeviceName());
				// The IP address is saved as the address of a local printer.
				this.setDeviceAddress(lDevice.getIpAddress());
				this.setDeviceModel(lDevice.getModelName());
				break;
			case PullPrint:
				PullPrintDevice pDevice = (PullPrintDevice) device;
				this.setDeviceName(pDevice.getDeviceName());
				this.setDeviceAddress(pDevice.getSiteName());
				this.setDeviceModel(null);
				break;
				
			// Types without their own case, such as XPRSite, use the generic accessors.
			default:
				this.setDeviceName(device.getDeviceName());
				this.setDeviceAddress(device.getSiteName());					
				this.setDeviceModel(device.getModelName());			
				break;
		}

		// Saved once, after every field has been set.
		this.writeUserToFile();
	}
	
	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}
	
	public void setDeviceLockSupport(DeviceLockSupport deviceLockSupport) {
		this.deviceLockSupportType = deviceLockSupport;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	
	public void setHasSupportedMimeTypes(boolean b) {
		this.hasSupportedMimeTypes = b;
	}
	
	public void setPreviewEnabled(boolean previewEnabled) {
		this.previewEnabled = previewEnabled;
	}

	public void setPrimaryUrl(String primaryUrl) {
		this.primaryUrl = primaryUrl;

	}

	public void setPublicPrintEnabled(boolean publicPrintEnabled) {
		this.publicPrintEnabled = publicPrintEnabled;
	}

	public void setQRLockSupport(QrLockSupport qrLockSupport) {
		this.qrLockSupport = qrLockSupport;
	}	

	public void setSecondaryUrl(String secondaryUrl) {
		this.secondaryUrl = secondaryUrl;
	}

	public void setTokenExpiration(long tokenExpiration) {
		this.tokenExpiration = tokenExpiration;
	}

	public void setTokenId(String tokenId) {
		// Strips one leading and one trailing double quote, so a value written as "abc" with the
		// quote marks becomes abc. A lone quote character becomes an empty string, and null is
		// stored unchanged.
		if (tokenId != null) {
			if (tokenId.startsWith("\""))
				tokenId = tokenId.substring(1, tokenId.length());
			if (tokenId.endsWith("\""))
				tokenId = tokenId.substring(0, tokenId.length() - 1);
		}
		this.tokenId = tokenId;
	}
	
	@Override
	public String toString() {

		// superiorObject is filled only after the three child objects are built, so an exception
		// while building them leaves it empty and this returns "{}".
		JSONObject printers, server, token, superiorObject = new JSONObject();

		try {
			token = new JSONObject();
			token.put(TOKEN_ID, getTokenId());
			token.put(TOKEN_EXP, getTokenExpiration());

			server = new JSONObject();
			server.put(PRIMARY_URL, getPrimaryUrl());
			server.put(SECONDARY_URL, getSecondaryUrl());
			server.put(PUBLIC_PRINT, isPublicPrintEnabled());
			server.put(PREVIEW_ENABLED, isPreviewEnabled());
			server.put(MIMETYPE_SUPPORT, hasSupportedMimeTypes());
			server.put(DEVICE_UNLOCK, getDeviceLockSupport().getValue());
			server.put(QR_NFC_UNLOCK_ENABLED, isQrNFCUnlockEnabled());

			printers = new JSONObject();
			printers.put(DEFAULT_PRINTER, getDefaultPrinterId());
			printers.put(DEFAULT_PRINTER_NAME, getDeviceName());
			printers.put(DEFAULT_PRINTER_ADDRESS, getDeviceAddress());
			printers.put(DEFAULT_PRINTER_MODEL, getDeviceModel());
			// A null last type is written as an empty string, which setLastPrinterType(String)
			// reads back as Other.
			printers.put(LAST_PRINTER, (getLastPrinterType() == null) ? "" : getLastPrinterType().toString());

			superiorObject.put(TOKEN, token);
			superiorObject.put(SERVER, server);
			superiorObject.put(PRINTERS, printers);

		} catch (Exception e) {
            Log.e("CLOUD_PRINT_USER", "toString: ", e);
		}

		return superiorObject.toString();
	}

	/**
	 * With a null result, five settings are reset to off or none, while the QR-required, QR/NFC
	 * unlock, find-by-MAC and direct-print flags keep their previous values.
	 */
	public void updateCapabilities(PrinterCapabilities capabilities) {
		if (capabilities != null) {
			setPublicPrintEnabled(capabilities.isPublicPrintEnabled());
			setPreviewEnabled(capabilities.isPreviewEnabled());
			setHasSupportedMimeTypes(capabilities.hasSupportedMimeTypes());
			setDeviceLockSupport(capabilities.getDeviceLockSupport());
			setQRLockSupport(capabilities.getQrLockSupport());
			setQrRequiredToPrint(capabilities.isQrRequiredToPrint());
			setQrNFCUnlockEnabled(capabilities.isQrNFCUnlockEnabled());
			setCanFindPrinterByMac(capabilities.canFindPrinterByMac());
			setAllowDirectPrint(capabilities.isAllowDirectPrint());
		} else {
			setPublicPrintEnabled(false);
			setPreviewEnabled(false);
			setHasSupportedMimeTypes(false);
			setDeviceLockSupport(new DeviceLockSupport(DeviceLockSupport.MODE_NONE));
			setQRLockSupport(QrLockSupport.DISABLED);
		}
	}
	
	/**
	 * Maps stored text back to a DeviceType by comparing it with each constant's toString,
	 * ignoring case; null, empty or unknown text gives Other.
	 */
	private void setLastPrinterType(String text) {
		String.format("setLastPrinterType(%s)", text);

		if(DisplayableDevice.DeviceType.XPRSite.toString().equalsIgnoreCase(text)){
			this.lastSelectedDefault = DisplayableDevice.DeviceType.XPRSite;
		}else if(DisplayableDevice.DeviceType.PublicPrintSite.toString().equalsIgnoreCase(text)){
			this.lastSelectedDefault = DisplayableDevice.DeviceType.PublicPrintSite;
		}else if(DisplayableDevice.DeviceType.Device.toString().equalsIgnoreCase(text)){
			this.lastSelectedDefault = DisplayableDevice.DeviceType.Device;
		}else if(DisplayableDevice.DeviceType.Local.toString().equalsIgnoreCase(text)){
			this.lastSelectedDefault = DisplayableDevice.DeviceType.Local;
		}else if(DisplayableDevice.DeviceType.PullPrint.toString().equalsIgnoreCase(text)){
			this.lastSelectedDefault = DisplayableDevice.DeviceType.PullPrint;
		}else{
			//default
			this.lastSelectedDefault = DisplayableDevice.DeviceType.Other;
		}
	}

	/**
	 * Builds a user from the stored JSON file, and an absent or empty file gives a user with
	 * default fields. Any exception while parsing is logged, and the partly filled user is
	 * returned with the fields set before the failure.
	 */
	public static CloudPrintUser getUser(Context ctx){
		CloudPrintUser user = new CloudPrintUser();
		JSONObject store;
		JSONObject printersObj, serverObj, tokenObj;

		try {
			String fileStore = FileHelper.readTextFile(ctx, "cloudprint_store");

			if (fileStore == null || fileStore.isEmpty()) {
				return user;
			}
			store = new JSONObject(FileHelper.readTextFile(ctx, "cloudprint_store"));

			// optString yields an empty string, not null, when the token object exists but lacks
			// the id, and optLong yields 0 for a missing expiry.
			tokenObj = store.optJSONObject(TOKEN);
			user.setTokenId((tokenObj != null) ? tokenObj.optString(TOKEN_ID) : null);
			user.setTokenExpiration((tokenObj != null) ? tokenObj.optLong(TOKEN_EXP) : 0);

			printersObj = store.optJSONObject(PRINTERS);
			user.setLastPrinterType((printersObj != null) ? printersObj.optString(LAST_PRINTER) : null);
			// The has checks make a missing printer key load as null rather than the empty string
			// optString would return.
			user.setDefaultPrinterId((printersObj == null
					|| !printersObj.has(DEFAULT_PRINTER)) ? null : printersObj.optString(DEFAULT_PRINTER));
			user.setDeviceName((printersObj == null
					|| !printersObj.has(DEFAULT_PRINTER_NAME)) ? null : printersObj.optString(DEFAULT_PRINTER_NAME));
			user.setDeviceAddress((printersObj == null
					|| !printersObj.has(DEFAULT_PRINTER_ADDRESS)) ? null : printersObj.optString(DEFAULT_PRINTER_ADDRESS));
			user.setDeviceModel((printersObj == null
					|| !printersObj.has(DEFAULT_PRINTER_MODEL)) ? null : printersObj.optString(DEFAULT_PRINTER_MODEL));

			serverObj = store.optJSONObject(SERVER);
			// When the server object exists but lacks a URL, the URL loads as an empty string,
			// which detectCloudUser treats as not set.
			user.setPrimaryUrl((serverObj != null) ? serverObj.optString(PRIMARY_URL) : null);
			user.setSecondaryUrl((serverObj != null) ? serverObj.optString(SECONDARY_URL) : null);
			user.setPublicPrintEnabled((serverObj != null) ? serverObj.optBoolean(PUBLIC_PRINT) : false);
			user.setPreviewEnabled((serverObj != null) ? serverObj.optBoolean(PREVIEW_ENABLED) : false);
			user.setHasSupportedMimeTypes((serverObj != null) ? serverObj.optBoolean(MIMETYPE_SUPPORT) : false);

			// Must run after both URLs have been set.
			user.detectCloudUser();

			// A missing lock mode loads as 0.
			user.setDeviceLockSupport(new DeviceLockSupport((serverObj != null) ? serverObj.optInt(DEVICE_UNLOCK) : 0));
			user.setQrNFCUnlockEnabled((serverObj != null) ? serverObj.optBoolean(QR_NFC_UNLOCK_ENABLED) : false);
		}catch (Exception e){
            Log.i("DEBUG", "Get User ran into a problem", e);
		}
		
		return user;
	}
}
