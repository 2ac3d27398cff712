package com.cymelia.mobileprint;

import android.nfc.NdefRecord;

import java.nio.charset.Charset;

/**
 * A target named in an NDEF text record; the name is the record's text without its language code.
 */
public class NameTargetId extends RecordTarget {
    private final String name;

    public NameTargetId(String name) {
        this.name = name;
    }

    /**
     * The status byte gives the text encoding (bit 7: UTF-16, else UTF-8) and the length of the
     * language code that precedes the text.
     */
    public static NameTargetId fromNdefRecord(NdefRecord ndefRecord) {
        byte[] payload = ndefRecord.getPayload();
        int languageLength = payload[0] & 0x3F;
        Charset charset = Charset.forName((payload[0] & 0x80) != 0 ? "UTF-16" : "UTF-8");
        return new NameTargetId(new String(payload, 1 + languageLength, payload.length - 1 - languageLength, charset));
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        NameTargetId other = (NameTargetId) obj;
        return this.name == null ? other.name == null : this.name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + (this.name == null ? 0 : this.name.hashCode());
    }
}
