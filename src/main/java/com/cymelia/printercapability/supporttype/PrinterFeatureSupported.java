package com.cymelia.printercapability.supporttype;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * PrinterFeatureSupported class has the list of printers that doesn't support
 * MediaCol, MediaColor and Orientation. Function to check whether printer
 * features are supported or not can be written here.
 *
 */
public class PrinterFeatureSupported {

    // Printer's model number of the form XXXX
    public static final String Adder_8580 = "8580";
    /**
     * Model numbers are kept as strings and compared as text, not as numbers.
     */
    public static final String Adder_8880 = "8880";
    public static final String Bridgetown_6600 = "6600";
    public static final String Bridgetown_6605 = "6605";
    public static final String Citara_4265 = "4265";
    public static final String Provence_3610 = "3610";
    public static final String Provence_3615 = "3615";

    private List<String> mOrientationNotSupportedList = new ArrayList<String>();
    private List<String> mMediaColNotSupportedList = new ArrayList<String>();
    private List<String> mMediaColorNotSupportedList = new ArrayList<String>();

    /**
     * 4265 appears in both the orientation list and the MediaCol list, so it reports neither
     * feature.
     */
    public PrinterFeatureSupported() {
        mOrientationNotSupportedList.add(Citara_4265);

        mMediaColorNotSupportedList.add(Adder_8580);
        mMediaColorNotSupportedList.add(Adder_8880);

        mMediaColNotSupportedList.add(Provence_3610);
        mMediaColNotSupportedList.add(Provence_3615);
        mMediaColNotSupportedList.add(Bridgetown_6600);
        mMediaColNotSupportedList.add(Bridgetown_6605);
        mMediaColNotSupportedList.add(Citara_4265);
    }

    /**
     * Make sure its not null or empty
     */
    private boolean nullCheck(String printerModelNumber) {
        // Both null and "" count as missing.
        if (TextUtils.isEmpty(printerModelNumber)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks whether printer is Citara printer.
     *
     * @param printerModelNumber printer model number of the form XXXX
     * @return false if printerModelNumber is not a printer with "Citara"
     *         features otherwise true.
     */
    public boolean isCitara(String printerModelNumber) {
        if (!nullCheck(printerModelNumber)) {
            return false;
        }
        // A case-insensitive comparison. It only matters if the model string holds letters.
        return printerModelNumber.equalsIgnoreCase(Citara_4265);
    }

    /**
     * Checks whether printer supports MediaCol.
     *
     * @param printerModelNumber printer model number of the form XXXX
     *
     * @return false if printer does not support MediaCol otherwise true
     */
    public boolean xcptMediaColSupported(String printerModelNumber) {
        // A missing model reports "not supported". Any other model that is not listed reports
        // "supported".
        if (!nullCheck(printerModelNumber)) {
            return false;
        }
        // An exact, case-sensitive match. "4265 " with a trailing space is not found and so counts
        // as supported.
        return !mMediaColNotSupportedList.contains(printerModelNumber);
    }

    /**
     * Checks whether printer supports MediaColor.
     *
     * @param printerModelNumber printer model number of the form XXXX
     *
     * @return false if printer does not support MediaColor otherwise true
     */
    public boolean xcptMediaColorSupported(String printerModelNumber) {
        if (!nullCheck(printerModelNumber)) {
            return false;
        }
        return !mMediaColorNotSupportedList.contains(printerModelNumber);
    }

    /**
     * Checks whether printer supports Orientation.
     *
     * @param printerModelNumber printer model number of the form XXXX
     *
     * @return false if printer does not support Orientation otherwise true
     */
    public boolean xcptOrientationSupported(String printerModelNumber) {
        if (!nullCheck(printerModelNumber)) {
            return false;
        }
        return !mOrientationNotSupportedList.contains(printerModelNumber);
    }
}
