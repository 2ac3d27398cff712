/*
 * Represents a printer found on the local network, kept as a row of the "localdevices" table
 * through ORMLite and shown to the rest of the app through the DisplayableDevice accessors. A
 * constructor copies name, address, port, resource path and service name from a discovered device
 * record. loadCapabilities later fills the duplex, staple, color, secure-print and media fields
 * from that record's capability block. Several getters turn boolean or int state into string
 * resource ids for display. Fields without a DatabaseField annotation are not stored, so a row
 * read back holds their initial values until they are set again.
 */
package com.cymelia.mobileprint.models.localdevices;

import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.MediaSizeType;
import com.cymelia.mobileprint.Media;
import com.cymelia.mobileprint.MediaSizeMatcher;
import com.cymelia.mobileprint.PrintOptionState;
import com.cymelia.mobileprint.PrinterDetails;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.AccountingUi;
import com.cymelia.mobileprint.AppContainer;
import com.cymelia.mobileprint.Distance;
import com.cymelia.mobileprint.AccountingInfo;
import com.cymelia.printercapability.supporttype.DeviceMediaSize;
import com.cymelia.printercapability.supporttype.MediaSizeCodes;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;
import com.cymelia.printercapability.supporttype.XeroxPrinterCapabilities;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "localdevices")
public class LocalDevice extends DisplayableDevice implements Serializable {

	private static final String TAG = "LocalDevice";

	private static final long serialVersionUID = 7930451263511803995L;
	/**
	 * Prefixes that setDeviceModel strips from the front of the reported model string; the check
	 * is case-sensitive, so "mdl:" stays.
	 */
	private static final String MDL = "MDL:";
	private static final String MODEL = "MODEL:";
	/**
	 * Bounds returned by getSecurePrintMinLength and getSecurePrintMaxLength; here they are
	 * constant for every local device.
	 */
	private static final int MIN_LENGTH = 4;
	private static final int MAX_LENGTH = 10;
	/**
	 * Column names are public so that code building ORMLite queries can use the same strings as
	 * the annotations.
	 */
	public static final String ID = "id";
	public static final String DEVICE_ID = "dev_id";
	// Placeholder location; replaced by a localized text in getStreetAddress1()
	String defaultLocation = "machine location not set";
	/**
	 * ORMLite assigns this row key on insert; it is separate from _id, which holds the printer
	 * address.
	 */
	@DatabaseField(columnName = ID, generatedId = true)
	private int id;
	/**
	 * Unique column: storing a second row with the same printer address is rejected by the
	 * database rather than creating a duplicate.
	 */
	@DatabaseField(columnName = DEVICE_ID, unique = true)
	private String _id = null;
	@DatabaseField(columnName = "deviceDescription")
	private String _deviceDescription = null;
	@DatabaseField(columnName = "name")
	private String _name = null;
	@DatabaseField(columnName = "isFavorite")
	private boolean _isFavorite = false;
	@DatabaseField(columnName = "serialNumber")
	private String _serialNumber = null;
	/**
	 * initLocalDevice overwrites this default with an empty string, so only rows built another way
	 * keep it.
	 */
	@DatabaseField(columnName = "email")
	private String _emailAddress = "printer@device.example";
	@DatabaseField(columnName = "address1")
	private String _address1;
	@DatabaseField(columnName = "address2")
	private String _address2;
	@DatabaseField(columnName = "address3")
	private String _address3;
	@DatabaseField(columnName = "city")
	private String _city;
	@DatabaseField(columnName = "state")
	private String _state;
	@DatabaseField(columnName = "country")
	private String _country;
	@DatabaseField(columnName = "postCode")
	private String _postCode;
	@DatabaseField(columnName = "latitude")
	private double _latitude = 0.0;
	@DatabaseField(columnName = "longitude")
	private double _longitude = 0.0;
	@DatabaseField(columnName = "deviceModelName")
	private String _deviceModelName = null;
	@DatabaseField(columnName = "isColor")
	private boolean _isColor = false;
	@DatabaseField(columnName = "manufacturer")
	private String _manufacturer = null;
	@DatabaseField(columnName = "stapleSupport")
	private boolean _stapleSupport = false;
	@DatabaseField(columnName = "duplexSupport")
	private boolean _duplexSupport = false;
	@DatabaseField(columnName = "longEdgeSupport")
	private boolean _longEdgeSupport = false;
	@DatabaseField(columnName = "shortEdgeSupport")
	private boolean _shortEdgeSupport = false;
	@DatabaseField(columnName = "ipAddress")
	private String _ipAddress = null;
	@DatabaseField(columnName = "isWiFi")
	private boolean _isWiFi = true;
	@DatabaseField(columnName = "accounting")
	private int _accountingMode = 0;
	@DatabaseField(columnName = "eulaURL")
	private String _eulaURL = null;
	@DatabaseField(columnName = "siteName")
	private String _siteName = null;
	/**
	 * 631 is the standard IPP port; it is used only until setPort stores the port the device
	 * reported.
	 */
	@DatabaseField(columnName = "ippPort")
	private int _port = 631;
	@DatabaseField(columnName = "resourcePath")
	private String _resourcePath = "resourceTest";
	@DatabaseField(columnName = "serviceName")
	private String _serviceName = "serviceTest";
	/**
	 * From here down, fields without a DatabaseField annotation are not persisted and reset on
	 * reload.
	 */
	private String _protocol = null;
	private String _uriScheme = null;
	private AccountingUi _accountingUI = null;
	private String _pdl = null;
	/**
	 * -1 means not yet decided; setSecurePrintMode stores 1 for a listed model or 0 otherwise, and
	 * getSecurePrintString treats both -1 and 0 as no secure print.
	 */
	private int securePrintMode = -1;
	private String mSupportedPDLs = null;
	@DatabaseField(columnName = "identityTraits")
	private ArrayList<String> identitifyTraits;
	private String referenceId;
	private boolean requiresAvailabilityCheck = false;
	@DatabaseField(columnName = "defMediaType")
	private String _defMediaType = null;
	private int accessType;
	private ArrayList<Media> _mediaList;
	private PrintOptionState _printPreferences;

