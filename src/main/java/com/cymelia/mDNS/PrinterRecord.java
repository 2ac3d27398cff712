/*
 * Wraps one DNS-SD answer held in a KeyedPayload and parses its TXT entries once, in the
 * constructor, into a map with lower-cased keys. The getters answer the printer's address, names,
 * path, vendor and PDLs from that map and from the payload's keys. isPrinter accepts the record
 * only when it is an IPP service with a resolved address.
 */
package com.cymelia.mDNS;

import android.text.TextUtils;

import com.cymelia.mobileprint.KeyedPayload;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * An IPP printer's DNS-SD service as RecordExtractor gathers it, read through its TXT keys
 * (ty, note, rp, pdl, usb_MFG, product).
 */
class PrinterRecord {
  private final KeyedPayload payload;
  private final Map<String, String> txt = new HashMap<>();

  PrinterRecord(KeyedPayload payload) {
    this.payload = payload;
    for (byte[] entry : payload.getPayload()) {
      String text = new String(entry, StandardCharsets.UTF_8);
      int eq = text.indexOf('=');
      // eq > 0 skips entries that have no '=' or an empty key. Keys are lower-cased, so "usb_MFG"
      // is stored as "usb_mfg". When a key appears twice, the later value wins.
      if (eq > 0) {
        txt.put(text.substring(0, eq).toLowerCase(), text.substring(eq + 1));
      }
    }
  }

  boolean isPrinter() {
    return payload.getPrimaryKey().toString().toLowerCase().contains("._ipp") && getAddress() != null;
  }

  /**
   * True when the printer's pdl key names any of the comma-separated types.
   */
  boolean supportsPdl(String pdls) {
    String pdl = getPdl();
    // Matching is by substring, so the type "pdf" also matches a pdl of "application/pdf". A
    // missing pdl key returns false.
    for (String type : pdls.split(",")) {
      if (pdl != null && pdl.contains(type)) {
        return true;
      }
    }
    return false;
  }

  InetAddress getAddress() {
    return (InetAddress) payload.getAttributes().get(payload.getSecondaryKey().toString());
  }

  String getInstanceName() {
    String name = payload.getPrimaryKey().toString();
    int end = name.indexOf("._");
    // For example, "Office._ipp._tcp.local" gives "Office". A name without "._" is returned whole.
    return end > 0 ? name.substring(0, end) : name;
  }

  String getDeviceName() {
    return txt.containsKey("ty") ? txt.get("ty") : getInstanceName();
  }

  String getNote() {
    return txt.containsKey("note") ? txt.get("note") : "";
  }

  String getResourcePath() {
    String rp = txt.get("rp");
    // Adds a missing leading slash, so "ipp/print" becomes "/ipp/print". A null or empty rp is
    // returned unchanged.
    return TextUtils.isEmpty(rp) || rp.startsWith("/") ? rp : "/" + rp;
  }

  String getVendor() {
    String product = txt.get("product");
    // Without usb_MFG, takes the first word of product after removing parentheses, so "(Model X)"
    // gives "Model". With neither key, gives "unknown".
    return !TextUtils.isEmpty(txt.get("usb_mfg")) ? txt.get("usb_mfg")
        : (!TextUtils.isEmpty(product) ? TextUtils.split(product.replaceAll("[\\(\\)]", ""), " ")[0] : "unknown");
  }

  String getPdl() {
    return txt.get("pdl");
  }
}
