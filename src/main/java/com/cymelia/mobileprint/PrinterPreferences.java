package com.cymelia.mobileprint;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * This class provides the client properties and also save the client properties
 *  client properties like MfpLocation, MfpModel, MfpName, MfpPort,MfpProtocol are provide.
 */
public class PrinterPreferences {
    /**
     * Every getter reads the default shared preferences again, so this class caches nothing, and
     * values written through another instance on the same context are seen at once.
     */
    private final Context context;
    private final boolean copyMode;

    /**
     *
     * @param context the interface to global information about an application environment
     * @param copyMode whether the copy device settings are used instead of the regular ones
     *                This function is used to initialise the value for the class fields
     */
    public PrinterPreferences(Context context, boolean copyMode) {
        this.context = context;
        // copyMode is fixed for the object's lifetime. It decides whether device identity uses the
        // "mfp" keys or the "copyMfp" keys. Scan settings, locale and old-protocol methods ignore
        // it.
        this.copyMode = copyMode;
    }

    /**
     * This function is used to get the MFPLocation value
     * @return MFPLocation
     */
    private String getMfpLocation() {
        // Returns null when the key was never written or was last saved as null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("mfpLocation", null);
    }

    /**
     * This function is used to get the MfpModel value
     * @return MfpModel value
     */
    private String getMfpModel() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("mfpModel", null);
    }

    /**
     * This function is used to return the MfpName value
     * @return MfpName
     */
    private String getMfpName() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("mfpName", null);
    }

    /**
     * This function is used to return the MfpPort value
     * @return Mfp port
     */
    private int getMfpPort() {
        // 631 is returned until a port is saved. The key must only hold an int, because getInt
        // throws ClassCastException when another type is stored under it.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("mfpPort", 631);
    }

    /**
     * This function is used to return the MfpProtocol
     * @return Mfpprotocol
     */
    private String getMfpProtocol() {
        // Falls back to "EIP" when unset. This includes after a null protocol was saved, since
        // putString with null removes the key.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("mfpProtocol", "EIP");
    }

    /**
     * save  the value to shared preferences
     * @param port should save value to port.
     * @param model should save value to model.
     * @param address should save value to address.
     * @param name should save value to name.
     * @param location should save value to location.
     * @param hostName should save value to hostName.
     * @param uriScheme should save value to uriScheme.
     * @param protocol should save value to protocol.
     */
    private void saveMfp(int port, String model, String address, String name, String location, String hostName, String uriScheme, String protocol) {
        // All eight keys go into one editor and are applied together, so a reader in this process
        // never sees one device's address with another's name.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Written with putInt to match getMfpPort; storing another type here would make the getter
        // throw.
        edit.putInt("mfpPort", port);
        edit.putString("mfpModel", model);
        edit.putString("mfpName", name);
        edit.putString("mfpAddress", address);
        edit.putString("mfpLocation", location);
        edit.putString("mfpHostName", hostName);
        edit.putString("mfpUriScheme", uriScheme);
        edit.putString("mfpProtocol", protocol);
        String str = "Address:" + address + "->Model:" + model + "->DeviceName:" + name + "Location:" + location + ":->HostName:" + hostName + "->urischeme:" + uriScheme + "->protocol:" + protocol;
        new StringBuilder().append("classname :").append(str).append("\tmessage :").append(getClass().getName());
        // apply updates memory immediately and writes to disk in the background without reporting
        // failure. Getters called right after this already return the new values.
        edit.apply();
    }

    /**
     * save  the value to shared preferences
     * @param port should save value to port.
     * @param model should save value to model.
     * @param address should save value to address.
     * @param name should save value to name.
     * @param location should save value to location.
     * @param hostName should save value to hostName.
     * @param uriScheme should save value to uriScheme.
     * @param protocol should save value to protocol.
     */
    private void saveCopyMfp(int port, String model, String address, String name, String location, String hostName, String uriScheme, String protocol) {
        // Same layout as saveMfp under the "copyMfp" prefix, so the copy device never overwrites
        // the print device's entries.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Read back by getCopyMfpPort with getInt, which defaults to 631.
        edit.putInt("copyMfpPort", port);
        edit.putString("copyMfpModel", model);
        edit.putString("copyMfpName", name);
        edit.putString("copyMfpAddress", address);
        edit.putString("copyMfpLocation", location);
        edit.putString("copyMfpHostName", hostName);
        edit.putString("copyMfpUriScheme", uriScheme);
        edit.putString("copyMfpProtocol", protocol);
        String str = "Address:" + address + "->Model:" + model + "->DeviceName:" + name + "Location:" + location + ":->HostName:" + hostName + "->urischeme:" + uriScheme + "->protocol:" + protocol;
        new StringBuilder().append("classname :").append(str).append("\tmessage :").append(getClass().getName());
        // Same asynchronous apply as saveMfp: memory is updated now and any disk failure goes
        // unreported.
        edit.apply();
    }

    /**
     * This function is used to get the copyMfp HostName
     * @return copyMfp hostName
     */
    private String getCopyMfpHostName() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("copyMfpHostName", null);
    }

    /**
     * This function is used to get the copyMfp uriScheme
     * @return copyMfp uriScheme
     */
    private String getCopyMfpUriScheme() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("copyMfpUriScheme", null);
    }

    /**
     * This function is used to get the copyMfp address
     * @return copyMfp address
     */
    private String getCopyMfpAddress() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("copyMfpAddress", null);
    }

    /**
     * This function is used to get the copyMfp Location
     * @return copyMfp location
     */
    private String getCopyMfpLocation() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("copyMfpLocation", null);
    }

    /**
     * This function is used to get the copyMfpModel
     * @return copyMfpModel
     */
    private String getCopyMfpModel() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("copyMfpModel", null);
    }

    /**
     * This function is used to get the copyMfpName
     * @return copyMfp Name
     */
    private String getCopyMfpName() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("copyMfpName", null);
    }

    /**
     * This function is used to get the copyMfp port
     * @return copyMfp port
     */
    private int getCopyMfpPort() {
        // Same default as getMfpPort, so both modes report 631 before anything is saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("copyMfpPort", 631);
    }

    /**
     * This function is used to get the copyMfp protocol
     * @return copyMfp protocol
     */
    private String getCopyMfpProtocol() {
        // Same "EIP" fallback as the print device, also taken after a null protocol is saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("copyMfpProtocol", "EIP");
    }

    /**
     * This function is used to get the Mfp address
     * @return Mfp Address
     */
    private String getMfpAddress() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("mfpAddress", null);
    }

    /**
     * @return whether enabled or not mfpColor
     */
    public boolean isMfpColor() {
        // mfpSided, mfpColor and mfpOrientation are booleans written only by saveScanSettings.
        // Each reads false until then.
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("mfpColor", false);
    }

    /**
     * @return whether enabled or not mfpSided
     */
    public boolean isMfpSided() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("mfpSided", false);
    }

    /**
     * @return mfpMediaSize
     */
    public String getMfpMediaSize() {
        // Null until saveScanSettings stores a media size; saving null removes the key again.
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("mfpMediaSize", null);
    }

    /**
     * @return whether enabled or not mfpOrientation
     */
    public boolean isMfpOrientation() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("mfpOrientation", false);
    }

    /**
     * @return mfpResolution
     */
    public String getMfpResolution() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("mfpResolution", null);
    }

    /**
     * @return mfpScanSource
     */
    public String getMfpScanSource() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("mfpScanSource", null);
    }

    /**
     * @return mfpOldLocale
     */
    public String getMfpOldLocale() {
        // The old locale and old protocol are shared by both modes, because these keys carry no
        // copy prefix.
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("mfpOldLocale", null);
    }

    /**
     * @return mfpOldProtocol
     */
    public String getMfpOldProtocol() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("mfpOldProtocol", null);
    }

    /**
     *
     * @return Mfp Uri scheme
     */
    public String getUriScheme() {
        // Same routing as the other identity getters: false reads the "mfp" key, true reads the
        // "copyMfp" key. Null when unset in either mode.
        if(!this.copyMode)
        {
            return getMfpUriScheme();
        }
        else
        {
            return getCopyMfpUriScheme();
        }
    }

    /**
     *
     * @param copyMfpCopyScanSource copy Mfp Copy ScanSource
     * @param copyMfpScanSides copy MfpScan Sides
     * @param copyMfpResolution copy MfpResolution
     * @param copyMfpScanMediaSize copyMfpScan MediaSize
     * @param copyMfpScanColor copy MfpScan Color
     * @param copyMfpOrientation copy Mfp Orientation
     * @param copyMfpCopies copy MfpCopies
     * @param copyMfpOutputMediaSize copy MfpOutput Media Size
     */
    public void saveCopyScanSettings(String copyMfpCopyScanSource, String copyMfpScanSides, String copyMfpResolution, String copyMfpScanMediaSize, String copyMfpScanColor, String copyMfpOrientation, String copyMfpCopies, String copyMfpOutputMediaSize) {
        // Always writes the copyMfp keys, whatever copyMode is. Every value here is a string,
        // including sides, color and orientation. A null argument removes its key, and the
        // matching getter then returns null.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        edit.putString("copyMfpCopyScanSource", copyMfpCopyScanSource);
        edit.putString("copyMfpScanSides", copyMfpScanSides);
        edit.putString("copyMfpResolution", copyMfpResolution);
        edit.putString("copyMfpScanMediaSize", copyMfpScanMediaSize);
        edit.putString("copyMfpScanColor", copyMfpScanColor);
        edit.putString("copyMfpOrientation", copyMfpOrientation);
        edit.putString("copyMfpCopies", copyMfpCopies);
        edit.putString("copyMfpOutputMediaSize", copyMfpOutputMediaSize);
        String str = "scanSource:" + copyMfpCopyScanSource + "->sides:" + copyMfpScanSides + "->resolution:" + copyMfpResolution + "mediaSize:" + copyMfpScanMediaSize + ":->color:" + copyMfpScanColor + "->orientation:" + copyMfpOrientation + "->copies:" + copyMfpCopies + "->outputMediaSize:" + copyMfpOutputMediaSize;
        new StringBuilder().append("classname :").append(str).append("\tmessage :").append(getClass().getName());
        edit.apply();
    }

    /**
     *
     * @param port port
     * @param model model
     * @param address address
     * @param name name
     * @param location location
     * @param hostName hostName
     * @param uriScheme uriScheme
     * @param protocol protocol
     */
    public void saveMfpDevice(int port, String model, String address, String name, String location, String hostName, String uriScheme, String protocol) {
        // The only public write path for device identity. copyMode picks which key set receives
        // all eight values; the other set is left untouched.
        if (!this.copyMode) {
            saveMfp(port, model, address, name, location, hostName, uriScheme, protocol);
        } else {
            saveCopyMfp(port, model, address, name, location, hostName, uriScheme, protocol);
        }
    }

    /**
     *
     * @param mfpScanSource scan source
     * @param mfpSided two sided scanning
     * @param mfpResolution resolution
     * @param mfpMediaSize media size
     * @param mfpColor color scanning
     * @param mfpOrientation orientation
     */
    public void saveScanSettings(String mfpScanSource, boolean mfpSided, String mfpResolution, String mfpMediaSize, boolean mfpColor, boolean mfpOrientation) {
        // Always writes the mfp keys, whatever copyMode is. Sided, color and orientation are
        // booleans here but strings in the copy settings, so the two sets cannot share keys.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        edit.putString("mfpScanSource", mfpScanSource);
        edit.putBoolean("mfpSided", mfpSided);
        edit.putString("mfpResolution", mfpResolution);
        edit.putString("mfpMediaSize", mfpMediaSize);
        edit.putBoolean("mfpColor", mfpColor);
        edit.putBoolean("mfpOrientation", mfpOrientation);
        String str = "InputSource:" + mfpScanSource + "->2sided:" + mfpSided + "->Resolution:" + mfpResolution + "MediaSize:" + mfpMediaSize + ":->ScanColor:" + mfpColor;
        new StringBuilder().append("classname :").append(str).append("\tmessage :").append(getClass().getName());
        edit.apply();
    }

    /**
     * @param mfpOldLocale set mfpOldLocale
     */
    public void setMfpOldLocale(String mfpOldLocale) {
        // Written with apply, so the value is visible in memory at once and the disk write happens
        // later.
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("mfpOldLocale", mfpOldLocale).apply();
    }

    /**
     * @param mfpOldProtocol set mfpOldProtocol
     */
    public void setMfpOldProtocol(String mfpOldProtocol) {
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("mfpOldProtocol", mfpOldProtocol).apply();
    }


    /**
     * @return copyMfpOutputMediaSize
     */
    public String getCopyMfpOutputMediaSize() {
        // Written only by saveCopyScanSettings; null until then.
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("copyMfpOutputMediaSize", null);
    }

    /**
     * @param copyMfpLocale copy Mfp Locale
     */
    public void setCopyMfpLocale(String copyMfpLocale) {
        // Kept under its own key, separate from mfpOldLocale.
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("copyMfpLocale", copyMfpLocale).apply();
    }

    /**
     * @return copyMfpLocale
     */
    public String getCopyMfpLocale() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("copyMfpLocale", null);
    }

    /**
     * @param copyMfpDefaultProtocol copyMfpDefaultProtocol
     */
    public void setCopyMfpDefaultProtocol(String copyMfpDefaultProtocol) {
        // Independent of copyMfpProtocol; saving a device does not change this value.
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("copyMfpDefaultProtocol", copyMfpDefaultProtocol).apply();
    }

    /**
     * @return copyMfpDefaultProtocol
     */
    public String getCopyMfpDefaultProtocol() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("copyMfpDefaultProtocol", null);
    }

    /**
     * @return copyMfpScanColor
     */
    public String getCopyMfpScanColor() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("copyMfpScanColor", null);
    }

    /**
     * @return copyMfpCopies
     */
    public String getCopyMfpCopies() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("copyMfpCopies", null);
    }

    /**
     * @return copyMfpScanMediaSize
     */
    public String getCopyMfpScanMediaSize() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("copyMfpScanMediaSize", null);
    }

    /**
     * @return copyMfpOrientation
     */
    public String getCopyMfpOrientation() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("copyMfpOrientation", null);
    }

    /**
     * @return copyMfpResolution
     */
    public String getCopyMfpResolution() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("copyMfpResolution", null);
    }

    /**
     * @return copyMfpScanSides
     */
    public String getCopyMfpScanSides() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("copyMfpScanSides", null);
    }

    /**
     * @return copyMfpCopyScanSource
     */
    public String getCopyMfpCopyScanSource() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("copyMfpCopyScanSource", null);
    }

    /**
     * This function is used to get the hostname of the client
     * @return hostname
     */
    public String getHostName() {
        if(!this.copyMode){
            return getMfpHostName();
        }
        else{
            return getCopyMfpHostName();
        }
    }

    /**
     * This function is used to get the address of the client
     * @return client address
     */
    public String getAddress() {
        if(!this.copyMode){
            return getMfpAddress();
        }
        else{
            return getCopyMfpAddress();
        }
    }

    /**
     * This function is used to get the location of the client
     * @return client location
     */
    public String getLocation() {
        if(!this.copyMode){
            return getMfpLocation();
        }
        else{
            return getCopyMfpLocation();
        }
    }

    /**
     * This function is used to get the model of the client
     * @return client model
     */
    public String getModel() {
        if(!this.copyMode){
            return getMfpModel();
        }
        else{
            return getCopyMfpModel();
        }
    }

    /**
     * This function is used to get the name of the client
     * @return client name
     */
    public String getName2() {
        if(!this.copyMode){
            return getMfpName();
        }
        else{
            return getCopyMfpName();
        }
    }

    /**
     * This function is used to get the port of the client
     * @return client port
     */
    public int getPort() {
        // Returns an int, so there is no null case. An unset port reads as 631 in either mode.
        if(!this.copyMode){
            return getMfpPort();
        }
        else{
            return getCopyMfpPort();
        }
    }

    /**
     * This function is used to get the protocol of the client
     * @return client protocol
     */
    public String getProtocol() {
        // An unset protocol reads as "EIP" in either mode, while the other identity getters return
        // null.
        if(!this.copyMode){
            return getMfpProtocol();
        }
        else{
            return getCopyMfpProtocol();
        }
    }

    /**
     * This function is used to get the MfpHostName
     * @return MfpHostname
     */
    private String getMfpHostName() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("mfpHostName", null);
    }

    /**
     * This function is used to get the MfpUriScheme
     * @return MfpUriScheme
     */
    private String getMfpUriScheme() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("mfpUriScheme", null);
    }
}
