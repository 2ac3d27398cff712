/*
 * Extends the base device attributes with a printer's capabilities and defaults: document formats,
 * orientation, sides, collation, margins, media, finishings, color modes, resolutions, speeds,
 * scaling, content optimization and quality. Object and list fields start null and scalar ones at
 * 0 or false, so an unreported value cannot be told apart from a real 0 or false.
 */
package com.cymelia.ippclient.dataTypes.external;

import com.cymelia.printercapability.supporttype.IPPMedia;
import com.cymelia.printercapability.supporttype.IPPMediaSize;
import com.cymelia.printercapability.supporttype.IPPResolution;

import java.util.List;

public class IPPPrinterInformation extends IPPBaseAttributes {
    public String DevicePdlOverrideSupported = null;
    public String DevicePrinterSupplyInfoUri = null;
    public List<String> DeviceOutputDocumentFormatSupported = null;
    public List<String> DeviceUrfSupported = null;
    public List<String> DeviceOrientationRequestedSupported = null;
    public String DeviceOrientationRequestedDefault = null;
    public String DevicePdfVersionsSupported = null;
    public String DeviceJpegKoctetsSupported = null;
    public String DeviceJpegYdimensionSupported = null;
    public String DeviceJpegXdimensionSupported = null;
    public String DevicePdfKoctetsSupported = null;
    public List<String> DeviceSidesSupported = null;
    public String DeviceSidesDefault = null;
    public String DeviceSheetCollationDefault = null;
    public List<String> DeviceSheetCollationSupported = null;
    /**
     * Margins are plain ints defaulting to 0, so 0 also means the value was never set.
     */
    public int DeviceMediaTopMarginSupported = 0;
    public int DeviceMediaLeftMarginSupported = 0;
    public int DeviceMediaBottomMarginSupported = 0;
    public int DeviceMediaRightMarginSupported = 0;
    /**
     * Media sizes are typed IPPMediaSize objects, while DeviceMediaSupported below holds media
     * names as strings.
     */
    public List<IPPMediaSize> DeviceMediaSizeSupported = null;
    public List<String> DeviceMediaTypeSupported = null;
    public String DeviceMediaDefault = null;
    public List<String> DeviceMediaSupported = null;
    public List<String> DeviceMediaSourceSupported = null;
    public List<String> DeviceMediaColorSupported = null;
    /**
     * The default and ready media are full IPPMedia collections, kept alongside the string lists
     * of media names.
     */
    public IPPMedia DeviceMediaColDefault = null;
    public List<IPPMedia> DeviceMediaColReady = null;
    public List<String> DeviceMediaReady = null;
    /**
     * Finishings are kept as integer codes.
     */
    public List<Integer> DeviceFinishingsSupported = null;
    public String DeviceOutputBinSupported = null;
    public String DeviceOutputBinDefault = null;
    public List<String> DevicePrintColorModeSupported = null;
    public String DevicePrintColorModeDefault = null;
    public List<IPPResolution> DevicePrinterResolutionSupported = null;
    public IPPResolution DevicePrinterResolutionDefault = null;
    public String DevicePrinterSuppliesInfo = null;
    /**
     * Speeds stay 0 when never set.
     */
    public int DevicePagesPerMinuteColor = 0;
    public int DevicePagesPerMinute = 0;
    public boolean DeviceMultipleDocumentJobsSupported = false;
    public int DeviceMultipleOperationTimeOut = 0;
    public List<String> DevicePrintScalingSupported = null;
    /**
     * Has no explicit initializer, but as a field it still starts null like the rest.
     */
    public List<String> mDeviceIdentifyActionsSupported;
    public String DeviceOutputModeDefault = null;
    public String DevicePrinterDnsSdName = null;
    public String DevicePrinterMoreInfoManufacturer = null;
    public List<String> DevicePrinterKind = null;
    public List<String> DevicePrintContentOptimizeSupported = null;
    public String DevicePrintContentOptimizeDefault = null;
    /**
     * Supported qualities are Integer values; the default is a primitive int that stays 0 when
     * unset.
     */
    public List<Integer> DevicePrintQualitySupported = null;
    public int DevicePrintQualityDefault = 0;
}
