/*
 * Stand-in for the Intune App SDK's hooked file-backup helper (the SDK is not served): what a
 * FileBackupHelperBehavior reads from the helper it serves.
 */
package com.microsoft.intune.mam.client.app.backup;

import android.app.backup.BackupDataOutput;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.File;

public interface HookedFileBackupHelper {

    Context getContext();

    String[] getFileNames();

    File getRootDirectory();

    boolean isValid();

    void performBackupReal(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState);
}
