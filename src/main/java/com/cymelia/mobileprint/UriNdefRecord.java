package com.cymelia.mobileprint;

import android.net.Uri;
import android.nfc.NdefRecord;

import java.nio.charset.Charset;

/**
 * Holder and parser for a URI record.
 *
 */
public class UriNdefRecord extends RecordTarget {
    /**
     * Record type of a URI record ("U").
     */
    public static final byte[] URI_TYPE = { 0x55 };
    private String uri;

    /**
     * Creates a record holding the given URI.
     * @param intentData the URI text
     */
    public UriNdefRecord(String intentData) {
        this.uri = intentData;
    }

    /**
     * Creates a record from the URI held by the given NdefRecord.
     * @param ndefRecord the record to read
     * @return the new record
     */

    public static UriNdefRecord fromNdefRecord(NdefRecord ndefRecord) {
        // The identifier-code prefix byte is expanded into its scheme prefix by the platform.
        Uri parsed = ndefRecord.toUri();
        return new UriNdefRecord(parsed == null ? null : parsed.toString());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The superclass fields must match before uri is compared.
        if (!super.equals(obj)) {
            return false;
        }

        // Requires the exact class, so a subclass instance never equals this one.
        if (getClass() != obj.getClass()) {
            return false;
        }

        UriNdefRecord other = (UriNdefRecord) obj;
        // Two records with null uri are equal.
        if (uri == null) {
            if (other.uri != null) {
                return false;
            }
        } else if (!uri.equals(other.uri)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Combines the superclass hash with uri, matching the fields used by equals.
        result = prime * result + ((uri == null) ? 0 : uri.hashCode());
        return result;
    }
}
