/*
 * Wraps one inner RecordTarget, restricted to a UriNdefRecord or NameTargetId, inside a
 * RecordTarget of its own. fromRecord parses an NFC record's payload into that inner target.
 * equals and hashCode extend the superclass versions with the inner target, and two null targets
 * count as equal.
 */
package com.cymelia.mobileprint;

import android.nfc.FormatException;
import android.nfc.NdefRecord;

public class TargetedNdefRecord extends RecordTarget {
    public static byte[] TYPE_CODE = new byte[]{0x74};
    private RecordTarget target;

    public TargetedNdefRecord(RecordTarget target) {
        setTarget(target);
    }

    public static TargetedNdefRecord fromRecord(NdefRecord record) throws FormatException {
        // A FormatException from parsing propagates; a parsed target of any other type makes
        // setTarget throw IllegalArgumentException.
        return new TargetedNdefRecord(RecordTarget.parse(record.getPayload()));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals this one.
        if (getClass() != obj.getClass()) {
            return false;
        }
        TargetedNdefRecord other = (TargetedNdefRecord) obj;
        if (this.target == null) {
            if (other.target != null) {
                return false;
            }
        } else if (!this.target.equals(other.target)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int rv = super.hashCode();
        int PRIME = 31;
        // A null target contributes 0; for example, a superclass hash of 7 with a null target
        // gives 31 * 7 = 217.
        return PRIME * rv + (this.target == null ? 0 : this.target.hashCode());
    }

    /**
     * Accepts null, UriNdefRecord or NameTargetId only. Any other type throws
     * IllegalArgumentException and leaves the current target unchanged.
     */
    public void setTarget(RecordTarget target) {
        if (target != null) {
            if (!(target instanceof UriNdefRecord) && !(target instanceof NameTargetId)) {
                throw new IllegalArgumentException("Expected " + NameTargetId.class.getSimpleName() + " or " + UriNdefRecord.class.getSimpleName() + " target identifier, not " + target.getClass().getName() + ".");
            }

            this.target = target;
        } else {
            this.target = null;
        }

    }

}
