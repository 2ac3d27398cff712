/*
 * A host card emulation service that answers every APDU command, whatever it contains, with bytes
 * built from "NFC;", a device identifier and two trailing characters. The identifier is read from
 * preferences under "device_id". When it is absent, ANDROID_ID is read and saved there, so later
 * answers reuse the stored value.
 */
package com.cymelia.mobileprint.app.apdu;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.provider.Settings;

import com.cymelia.mobileprint.AppUtils;

public class CloudHostApduService extends HostApduService
{
    String deviceId;

    private byte[] getDeviceIdApdu()
    {
        // Re-read from preferences on each command, so a changed stored value takes effect at
        // once.
        deviceId = AppUtils.getPreferences(CloudHostApduService.this)
            .getString("device_id", null);
        if (deviceId == null)
        {
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            AppUtils.savePreference(CloudHostApduService.this,
                "device_id", deviceId);
        }

        String oneByte = Character.toString((char)-112);
        String tailByte = Character.toString((char)0x00);

        String answer = new StringBuilder().append("NFC;")
            .append(deviceId).append(oneByte).append(tailByte).toString();

        return answer.getBytes();
    }

    @Override
    public byte[] processCommandApdu(byte[] command, Bundle extras)
    {
        // The command bytes and extras are not inspected; every command gets the same reply.
        return getDeviceIdApdu();
    }

    @Override
    public void onDeactivated(int reason)
    {
        new StringBuilder().append("APDU NFC DEACTIVATED : ").append(reason);
    }
}
