/*
 * A FileBackupHelper whose backups are routed through a behavior object obtained from
 * MAMComponents. performBackup hands the call to that behavior, and performBackupReal runs the
 * platform helper's own backup. The helper keeps references to its context and file names so the
 * behavior can read them through the HookedFileBackupHelper getters.
 */
package com.cymelia.mobileprint;

import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.microsoft.intune.mam.client.app.MAMComponents;
import com.microsoft.intune.mam.client.app.backup.FileBackupHelperBehavior;
import com.microsoft.intune.mam.client.app.backup.HookedFileBackupHelper;

import java.io.File;

public final class ManagedFileBackupHelper extends FileBackupHelper implements HookedFileBackupHelper {

   
    private FileBackupHelperBehavior behavior;
    private Context context;
    private String[] fileNames;

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public String[] getFileNames() {
        return this.fileNames;
    }

    @Override
    public File getRootDirectory() {
        // Without a valid context and file list there is no root directory, so null is returned
        // instead of the files directory.
        if (!isValid()) {
            return null;
        }
        return this.context.getFilesDir();
    }

    @Override
    public boolean isValid() {
        return (this.context == null || this.fileNames == null || this.fileNames.length == 0) ? false : true;
    }

    @Override
    public void performBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) {
        this.behavior.performBackup(oldState, data, newState);
    }

    @Override
    public void performBackupReal(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) {
        // Goes straight to the superclass and skips the behavior. Calling performBackup here would
        // route back into the behavior.
        super.performBackup(oldState, data, newState);
    }

    public ManagedFileBackupHelper(Context context, String... fileNames) {
        super(context, fileNames);
        this.behavior = (FileBackupHelperBehavior) MAMComponents.get(FileBackupHelperBehavior.class);
        this.context = context;
        this.fileNames = fileNames;
        // The fields are assigned before init(this), so any getter the behavior calls during init
        // returns the constructor arguments rather than null.
        this.behavior.init(this);
    }
}