	/* Parameterless constructor required by ORMLite */
	LocalDevice() {

	}

	public LocalDevice(XeroxLocalDeviceInfo device) {
		initLocalDevice(false, device);
	}

	public LocalDevice(boolean reSetDeviceName, XeroxLocalDeviceInfo device) {

		initLocalDevice(reSetDeviceName, device);
	}


	/**
	 * The display name is DeviceName when the caller asks for a reset or the make-and-model text
	 * is empty, and DeviceMakeAndModel otherwise; e.g. reSetDeviceName false with an empty
	 * make-and-model still picks DeviceName.
	 */
	private void initLocalDevice(boolean reSetDeviceName, XeroxLocalDeviceInfo device) {

		if (reSetDeviceName || TextUtils.isEmpty(device.DeviceMakeAndModel)) {
			setDeviceName(device.DeviceName);
		} else {
			setDeviceName(device.DeviceMakeAndModel);
		}

		setIsFavorite(false);
		setEmailAddress("");
		// Id and IP address both take the printer address, so isSameDevice in effect compares
		// addresses.
		setId(device.PrinterAddress);
		setIpAddress(device.PrinterAddress);
		setStreetAddress1(device.DeviceLocation);
		setIsWiFi(true);
		setDeviceModel(device);

		setPort(device.IppPort);
		setResourcePath(device.ResourcePath);
		setServiceName(device.ServiceName);

		// Protocol and scheme are copied only when the record has them, so an absent value leaves
		// the field null rather than replacing it.
		String protocol = device.scanProtocol;
		if (protocol != null) {
			setProtocol(protocol);
		}
		String scheme = device.uriScheme;
		if (scheme != null) {
			setUriScheme(scheme);
		}

		if (!TextUtils.isEmpty(device.DevicePrinterMoreInfoManufacturer)) {
			this._manufacturer = (device.DevicePrinterMoreInfoManufacturer);
		}

	}

	/**
	 * True only when the reported color modes contain the exact string "color"; a missing list
	 * counts as black and white.
	 */
	private boolean loadColorSupport(XeroxPrinterCapabilities capabilities) {
		List<String> colorModes = capabilities.DevicePrintColorModeSupported;
		if (colorModes != null) {
			return colorModes.contains("color");
		} else {
			return false;
		}
	}

	/**
	 * Both duplex checks read the same sides list; a missing list means no support for either
	 * edge.
	 */
	private boolean loadDuplexLongEdgeSupport(XeroxPrinterCapabilities capabilities) {
		List<String> caps = capabilities.DeviceSidesSupported;
		if (caps != null) {
			return caps.contains("two-sided-long-edge");

		} else
		{
			return false;
		}

	}

