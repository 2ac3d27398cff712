/*
 * Identifies a remote user by package name, pid and uid. Two records are equal only when all three
 * match, and package names are compared with TextUtils.equals.
 */
package com.cymelia.mobileprint;

import android.text.TextUtils;

import java.util.Objects;

/**
 * A remote user held as package name, pid and uid (before API 28).
 */
final class LegacyRemoteUserRecord implements RemoteUserRecord {
    private final String packageName;
    private final int pid;
    private final int uid;

    LegacyRemoteUserRecord(String packageName, int pid, int uid) {
        this.packageName = packageName;
        this.pid = pid;
        this.uid = uid;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only another LegacyRemoteUserRecord can be equal; a null argument fails this instanceof
        // check.
        if (!(obj instanceof LegacyRemoteUserRecord)) {
            return false;
        }
        LegacyRemoteUserRecord other = (LegacyRemoteUserRecord) obj;
        // TextUtils.equals treats two null package names as equal.
        return TextUtils.equals(this.packageName, other.packageName) && this.pid == other.pid && this.uid == other.uid;
    }

    public int hashCode() {
        // Leaves out pid. Equal records still hash alike, because equality also requires the same
        // package and uid; records that differ only in pid share a hash.
        return Objects.hash(this.packageName, this.uid);
    }
}
