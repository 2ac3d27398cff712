package com.cymelia.ippclient.dataTypes.external;

import com.cymelia.printercapability.supporttype.IPPResolution;

import java.util.List;

/**
 * Scan input attributes (input-color-mode, input-resolution, input-sides, input-source) and the
 * document formats the client accepts. Null means not set.
 */
public class IPPScanSettings {
    public String inputColorMode = null;
    public IPPResolution inputResolution = null;
    public String inputSides = null;
    public String inputSource = null;
    public List<String> outputDocumentFormatAccepted = null;
}
