/*
 * Serializable holder for one scanner input's capabilities, filled through setters and read
 * through getters. It holds the minimum and maximum width and height, the media sizes that fit,
 * and the setting profiles. No value is checked, and each list is stored by reference as given.
 */
package com.cymelia.mobileprint;

import java.io.Serializable;
import java.util.List;

/**
 * One eSCL input's capabilities (platen, feeder simplex or duplex): its size limits in 1/300
 * inch, the media sizes that fit, and its setting profiles.
 */
public class PlatenCapabilities implements Serializable {
    private double minWidth;
    private double minHeight;
    private double maxWidth;
    private double maxHeight;
    private List<MediaSize> supportedMediaSizes;
    private List<SettingProfile> settingProfiles;

    public double getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(double minWidth) {
        this.minWidth = minWidth;
    }

    public double getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(double minHeight) {
        this.minHeight = minHeight;
    }

    public double getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(double maxWidth) {
        this.maxWidth = maxWidth;
    }

    public double getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(double maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show here too.
     */
    public List<MediaSize> getMediaSizes() {
        return supportedMediaSizes;
    }

    public void setSupportedMediaSizes(List<MediaSize> supportedMediaSizes) {
        this.supportedMediaSizes = supportedMediaSizes;
    }

    public List<SettingProfile> getSettingProfiles() {
        return settingProfiles;
    }

    /**
     * Takes a raw List and stores it as the profile list without checking its elements.
     */
    public void setSettingProfiles(List settingProfiles) {
        this.settingProfiles = settingProfiles;
    }
}
