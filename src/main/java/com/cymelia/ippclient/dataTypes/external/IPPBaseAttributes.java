/*
 * Plain holder for a device's descriptive attributes: identity, names, make and model, location,
 * language and character-set settings, status and icons. Every field starts null, so readers must
 * treat null as not reported.
 */
package com.cymelia.ippclient.dataTypes.external;

import java.util.List;

public class IPPBaseAttributes
{
    public String DeviceId = null;
    public String DeviceUUID = null;
    public String DeviceName = null;
    public String DeviceInfo = null;
    public String DeviceMakeAndModel = null;
    public String DeviceLocation = null;
    public String HostAddr = null;
    public String DeviceGeoLocation = null;
    public String DeviceNaturalLangConfigured = null;
    public List<String> DeviceNaturalLangSupported = null;
    public String DeviceCharacterSetConfigured = null;
    public List<String> DeviceCharacterSetSupported = null;
    public IPPDeviceStatusInfo DeviceStatus = null;
    public List<String> DeviceIcons = null;
}
