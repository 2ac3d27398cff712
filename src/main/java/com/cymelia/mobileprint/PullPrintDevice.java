/*
 * Represents a pull-print entry as a DisplayableDevice whose only real data are an id and a
 * DeviceType. Both are set by the constructor and can be changed through the two setters. Every
 * other override returns a fixed placeholder: null for objects and strings, 0 for ints and false
 * for booleans. Code reading this device must cope with null names, media lists, preferences and
 * site details.
 */
package com.cymelia.mobileprint;

import com.cymelia.mobileprint.models.devices.DisplayableDevice;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;

public class PullPrintDevice extends DisplayableDevice implements Serializable {
    private String deviceId;
    private DeviceType type;
    /**
     * Starts with a fixed id string and DeviceType.PullPrint, so every new instance reports the
     * same id until setDeviceId is called.
     */
    public PullPrintDevice() {
        setDeviceId("74ceb443-75ae-530d-c240-115d56ae0e8c");
        setType(DeviceType.PullPrint);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setType(DeviceType type) {
        this.type = type;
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

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getDeviceName() {
        return null;
    }

    @Override
    public Distance getDistance() {
        return null;
    }

    @Override
    public String getEulaURL() {
        return null;
    }

    @Override
    public ArrayList getMediaList() {
        return null;
    }

    @Override
    public String getModelName() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public PrintOptionState getPrintPreferences() {
        return null;
    }

    @Override
    public URL getProviderLogo() {
        return null;
    }

    @Override
    public String getReferenceId() {
        return null;
    }

    /**
     * Both secure-print length bounds are 0, matching isSecurePrintRequired returning false.
     */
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
        return null;
    }

    @Override
    public String getSiteName() {
        return null;
    }

    @Override
    public DeviceType getType() {
        return type;
    }

    @Override
    public boolean isBlackAndWhite() {
        return false;
    }

    @Override
    public boolean isColor() {
        return false;
    }

    @Override
    public boolean isDuplexSupport() {
        return false;
    }

    @Override
    public boolean isFavorite() {
        return false;
    }

    @Override
    public boolean isLongEdgeSupport() {
        return false;
    }

    /**
     * Returns false for any argument, including this same object.
     */
    @Override
    public boolean isSameDevice(DisplayableDevice displayableDevice) {
        return false;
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
        return false;
    }

    @Override
    public boolean isWiFi() {
        return false;
    }
}
