/*
 * Turns cloud printer JSON into PrintJobSettings objects and PrinterStatus values. parsePrinter
 * and parsePrinterList accept raw strings, build JSON, and hand off to parsePrinterObject or
 * parsePrinterArray; parsePrinterArray calls parsePrinterObject once per element. Most fields are
 * read with opt* getters, so missing keys give defaults instead of exceptions. The media-size and
 * secure-print sections use strict getters inside their own try blocks, so a malformed section is
 * logged under the PRINT_MGR_HELPER tag and the other fields are still filled. String entry points
 * return null on failure, and the status parser falls back to a default status.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CloudPrinterParser {
    /**
     * Returns null only when SubResourceUris is absent. When that object exists but has no EULA
     * key, optString returns its default instead of null.
     */
    private static String parseEulaUri(JSONObject printerEntry) {
        JSONObject subResources = printerEntry.optJSONObject("SubResourceUris");
        if (subResources == null) {
            return null;
        }
        return subResources.optString("EULA");
    }

    /**
     * Every getter here is strict, so any missing or non-numeric key throws a JSONException back
     * to the caller. DisplayName fills the first two MediaInfo arguments, and Id becomes the media
     * value.
     */
    private static MediaInfo parseMediaSize(JSONObject mediaObject) throws JSONException {
        String mediaId = mediaObject.getString("DisplayName");
        String mediaValue = mediaObject.getString("Id");
        double maxHeightIn = mediaObject.getDouble("LengthInInches");
        double maxHeightMm = mediaObject.getDouble("LengthInMillimeters");
        double maxWidthIn = mediaObject.getDouble("WidthInInches");
        double maxWidthMm = mediaObject.getDouble("WidthInMillimeters");
        int unit = mediaObject.getInt("OriginalUnitOfMeasure");
        MediaInfo media = new MediaInfo(mediaId, mediaId, mediaValue, unit, maxHeightIn, maxWidthIn, maxHeightMm, maxWidthMm);
        return media;
    }

    /**
     * A null input, invalid JSON or any exception raised during parsing is logged and turned into
     * a null result.
     */
    public static PrintJobSettings parsePrinter(String printerEntry) {
        if (printerEntry != null) {
            try {
                return parsePrinterObject(new JSONObject(printerEntry));
            } catch (Exception e) {
                Log.e("PRINT_MGR_HELPER", "XWA: Error on parsing cloud printer json result");
                Log.e("PRINT_MGR_HELPER", "XWA: processPrinter: ", e);
            }
        }
        return null;
    }

    /**
     * Builds one printer from an already parsed object. Each display string except ReferenceId
     * goes through StringSanitizer.sanitize. Absent booleans become false and absent ints become 0
     * through the opt* defaults. The method catches only JSONException, and only in the media and
     * secure-print blocks, so any other exception thrown by a setter or helper escapes to the
     * caller.
     */
    public static PrintJobSettings parsePrinterObject(JSONObject printerObject) {
        PrintJobSettings printer = new PrintJobSettings();
        String printerId = printerObject.optString("Id");
        printer.setId(StringSanitizer.sanitize(printerId));
        String name = printerObject.optString("Name");
        printer.setName(StringSanitizer.sanitize(name));
        String serialNumber = printerObject.optString("SerialNumber");
        printer.setSerialNumber(StringSanitizer.sanitize(serialNumber));
        String email = printerObject.optString("EmailAddress");
        printer.setEmail(StringSanitizer.sanitize(email));
        boolean isFavorite = printerObject.optBoolean("IsFavorite");
        printer.setFavorite(isFavorite);
        boolean staple = printerObject.optBoolean("StapleSupport");
        printer.setStapleSupport(staple);
        boolean duplex = printerObject.optBoolean("DuplexSupport");
        printer.setDuplexSupport(duplex);
        boolean longEdgeBinding = printerObject.optBoolean("LongEdgeBindingDuplexSupported");
        printer.setLongEdgeBindingDuplexSupported(longEdgeBinding);
        boolean shortEdgeBinding = printerObject.optBoolean("ShortEdgeBindingDuplexSupported");
        printer.setShortEdgeBindingDuplexSupported(shortEdgeBinding);
        int accessType = printerObject.optInt("AccessType");
        // The AccessType integer, 0 when absent, is passed to setQuality.
        printer.setQuality(accessType);
        String referenceId = printerObject.optString("ReferenceId");
        printer.setReferenceId(referenceId);
        JSONObject deviceModel = printerObject.optJSONObject("DeviceModel");
        if (deviceModel != null) {
            String model = deviceModel.optString("Name");
            printer.setDeviceModelName(StringSanitizer.sanitize(model));
            boolean itsaColorPrinter = deviceModel.optBoolean("IsColor");
            printer.setColorEnabled(itsaColorPrinter);
        }
        try {
            // Without DeviceModel an empty object is used, so getJSONArray throws and control
            // jumps to the catch. The same happens when MediaSizes is missing. Either way the
            // printer keeps no media list.
            JSONArray mediaList = (deviceModel != null ? deviceModel : new JSONObject()).getJSONArray("MediaSizes");
            List<MediaInfo> media = new ArrayList();
            for (int i = 0; i < mediaList.length(); i++) {
                MediaInfo mediaResult = parseMediaSize(mediaList.getJSONObject(i));
                media.add(mediaResult);
            }
            // Runs only after every entry parsed. A single bad media entry therefore discards the
            // whole list, not just that entry.
            printer.setMediaSizes(media);
        } catch (JSONException e) {
            Log.e("PRINT_MGR_HELPER", "XWA: Error on processing cloud printer media list");
            Log.e("PRINT_MGR_HELPER", "XWA: mediaList", e);
        }
        try {
            // The flag is set before the nested lookup, so it survives even if the
            // PasscodeSecurePrint block below throws.
            printer.setPasscodeSecurePrintRequired(printerObject.optBoolean("PasscodeSecurePrintRequired", false));
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // skips the secure-print limits.
            if (deviceModel != null && !deviceModel.isNull("PasscodeSecurePrint")) {
                JSONObject securePrint = deviceModel.getJSONObject("PasscodeSecurePrint");
                // SecurePrintSupport, MinLength and MaxLength are all required. If any one is
                // missing, a JSONException is logged and setMediaCol is not called.
                printer.setMediaCol(securePrint.getInt("SecurePrintSupport"), securePrint.getInt("MinLength"), securePrint.getInt("MaxLength"));
            }
        } catch (JSONException e2) {
            Log.e("PRINT_MGR_HELPER", "XWA: Error on processing cloud printer secure print details");
            Log.e("PRINT_MGR_HELPER", "XWA: securePrint: ", e2);
        }
        JSONObject manufacturer = printerObject.optJSONObject("Manufacturer");
        if (manufacturer != null) {
            String manufacturerName = manufacturer.optString("Name");
            printer.setManufacturer(StringSanitizer.sanitize(manufacturerName));
        }
        JSONObject siteObject = printerObject.optJSONObject("Site");
        if (siteObject != null) {
            // SiteParser builds a SiteInfo, and its ten fields are copied one by one into flat
            // site properties on the printer.
            SiteInfo site = SiteParser.parseSite(siteObject);
            printer.setSiteName(site.getName());
            printer.setSiteId(site.getId());
            printer.setSiteAddress(site.getAddress());
            printer.setSiteCity(site.getCity());
            printer.setSiteCountry(site.getCountry());
            printer.setSiteZip(site.getZip());
            printer.setSitePhone(site.getPhone());
            printer.setSiteRegion(site.getRegion());
            printer.setSiteLatitude(site.getLatitude());
            printer.setSiteLongitude(site.getLongitude());
        }
        int accountingSystem = printerObject.optInt("AccountingSystem", 0);
        // AccountingSystem, defaulting to 0, is stored through setPageCount.
        printer.setPageCount(accountingSystem);
        JSONObject accountingObject = printerObject.optJSONObject("Accounting");
        if (accountingObject != null) {
            // The Accounting object is handed whole to the AccountingInfo constructor and stored
            // through setPaper.
            printer.setPaper(new AccountingInfo(accountingObject));
        }
        String eulaUri = parseEulaUri(printerObject);
        printer.setEulaUri(eulaUri);
        JSONObject printOptionDefaults = printerObject.optJSONObject("PrintOptionDefaults");
        if (printOptionDefaults != null) {
            boolean fullColorDocument = printOptionDefaults.optBoolean("ColorSetting");
            int duplexDocument = printOptionDefaults.optInt("DuplexSetting");
            boolean stapleDocument = printOptionDefaults.optBoolean("StapleSetting");
            // ColorSetting, DuplexSetting and StapleSetting are passed together, and each defaults
            // to false or 0 when absent from the defaults object.
            printer.setDuplexSettings(fullColorDocument, duplexDocument, stapleDocument);
        }
        int lockType = printerObject.optInt("LockType", 0);
        // LockType, 0 when absent, is mapped with DeviceLockType.fromValue and the result stored
        // through setMediaSize.
        printer.setMediaSize(DeviceLockType.fromValue(lockType));
        return printer;
    }

    public static PrinterStatus parsePrinterStatus(String response) {
        // Starts from status 0 with an empty value, so malformed JSON returns this default instead
        // of null.
        PrinterStatus printerStatus = new PrinterStatus(0, "");
        try {
            JSONObject json = new JSONObject(response);
            // Missing StatusType or StatusValue keys fall back to 0 and an empty string, matching
            // the default above.
            printerStatus = new PrinterStatus(json.optInt("StatusType", 0), json.optString("StatusValue", ""));
        } catch (JSONException e) {
            Log.e("PRINT_MGR_HELPER", "XWA: Error on processing cloud printer status");
            Log.e("PRINT_MGR_HELPER", "XWA: processPrinterStatus: ", e);
        }
        return printerStatus;
    }

    /**
     * Expects a top-level object with a Page array. A null input, invalid JSON or a missing Page
     * all return null, not an empty list.
     */
    public static List parsePrinterList(String result) {
        if (result != null) {
            try {
                return parsePrinterArray(new JSONObject(result).getJSONArray("Page"));
            } catch (Exception e) {
                Log.e("PRINT_MGR_HELPER", "XWA: error on parsing cloud printer JSONObject");
                Log.e("PRINT_MGR_HELPER", "XWA: processPrinters: ", e);
            }
        }
        return null;
    }

    /**
     * Always returns a list, never null. An exception stops the loop but keeps the printers parsed
     * before it, so a failure at index 2 of 5 returns two printers. A null array throws on
     * length() and yields an empty list.
     */
    public static List parsePrinterArray(JSONArray printerList) {
        List<PrintJobSettings> printers = new ArrayList();
        try {
            for (int i = 0; i < printerList.length(); i++) {
                PrintJobSettings printer = parsePrinterObject(printerList.getJSONObject(i));
                if (printer != null) {
                    printers.add(printer);
                }
            }
        } catch (Exception e) {
            Log.e("PRINT_MGR_HELPER", "XWA: error on parsing cloud printer JSONArray object");
            Log.e("PRINT_MGR_HELPER", "XWA: processPrinters: ", e);
        }
        return printers;
    }
}
