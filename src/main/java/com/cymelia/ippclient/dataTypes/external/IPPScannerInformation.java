/*
 * Holds a scanner's reported input and output capabilities as public fields on top of
 * IPPBaseAttributes, so the scanner can be read through the ScannerInformation interface. A list
 * left null means the device sent no value for it.
 */
package com.cymelia.ippclient.dataTypes.external;

import com.cymelia.printercapability.supporttype.IPPResolution;
import com.cymelia.printercapability.supporttype.ScannerInformation;

import java.util.List;

/**
 * Scanner description on top of the base attributes. Null means the device did not report it.
 */
public class IPPScannerInformation extends IPPBaseAttributes implements ScannerInformation {
    public List<IPPScanSettings> DeviceInputAttributesDefaults = null;
    public List<String> DeviceInputAttributesSupported = null;
    public List<String> DeviceInputColorModeSupported = null;
    public List<IPPResolution> DeviceInputResolutionSupported = null;
    public List<String> DeviceInputSidesSupported = null;
    public List<String> DeviceInputSourceSupported = null;
    public List<String> DeviceIPPFeaturesSupported = null;
    public List<String> DeviceDestinationURISchemesSupported = null;
    public List<String> DeviceOutputDocumentFormatSupported = null;
    public String DeviceOutputDocumentFormatDefault = null;
    /**
     * Unlike the list fields, this boolean cannot tell "not reported" from "not supported",
     * because it stays false in both cases.
     */
    public boolean DeviceMultipleDestinationURISSupported = false;
    /**
     * Each entry carries one ready destination's name, URI, info text and directory flag.
     */
    public List<IPPDestinationURIReady> DeviceDestinationURIReady = null;
}