	private boolean loadDuplexShortEdgeSupport(XeroxPrinterCapabilities capabilities) {
		List<String> caps = capabilities.DeviceSidesSupported;
		if (caps != null) {
			return caps.contains("two-sided-short-edge");

		} else
		{
			return false;
		}

	}

	/**
	 * True only when the reported finishing codes include 4; a missing list yields false.
	 */
	private boolean loadStapleSupport(XeroxPrinterCapabilities capabilities) {
		List<Integer> finishings = capabilities.DeviceFinishingsSupported;
		if (finishings != null) {
			return finishings.contains(4);
		} else {
			return false;
		}
	}

	private void setEmailAddress(String emailAddress) {
		this._emailAddress = emailAddress;
	}

	private void setLatAndLong(String latAndLong) {
		try {
			if (!TextUtils.isEmpty(latAndLong)) {
				String[] tmpLoation = latAndLong.split(";");
				if (tmpLoation.length > 0) {
					String tmp = tmpLoation[0];
					tmpLoation = tmp.split(",");
					if (tmpLoation.length >= 1) {

						double lat = (!TextUtils.isEmpty(tmpLoation[0])) ? Double.valueOf(tmpLoation[0].substring(tmpLoation[0].indexOf(":") + 1, tmpLoation[0].length())) : 0;

						setLatitude(lat);
						if (!TextUtils.isEmpty(tmpLoation[1])) {
							setLongitude(Double.valueOf(tmpLoation[1]));
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("LOCAL_DEVICE", "setLatAndLong: ", e);
		}
	}

	private void setLatitude(double latitude) {
		this._latitude = latitude;
	}

	private void setLongitude(double longitude) {
		this._longitude = longitude;
	}

	public void setPort(int port) {
		this._port = port;
	}

	/**
	 * Normalizes the raw model string. Example: "(MDL:Abc 12;X:Y)" loses its parentheses, is cut
	 * at the first ";" to "MDL:Abc 12", and drops the prefix to give "Abc 12". A null ModelNumber
	 * leaves the stored name unchanged.
	 */
	private void setDeviceModel(XeroxLocalDeviceInfo device) {

		if (device.ModelNumber != null) {

			String tmp = device.ModelNumber.replace("(", "").replace(")", "");
			if (tmp.contains(";")) {
				tmp = tmp.split(";")[0];
			}
			tmp = tmp.trim();

			//remove the mdl: and model: from the names
			if (tmp.startsWith(MDL)) {
				tmp = tmp.substring(tmp.indexOf(MDL) + MDL.length());
			} else if (tmp.startsWith(MODEL)) {
				tmp = tmp.substring(tmp.indexOf(MODEL) + MODEL.length());
			}

			this._deviceModelName = (tmp.trim());
		}
	}

	private void setDeviceDescription(String deviceDescription) {
		this._deviceDescription = deviceDescription;
	}

	private void setSerialNumber(String serialNumber) {
		this._serialNumber = serialNumber;
	}

	private void setStapleSupport(boolean staple) {
		this._stapleSupport = staple;
	}

	private void setDuplexSupport(boolean duplex) {
		this._duplexSupport = duplex;
	}

	private void setLongEdgeSupport(boolean longEdge) {
		this._longEdgeSupport = longEdge;
	}

	private void setShortEdgeSupport(boolean shortEdge) {
		this._shortEdgeSupport = shortEdge;
	}

	private void setPDL(String pdl) {
		this._pdl = pdl;
	}

	private void setId(String id) {
		this._id = id;
	}

	private void setIpAddress(String ipAddress) {
		this._ipAddress = ipAddress;
	}

	private void setIsWiFi(boolean isWiFi) {
		this._isWiFi = isWiFi;
	}

	@Override
	public int getAccountingMode() {
		return this._accountingMode;
	}

	/**
	 * Any positive accounting mode counts as accounting; zero or negative values map to the
	 * no-accounting text.
	 */
	public int getAccountingString() {
		if (this._accountingMode > 0)
			return R.string.SDE_ACCOUNTING;
		else
			return R.string.SDE_NO_ACCOUNTING;
	}

	@Override
	public AccountingUi getAccountingUI() {
		return this._accountingUI;
	}

	/**
	 * A null argument keeps the current accounting UI instead of clearing it.
	 */
	public void setAccountingUI(AccountingInfo accountingInfo) {
		if (accountingInfo != null) {
			this._accountingUI = new AccountingUi(accountingInfo);
		}
	}

	public String getCity() {
		return this._city;
	}

	public int getColorString() {
		if (this._isColor)
			return R.string.SDE_COLOR;
		else
			return R.string.SDE_BLACK_AND_WHITE;
	}

	public String getCountry() {
		return this._country;
	}

	public String getDeviceDescription() {
		return this._deviceDescription;
	}

	@Override
	public String getDeviceId() {
		return this._id;
	}

	@Override
	public String getDeviceName() {
		return this._name;
	}

	public int getDuplexString() {
		if (this._duplexSupport)
			return R.string.SDE_2_SIDED;
		else
			return R.string.SDE_1_SIDED;
	}

	public String getEmailAddress() {
		return this._emailAddress;
	}

	public List<String> getIdentitifyTraits() {
		return identitifyTraits;
	}

	public String getIpAddress() {
		return this._ipAddress;
	}

	public double getLatitude() {
		return this._latitude;
	}

	public double getLongitude() {
		return this._longitude;
	}

	public String getManufacturer() {
		return this._manufacturer;
	}

	@Override
	public ArrayList<Media> getMediaList() {
		return this._mediaList;
	}

	@Override
	public String getModelName() {
		return _deviceModelName;
	}

	@Override
	public String getName() {
		// Same value as getDeviceName; both read _name.
		return getDeviceName();
	}

	public String getPDL() {
		return this._pdl;
	}

	public int getPort() {
		return this._port;
	}

	public String getPostalCode() {
		return this._postCode;
	}

	@Override
	public PrintOptionState getPrintPreferences() {
		return _printPreferences;
	}

	public String getProtocol() {
		return this._protocol;
	}

	@Override
	public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public String getResourcePath() {
		return this._resourcePath;
	}

    public void setResourcePath(String resourcePath){
        this._resourcePath=resourcePath;
    }

	@Override
	public int getSecurePrintMode() {
		return securePrintMode;
	}

	/**
	 * Only mode 1 gives the secure-print text; 0 and the initial -1 both give the no-secure-print
	 * text.
	 */
	public int getSecurePrintString() {
		if (this.securePrintMode == 1) {
			return R.string.SDE_SECURE_PRINT;
		} else {
			return R.string.SDE_NO_SECURE_PRINT;
		}
	}

	public String getSerialNumber() {
		return this._serialNumber;
	}

	public String getServiceName() {
		return this._serviceName;
	}

	public void setServiceName(String serviceName) {
		this._serviceName = serviceName;
	}

	@Override
	public String getSiteName() {
		return this._siteName;
	}

	public int getStapleString() {
		if (this._stapleSupport)
			return R.string.SDE_STAPLE;
		else
			return R.string.SDE_NO_STAPLE;
	}

	public String getStateProvince() {
		return this._state;
	}

	/**
	 * Replaces the stored placeholder location with the localized text, which needs the
	 * AppContainer context to be available; any other value, including null, is returned as
	 * stored.
	 */
	public String getStreetAddress1() {
		if (_address1 != null && _address1.equals(defaultLocation)) {

			return AppContainer.getInstance().getContext().getString(R.string.SDE_MACHINE_LOCATION_NOT);
		} else {

			return this._address1;
		}
	}

	public void setStreetAddress1(String streetAddress1) {
		this._address1 = streetAddress1;
	}

	public String getStreetAddress2() {
		return this._address2;
	}

	public String getStreetAddress3() {
		return this._address3;
	}

	public String getSupportedPDLs() {
		return mSupportedPDLs;
	}

	public void setSupportedPDLs(String supportedPDLs) {
		this.mSupportedPDLs = supportedPDLs;
	}

	@Override
	public DeviceType getType() {
		return DisplayableDevice.DeviceType.Local;
	}

	public String getUriScheme() {
		return this._uriScheme;
	}

	public String get_defMediaType() {
		return _defMediaType;
	}

	public void set_defMediaType(String _defMediaType) {
		this._defMediaType = _defMediaType;
	}

	public int get_id() {
		return id;
	}

	public void set_id(int id) {
		this.id = id;
	}

	@Override
	public int getAccessType() {
		return accessType;
	}

	/**
	 * Replaces any earlier preferences object instead of updating it.
	 */
	public void setPrintPreferences(boolean supportsAdd, int copies, boolean addClicked) {
		_printPreferences = new PrintOptionState(supportsAdd, copies, addClicked);
	}

	/**
	 * Fills capability fields from a device record. A null record does nothing, and any exception
	 * thrown partway is swallowed, leaving the fields set before it in place.
	 */
	public void loadCapabilities(XeroxLocalDeviceInfo deviceDetails) {

		if (deviceDetails == null) return;

		// sometimes the details don't have the capabilities
		XeroxPrinterCapabilities caps = null;
		try {
			caps = deviceDetails.DeviceCapabilities;

			if (caps != null) {
				setLongEdgeSupport(loadDuplexLongEdgeSupport(caps));
				setShortEdgeSupport(loadDuplexShortEdgeSupport(caps));

				// Must follow setLongEdgeSupport and setShortEdgeSupport because it reads the
				// fields just set.
				setDuplexSupport(_longEdgeSupport || _shortEdgeSupport);
				setStapleSupport(loadStapleSupport(deviceDetails.DeviceCapabilities));

				this._isColor = this.loadColorSupport(deviceDetails.DeviceCapabilities);

				// Uses the raw ModelNumber, not the cleaned _deviceModelName, so prefixes and
				// parentheses are still present; supportsSecurePrint matches by substring, so they
				// do not hide a listed model.
				setSecurePrintMode(deviceDetails.ModelNumber);

				setMediaList(deviceDetails.DeviceCapabilities.DeviceMediaSizeSupported);
				// The reported list is stored as it is, without a copy, so later changes to that
				// list show up here.
				identitifyTraits = (ArrayList<String>) deviceDetails.DeviceCapabilities.DeviceIdentifyActionsSupported;
				if (_mediaList != null) {

					// fall back to Letter and A4 when the device reports no sizes
					if (this._mediaList.size() == 0) {
						MediaSizeType matchingtype = null;
						DeviceMediaSize mediaSize;
						matchingtype = MediaSizeType.MEDIA_SIZE_NA_LETTER;
						String name = MediaSizeType.getDisplayName(matchingtype);
						mediaSize = new DeviceMediaSize(matchingtype.getWidth(), matchingtype.getHeight(), matchingtype.name());
						if (name != null) {
							_mediaList.add(new Media(mediaSize, name));
						}
						matchingtype = MediaSizeType.MEDIA_SIZE_ISO_A4;
						name = MediaSizeType.getDisplayName(matchingtype);
						mediaSize = new DeviceMediaSize(matchingtype.getWidth(), matchingtype.getHeight(), matchingtype.name());
						if (name != null) {
							_mediaList.add(new Media(mediaSize, name));
						}
					}
				}
				// Adds media from the plain code list after the size list so that sizes already
				// present are not repeated.
				setMediaListSuported(deviceDetails.DeviceCapabilities.DeviceMediaSupported);
			}

			// Manufacturer and location are applied even when the record has no capability block;
			// the location is overwritten even when the new value is null.
			if (!TextUtils.isEmpty(deviceDetails.DevicePrinterMoreInfoManufacturer)) {
				this._manufacturer = (deviceDetails.DevicePrinterMoreInfoManufacturer);
			}
			setStreetAddress1(deviceDetails.DeviceLocation);
		} catch (Exception e) {

		}
	}

	public void setAccessType(int accessType) {
		this.accessType = accessType;
	}

	@Override
	public boolean isBlackAndWhite() {
		// Reports black and white only when color, staple and duplex are all absent; a color
		// device without staple or duplex is not black and white.
		if (!isColor() && !isStapleSupport() && !isDuplexSupport())
			return true;
		else
			return false;

	}

	@Override
	public boolean isColor() {
		return this._isColor;
	}

	@Override
	public boolean isDuplexSupport() {
		return this._duplexSupport;
	}

	@Override
	public boolean isFavorite() {
		return this._isFavorite;
	}

	@Override
	public boolean isLongEdgeSupport() {
		return this._longEdgeSupport;
	}

	@Override
	public boolean isSameDevice(DisplayableDevice rd) {


		// Two devices match only when both ids are non-null and equal; if either id is null the
		// result is false, even for the same object.
		if (rd.getDeviceId() != null && getDeviceId() != null) {
			if (this.getDeviceId().equals(rd.getDeviceId())) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	@Override
	public boolean isShortEdgeSupport() {
		return this._shortEdgeSupport;
	}

	@Override
	public boolean isStapleSupport() {
		return this._stapleSupport;
	}

	@Override
	public boolean isWiFi() {
		return this._isWiFi;
	}

	public boolean requiresAvailabilityCheck() {
		return requiresAvailabilityCheck;
	}

	public void setRequiresAvailabilityCheck(boolean requiresCheck) {
		requiresAvailabilityCheck = requiresCheck;
	}

	public void setDeviceName(String name) {
		this._name = name;
	}


	public void setIsFavorite(boolean isFavorite) {
		this._isFavorite = isFavorite;
	}


	public void setAccountingUI(AccountingUi accountingUi) {
		this._accountingUI = accountingUi;
	}

	public void setProtocol(String protocol) {
		this._protocol = protocol;
	}

	public void setUriScheme(String uriScheme) {
		this._uriScheme = uriScheme;
	}

	@Override
	public Distance getDistance() {
		// Local devices carry no distance, so callers receive null.
		return null;
	}

	/**
	 * Rebuilds _mediaList from the reported sizes, keeping only entries whose media name has a
	 * localized name; a null list leaves the existing _mediaList untouched.
	 */
	private void setMediaList(List<DeviceMediaSize> mediaListCodes) {

		if (mediaListCodes != null) {
			_mediaList = new ArrayList<Media>();
			String localizedMediaSizeName;
			Media media;

			for (DeviceMediaSize ms : mediaListCodes) {

				if (ms.mediaName != null && (localizedMediaSizeName = MediaSizeType.getLocalizedName(ms.mediaName)) != null) {

					media = new Media(ms, localizedMediaSizeName);
					_mediaList.add(media);
				}
			}

		}
	}

	/**
	 * For each code that resolves to a size, adds it only if no equal Media is already listed and
	 * MediaSizeMatcher finds a size with the same dimensions; the name comes from the localized
	 * lookup.
	 */
	private void setMediaListSuported(List<String> mediaListCodes) {

		for (String code : mediaListCodes) {
			DeviceMediaSize size = MediaSizeCodes.getDeviceMediaSizeInfo(code);
			if (size != null && !_mediaList.contains(new Media(size))) {
				//get name from locale
				if (MediaSizeMatcher.findMatchingSize(size.xDimension, size.yDimension) != null) {
					_mediaList.add(new Media(size, MediaSizeType.getLocalizedName(size.mediaName)));
				}
			}
		}
	}

	/**
	 * Stores 1 when the model string contains any known secure-print model or a model from the
	 * remote configuration, otherwise 0; null or empty input gives 0.
	 */
	public void setSecurePrintMode(String devModel) {
		//Currently supported models
		if (SecurePrintModels.supportsSecurePrint(devModel)) {
			securePrintMode = 1;
		} else
			securePrintMode = 0;
	}

	/**
	 * Compares names exactly and case-sensitively, returning on the first match; a null list gives
	 * false.
	 */
	public boolean hasMedia(List<Media> mediaSizes, String selectedMediaName) {
		boolean hasMedia = false;
		if (mediaSizes != null) {

			for (Media ms : mediaSizes) {
				if (ms.getName().equals(selectedMediaName)) {
					return true;
				}
			}
		}
		return hasMedia;
	}

	/**
	 * False both when no media list was built and when it was built empty.
	 */
	public boolean hasMediaList() {
		if (_mediaList != null && !_mediaList.isEmpty()) {
			return true;
		} else
			return false;
	}

	@Override
	public String getEulaURL() {
		// Local devices have no EULA link, logo, site details or mandatory secure print, so these
		// return null or false.
		return null;
	}

	@Override
	public URL getProviderLogo() {
		return null;
	}

	@Override
	public PrinterDetails getSiteInfo() {	return null; }

	@Override
	public boolean isSecurePrintRequired() {
		return false;
	}

	@Override
	public int getSecurePrintMinLength() {
		// The secure-print length bounds come from MIN_LENGTH and MAX_LENGTH, 4 and 10, whatever
		// the model.
		return MIN_LENGTH;
	}

	@Override
	public int getSecurePrintMaxLength() {
		return MAX_LENGTH;
	}

}
