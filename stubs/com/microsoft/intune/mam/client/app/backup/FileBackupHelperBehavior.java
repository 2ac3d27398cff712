/*
 * Stand-in for the Intune App SDK's file-backup behaviour (the SDK is not served); see
 * MAMComponents for how it answers (neither call has an Android object to hand on to, so both
 * do nothing).
 */
package com.microsoft.intune.mam.client.app.backup;

import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

public interface FileBackupHelperBehavior {

    void init(HookedFileBackupHelper helper);

    void performBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState);
}
