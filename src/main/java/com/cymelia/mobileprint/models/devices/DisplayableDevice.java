/*
 * Abstract base for the entries of a device list, such as sites, local printers and cloud
 * printers, with subclasses supplying identity, capability, accounting and secure-print data
 * through the abstract getters. The concrete methods here build on those getters: equality uses
 * only the device id, and sorting uses distance or name. No state is held at this level.
 */
package com.cymelia.mobileprint.models.devices;

import com.cymelia.mobileprint.AccountingUi;
import com.cymelia.mobileprint.Distance;
import com.cymelia.mobileprint.Media;
import com.cymelia.mobileprint.PrintOptionState;
import com.cymelia.mobileprint.PrinterDetails;
import com.cymelia.mobileprint.models.site.Site;

import java.net.URL;
import java.util.ArrayList;

public abstract class DisplayableDevice implements Comparable<DisplayableDevice> {

    public DisplayableDevice() {
        super();
    }

    public abstract com.cymelia.mobileprint.models.devices.DisplayableDevice.DeviceType getType();

    public abstract String getDeviceId();

    public abstract String getDeviceName();

    public abstract String getSiteName();

    public abstract String getName();


    public abstract Distance getDistance();

    public abstract int getAccessType();

    public abstract String getModelName();

    public abstract ArrayList<Media> getMediaList();

    public abstract PrinterDetails getSiteInfo();

    public abstract boolean isWiFi();

    public abstract int getAccountingMode();

    public abstract AccountingUi getAccountingUI();

    public abstract boolean isColor();

    public abstract URL getProviderLogo();



    public abstract boolean isBlackAndWhite();

    public abstract boolean isDuplexSupport();

    public abstract boolean isStapleSupport();

    public abstract boolean isLongEdgeSupport();

    public abstract boolean isShortEdgeSupport();

    public abstract int getSecurePrintMode();

    public abstract int getSecurePrintMinLength();

    public abstract int getSecurePrintMaxLength();

    public abstract boolean isSecurePrintRequired();

    public abstract boolean isFavorite();
    public abstract String getReferenceId();
    public abstract boolean isSameDevice(final DisplayableDevice pDevice);

    public abstract String getEulaURL();

    public abstract PrintOptionState getPrintPreferences();


    @Override
    public boolean equals(Object o) {
        if (o instanceof DisplayableDevice) {
            // Only the device id counts, so two entries with the same id are equal even if their
            // names, distances or concrete subclasses differ.
            return getDeviceId().equals( ( (DisplayableDevice) o).getDeviceId() );
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Every instance hashes to 0, so entries with equal ids always share a hash code, and
        // hash-based collections put all devices in one bucket.
        return 0;
    }

    @Override
    public int compareTo(DisplayableDevice compDevice) {

        // Distance order applies only when both entries have a distance and at least one of them is
        // a Site with at least one device. Every other pair compares names case-insensitively.
        if( this.getDistance() != null && compDevice.getDistance() != null
                && ( isPopulatedSite(this) || isPopulatedSite(compDevice) ) ){

            // For example, a Site holding 3 devices at distance 1.5 against a printer at 0.8 gives
            // a positive result, so the printer sorts first.
            float thisDist = this.getDistance().getValue();
            float compDist = compDevice.getDistance().getValue();
            return Float.compare(thisDist,compDist);

        }else {
            // For example, "alpha" sorts before "Beta" because case is ignored; two Sites with no
            // devices fall here even when both have distances.
            String thisName = this.getName();
            String compName = compDevice.getName();
            return thisName.compareToIgnoreCase(compName);
        }
    }

    private static boolean isPopulatedSite(DisplayableDevice device) {
        // An empty Site counts like any non-Site entry and gives no distance ordering.
        return device instanceof Site && ( (Site) device).getDeviceCount() > 0;
    }

    public enum DeviceType {
        XPRSite("xprSite","grouped printers"),
        Local("local","devices which is connected to wifi"),
        PublicPrintSite("service","cloud connected printer"),
        Device("device","particular workplace printer"),
        PullPrint("pull-print","pull-print"),
        Other("other","no other type");

        private String code;
        private String description;

        DeviceType(String code,String description){
            this.code  = code;
            this.description = description ;
        }

        /**
         * Yields the short code rather than the constant name, so PullPrint prints as "pull-print"
         * and PublicPrintSite as "service".
         */
        @Override
        public String toString() {
            return this.code;
        }
    }
}
