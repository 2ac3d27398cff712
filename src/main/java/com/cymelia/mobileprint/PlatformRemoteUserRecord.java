/*
 * Wraps a MediaSessionManager.RemoteUserInfo, built either from a package name, pid and uid or
 * from an existing info. Equality and hashing are delegated to that info, so two records are equal
 * when their infos are.
 */
package com.cymelia.mobileprint;

import android.media.session.MediaSessionManager;

import java.util.Objects;

/**
 * A remote user held as the platform's RemoteUserInfo (API 28 and up).
 */
final class PlatformRemoteUserRecord implements RemoteUserRecord {
    final MediaSessionManager.RemoteUserInfo info;

    PlatformRemoteUserRecord(String packageName, int pid, int uid) {
        this.info = new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    PlatformRemoteUserRecord(MediaSessionManager.RemoteUserInfo remoteUserInfo) {
        this.info = remoteUserInfo;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The class is final, so only another PlatformRemoteUserRecord can match, never another
        // RemoteUserRecord kind.
        if (!(obj instanceof PlatformRemoteUserRecord)) {
            return false;
        }
        return this.info.equals(((PlatformRemoteUserRecord) obj).info);
    }

    public int hashCode() {
        return Objects.hash(this.info);
    }
}
