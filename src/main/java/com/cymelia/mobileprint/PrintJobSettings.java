/*
 * Serializable holder for two groups of data. The first is print job data such as file, MIME type,
 * copies, color, duplex and media. The second describes a cloud printer, its capabilities and its
 * site. Most setters store their argument and most getters return the stored field.
 * setDuplexSettings and setMediaCol instead build a new object from their arguments. Several
 * accessors use names that differ from their fields, such as getAddress1 for siteAddress and
 * getState for siteRegion.
 */
package com.cymelia.mobileprint;

import java.io.Serializable;
import java.util.List;

public class PrintJobSettings implements Serializable {
    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 7234127317372519735L;
    private String mimeType;
    private String fileName;
    private String name;
    private String email;
    private String title;
    private String subject;
    private int pageCount;
    private String jobId;
    /**
     * A raw list stored and returned by reference, so the caller and this object share the same
     * list.
     */
    private List attributes;
    /**
     * The page selection as text, kept separately from the numeric pageCount.
     */
    private String pages;
    private AccountingInfo paper;
    /**
     * Assigned only by setDuplexSettings, so it is null until that method is called.
     */
    private StateHolder duplexSettings;
    private String url;
    private DeviceLockType mediaSize;
    /**
     * Assigned only by setMediaCol from three integers, so it is null until then.
     */
    private SecurePrintInfo mediaCol;
    private boolean encrypted;
    private String userName;
    /**
     * A plain string field; as a non-transient field it is written out with the rest of the object
     * during serialization.
     */
    private String password;
    private String printerName;
    /**
     * Width and height are plain doubles, and this class gives them no unit.
     */
    private double width;
    private double height;
    private boolean duplex;
    private String printerUri;
    private String deviceId;
    private String tenantId;
    /**
     * Orientation is kept both as this flag and as the orientation string, and nothing here keeps
     * the two in step.
     */
    private boolean landscape;
    private int quality;
    /**
     * colorEnabled, monochrome and the color string are set independently, so both flags can be
     * true at the same time.
     */
    private boolean colorEnabled;
    private boolean monochrome;
    private int copies;
    /**
     * Records separately whether a copy count was chosen; setting it does not touch copies.
     */
    private boolean copiesSet;
    private String color;
    private String sides;
    private String orientation;
    private boolean collate;
    private boolean finishing;
    private String token;

    public PrintJobSettings() {
    }

    /**
     * The quality is stored without a range check, and its scale is not defined in this class.
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * Stores the reference, so later changes to that object show through getPaper.
     */
    public void setPaper(AccountingInfo paper) {
        this.paper = paper;
    }

