/*
 * Identifies a remote media user by delegating to a record chosen by platform level. On SDK 28 and
 * above the delegate is a PlatformRemoteUserRecord; below that it is a LegacyRemoteUserRecord.
 * equals and hashCode defer to the delegate, so two identities match exactly when their delegates
 * do.
 */
package com.cymelia.mobileprint;

import android.media.session.MediaSessionManager;
import android.os.Build;

public final class RemoteUserIdentity {
    RemoteUserRecord delegate;

    public RemoteUserIdentity(String str, int i, int i2) {
        if (Build.VERSION.SDK_INT >= 28) {
            this.delegate = new PlatformRemoteUserRecord(str, i, i2);
        } else {
            this.delegate = new LegacyRemoteUserRecord(str, i, i2);
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RemoteUserIdentity)) {
            return false;
        }
        return this.delegate.equals(((RemoteUserIdentity) obj).delegate);
    }

    public int hashCode() {
        return this.delegate.hashCode();
    }

    /**
     * This constructor always builds the platform record, whatever the SDK level.
     */
    public RemoteUserIdentity(MediaSessionManager.RemoteUserInfo remoteUserInfo) {
        this.delegate = new PlatformRemoteUserRecord(remoteUserInfo);
    }
}
