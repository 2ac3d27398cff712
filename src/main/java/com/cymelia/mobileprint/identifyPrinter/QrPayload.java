/*
 * Holds up to four printer identifiers decoded from a QR code, and each counts as present only
 * when it is non-null. hasAnyDetail is true when at least one of them is set. macToUuid turns the
 * MAC address into a UUID-formatted string by hashing it with MD5.
 */
package com.cymelia.mobileprint.identifyPrinter;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class QrPayload {
    private String ipv4;
    private String macAddress;
    private String printerId;
    private String ipv6;
    private String tag = QrPayload.class.getSimpleName();

    /**
     * Requires a non-null MAC address, since toUpperCase is called on it directly. For
     * "aa:bb:cc:dd:ee:ff", the text "AABBCCDDEEFF" is hashed in the platform default charset, and
     * the 16 digest bytes become the UUID.
     */
    String macToUuid() {
        String mac = macAddress.toUpperCase();
        mac = mac.replace(":", "");
        try {
            byte[] uuidHashBytes = MessageDigest.getInstance("MD5").digest(mac.getBytes());
            // The first three groups are written with their bytes in reverse order (3,2,1,0 then
            // 5,4 then 7,6), and the last two groups keep the digest order.
            String uuid = String.format("%02X%02X%02X%02X-%02X%02X-%02X%02X-%02X%02X-%02X%02X%02X%02X%02X%02X",
                    uuidHashBytes[3],
                    uuidHashBytes[2],
                    uuidHashBytes[1],
                    uuidHashBytes[0],
                    uuidHashBytes[5],
                    uuidHashBytes[4],
                    uuidHashBytes[7],
                    uuidHashBytes[6],
                    uuidHashBytes[8],
                    uuidHashBytes[9],
                    uuidHashBytes[10],
                    uuidHashBytes[11],
                    uuidHashBytes[12],
                    uuidHashBytes[13],
                    uuidHashBytes[14],
                    uuidHashBytes[15]
            );
            Log.i(tag, String.format("XWA: Mac conversion::  %s -> %s -> %s",this.macAddress, mac, uuid));
            mac = uuid;
        } catch (NoSuchAlgorithmException e) {
            Log.e(tag, "XWA: Exception on converting mac address: ",e);
            // If MD5 is unavailable, the method returns an empty string instead of throwing.
            mac = "";
            Log.i(tag, "XWA: Returning empty string as mac address");
        }
        return mac;
    }

    public String getIpv4() {
        return this.ipv4;
    }

    public String getIpv6() {
        return this.ipv6;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public String getPrinterId() {
        return this.printerId;
    }

    public boolean hasIpv4() {
        return ipv4 != null;
    }

    public boolean hasIpv6() {
        return ipv6 != null;
    }

    public boolean hasMacAddress() {
        return macAddress != null;
    }

    public boolean hasPrinterId() {
        return printerId != null;
    }

    public Boolean hasAnyDetail() {
        return hasPrinterId() || hasIpv4() || hasIpv6() || hasMacAddress();
    }

    public void setIpv4(String ip) {
        this.ipv4 = ip;
    }

    public void setIpv6(String ip) {
        this.ipv6 = ip;
    }

    public void setMacAddress(String mac) {
        this.macAddress = mac;
    }

    public void setPrinterId(String pId) {
        this.printerId = pId;
    }

    @Override
    public String toString() {
        return String.format("XWA: Payload details \n %s { ipv4: %s,\n ipv6: %s,\n mac-address: %s,\n printerId: %s\n }", this.getClass().getSimpleName(), ipv4, ipv6, macAddress, printerId);
    }
}