    /**
     * The numeric page count, separate from the page text given to setPages.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setColorEnabled(boolean colorEnabled) {
        this.colorEnabled = colorEnabled;
    }

    public void setMonochrome(boolean monochrome) {
        this.monochrome = monochrome;
    }

    public void setCopiesSet(boolean copiesSet) {
        this.copiesSet = copiesSet;
    }

    public void setCollate(boolean collate) {
        this.collate = collate;
    }

    public int getQuality() {
        return this.quality;
    }

    /**
     * Only records the flag; this class performs no encryption.
     */
    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public AccountingInfo getPaper() {
        return this.paper;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public void setMediaSize(DeviceLockType mSize) {
        this.mediaSize = mSize;
    }

    public String getJobId() {
        return this.jobId;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAttributes(List l) {
        this.attributes = l;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getWidth() {
        return this.width;
    }

    /**
     * Replaces any earlier duplex settings with a new StateHolder built from feedable, sides and
     * tumble, in that order.
     */
    public void setDuplexSettings(boolean feedable, int sides, boolean tumble) {
        this.duplexSettings = new StateHolder(feedable, sides, tumble);
    }

    public double getHeight() {
        return this.height;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPrinterUri() {
        return this.printerUri;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Reads the colorEnabled flag, not the color string.
     */
    public boolean isColor() {
        return colorEnabled;
    }

    /**
     * Each call builds a new SecurePrintInfo from the three integers, in argument order, replacing
     * the previous one.
     */
    public void setMediaCol(int SurvSerialNo, int BundleNum, int CollectionNum) {
        this.mediaCol = new SecurePrintInfo(SurvSerialNo, BundleNum, CollectionNum);
    }

    public boolean isMonochrome() {
        return monochrome;
    }

    /**
     * Sets only the flag; duplexSettings and the sides string are left as they are.
     */
    public void setDuplex(boolean duplex) {
        this.duplex = duplex;
    }

    public boolean isCopiesSet() {
        return this.copiesSet;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public boolean isCollate() {
        return this.collate;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isLandscape() {
        return landscape;
    }

    /**
     * The sides value as text, separate from the integer sides passed to setDuplexSettings.
     */
    public void setSides(String sides) {
        this.sides = sides;
    }

    public boolean isFinishing() {
        return finishing;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public DeviceLockType getMediaSize() {
        return mediaSize;
    }

    public String getMimeType() {
        return mimeType;
    }

    public List getAttributes() {
        return attributes;
    }

    public String getSubject() {
        return subject;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns null if setDuplexSettings has not been called.
     */
    public StateHolder getDuplexSettings() {
        return duplexSettings;
    }

    public String getPages() {
        return pages;
    }

    public int getCopies() {
        return copies;
    }

    public String getPassword() {
        return password;
    }

    public String getOrientation() {
        return orientation;
    }

    /**
     * Returns null if setMediaCol has not been called.
     */
    public SecurePrintInfo getMediaCol() {
        return mediaCol;
    }

    public boolean isDuplex() {
        return duplex;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmail() {
        return email;
    }

    public String getSides() {
        return sides;
    }

    public String getColor() {
        return color;
    }

    // Cloud printer fields, as CloudPrinterParser sets them and Device reads them.
    private String id;
    private String description;
    private boolean favorite;
    private String serialNumber;
    private boolean stapleSupport;
    private boolean duplexSupport;
    private boolean longEdgeSupported;
    private boolean shortEdgeSupported;
    private String referenceId;
    private String deviceModelName;
    /**
     * A list of media entries, stored by setMediaSizes and returned by getMediaList as the same
     * reference.
     */
    private List<MediaInfo> mediaSizes;
    private boolean securePrintRequired;
    private String manufacturer;
    private String siteName;
    private String siteId;
    private String siteAddress;
    private String address2;
    private String address3;
    private String siteCity;
    private String siteCountry;
    private String siteZip;
    private String sitePhone;
    private String siteRegion;
    private double siteLatitude;
    private double siteLongitude;
    private String eulaUri;
    private String ipAddress;
    private int port;
    private boolean wiFi;
    private String pdl;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setStapleSupport(boolean stapleSupport) {
        this.stapleSupport = stapleSupport;
    }

    public boolean isStapleSupported() {
        return stapleSupport;
    }

    public void setDuplexSupport(boolean duplexSupport) {
        this.duplexSupport = duplexSupport;
    }

    public boolean isDuplexSupported() {
        return duplexSupport;
    }

    /**
     * The setter's name differs from its field: it writes longEdgeSupported, which
     * isLongEdgeSupported reads back.
     */
    public void setLongEdgeBindingDuplexSupported(boolean supported) {
        this.longEdgeSupported = supported;
    }

    public boolean isLongEdgeSupported() {
        return longEdgeSupported;
    }

    /**
     * Writes shortEdgeSupported, which isShortEdgeSupported reads back.
     */
    public void setShortEdgeBindingDuplexSupported(boolean supported) {
        this.shortEdgeSupported = supported;
    }

    public boolean isShortEdgeSupported() {
        return shortEdgeSupported;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    /**
     * Returns the deviceModelName field, which is set through setDeviceModelName.
     */
    public String getModelName() {
        return deviceModelName;
    }

    public void setMediaSizes(List<MediaInfo> mediaSizes) {
        this.mediaSizes = mediaSizes;
    }

    public List<MediaInfo> getMediaList() {
        return mediaSizes;
    }

    /**
     * Writes securePrintRequired, which isSecurePrintRequired reads back.
     */
    public void setPasscodeSecurePrintRequired(boolean required) {
        this.securePrintRequired = required;
    }

    public boolean isSecurePrintRequired() {
        return securePrintRequired;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setSiteAddress(String siteAddress) {
        this.siteAddress = siteAddress;
    }

    /**
     * Returns the value stored by setSiteAddress.
     */
    public String getAddress1() {
        return siteAddress;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddress3() {
        return address3;
    }

    public void setSiteCity(String siteCity) {
        this.siteCity = siteCity;
    }

    /**
     * Returns the value stored by setSiteCity.
     */
    public String getCity() {
        return siteCity;
    }

    public void setSiteCountry(String siteCountry) {
        this.siteCountry = siteCountry;
    }

    /**
     * Returns the value stored by setSiteCountry.
     */
    public String getCountry() {
        return siteCountry;
    }

    public void setSiteZip(String siteZip) {
        this.siteZip = siteZip;
    }

    /**
     * Returns the value given to setSiteZip.
     */
    public String getPostCode() {
        return siteZip;
    }

    public void setSitePhone(String sitePhone) {
        this.sitePhone = sitePhone;
    }

    public void setSiteRegion(String siteRegion) {
        this.siteRegion = siteRegion;
    }

    /**
     * Returns the site region from setSiteRegion, not a job or lifecycle state.
     */
    public String getState() {
        return siteRegion;
    }

    public void setSiteLatitude(double siteLatitude) {
        this.siteLatitude = siteLatitude;
    }

    /**
     * Latitude and longitude are plain doubles and read 0.0 until they are set.
     */
    public double getLatitude() {
        return siteLatitude;
    }

    public void setSiteLongitude(double siteLongitude) {
        this.siteLongitude = siteLongitude;
    }

    public double getLongitude() {
        return siteLongitude;
    }

    public void setEulaUri(String eulaUri) {
        this.eulaUri = eulaUri;
    }

    /**
     * Returns the value stored by setEulaUri.
     */
    public String getEulaUrl() {
        return eulaUri;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getPort() {
        return port;
    }

    public boolean isWiFi() {
        return wiFi;
    }

    public String getPdl() {
        return pdl;
    }
}
