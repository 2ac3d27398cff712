/*
 * Presents a public print site as a DisplayableDevice, holding contact data plus lists of
 * printers, paper sizes, hours and pricing. Identity and capability answers come from the
 * PrinterDetails in siteInfo: the id is its serial number, the names come from its name, model and
 * address, and the color, duplex, staple and favorite flags come from its boolean properties.
 * Accounting, secure print, distance, media and preference getters return fixed zero, false or
 * null values. Call setSiteInfo before using these getters, because getSiteId is the only one that
 * handles a null siteInfo.
 */
package com.cymelia.mobileprint;

import com.cymelia.mobileprint.models.devices.DisplayableDevice;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PublicPrintSiteDevice extends DisplayableDevice implements Serializable {
    private static final long serialVersionUID = -1196380899323054178L;
    private String currencySymbol;
    private String eulaUrl;
    private String phoneNumber;
    /**
     * These lists are raw, so nothing checks their element types.
     */
    private List printers;
    private List paperSizes;
    private String siteCode;
    private PrinterDetails siteInfo;
    private String vendorName;
    private List hours;
    private List pricing;

    public List getPrinters() {
        return this.printers;
    }

    public List getHours() {
        return this.hours;
    }

    public void setHours(List hours) {
        this.hours = hours;
    }

    public List getPricing() {
        return this.pricing;
    }

    public void setPricing(List pricing) {
        this.pricing = pricing;
    }

    public List getPaperSizes() {
        return this.paperSizes;
    }

    /**
     * When no site info is set this returns an empty string, so the id is never null.
     */
    public String getSiteId() {
        PrinterDetails printerDetails = this.siteInfo;
        return printerDetails != null ? printerDetails.getSerialNumber() : "";
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setEulaUrl(String eulaUrl) {
        this.eulaUrl = eulaUrl;
    }

    @Override
    public int getAccessType() {
        return 0;
    }

    @Override
    public int getAccountingMode() {
        return 0;
    }

    @Override
    public AccountingUi getAccountingUI() {
        return null;
    }

    public String getCurrencySymbol() {
        return this.currencySymbol;
    }

    @Override
    public String getDeviceId() {
        // The device id is the site id, which keeps it consistent with isSameDevice.
        return getSiteId();
    }

    @Override
    public String getDeviceName() {
        // Needs siteInfo to be set; unlike getSiteId, there is no null guard here.
        return this.siteInfo.getModel();
    }

    @Override
    public Distance getDistance() {
        return null;
    }

    @Override
    public String getEulaURL() {
        return this.eulaUrl;
    }

    @Override
    public ArrayList getMediaList() {
        return null;
    }

    @Override
    public String getModelName() {
        // The displayed model name is the site's formatted address.
        return this.siteInfo.formatAddress();
    }

    @Override
    public String getName() {
        return getSiteName();
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    @Override
    public PrintOptionState getPrintPreferences() {
        return null;
    }

    @Override
    public URL getProviderLogo() {
        // The logo URL is taken from the site info's URL.
        return getSiteInfo().getUrl();
    }

    @Override
    public String getReferenceId() {
        return null;
    }

    @Override
    public int getSecurePrintMaxLength() {
        return 0;
    }

    @Override
    public int getSecurePrintMinLength() {
        return 0;
    }

    @Override
    public int getSecurePrintMode() {
        return 0;
    }

    @Override
    public PrinterDetails getSiteInfo() {
        return this.siteInfo;
    }

    @Override
    public String getSiteName() {
        return this.siteInfo.getName();
    }

    @Override
    public DisplayableDevice.DeviceType getType() {
        return DisplayableDevice.DeviceType.PublicPrintSite;
    }

    public void setPrinters(List printers) {
        this.printers = printers;
    }

    public void setSiteInfo(PrinterDetails printerDetails) {
        this.siteInfo = printerDetails;
    }

    @Override
    public boolean isBlackAndWhite() {
        // True only when color, duplex and staple are all false; for example, no color, no duplex
        // but staple support gives false.
        return !isColor() && !isDuplexSupport() && !isStapleSupport();
    }

    @Override
    public boolean isColor() {
        // Color support is read from the site info's enabled flag.
        return getSiteInfo().isEnabled();
    }

    @Override
    public boolean isDuplexSupport() {
        // Duplex support is read from the site info's primary flag.
        return getSiteInfo().isPrimary();
    }

    @Override
    public boolean isFavorite() {
        // Favorite status is read from the site info's visible flag.
        return this.siteInfo.isVisible();
    }

    @Override
    public boolean isLongEdgeSupport() {
        return false;
    }

    @Override
    public boolean isSameDevice(DisplayableDevice displayableDevice) {
        // A null device or a null device id gives false; otherwise the ids must match, so serial
        // "A12" against id "A12" gives true.
        return (displayableDevice == null || displayableDevice.getDeviceId() == null || !getSiteId().equals(displayableDevice.getDeviceId())) ? false : true;
    }

    @Override
    public boolean isSecurePrintRequired() {
        return false;
    }

    @Override
    public boolean isShortEdgeSupport() {
        return false;
    }

    @Override
    public boolean isStapleSupport() {
        // Staple support is read from the site info's online flag.
        return getSiteInfo().isOnline();
    }

    @Override
    public boolean isWiFi() {
        return false;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPaperSizes(List paperSizes) {
        this.paperSizes = paperSizes;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }
}
