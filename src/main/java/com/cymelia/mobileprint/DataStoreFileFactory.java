/*
 * A zero-argument function that, when invoked, resolves the preferences file for a data store from
 * the captured application context and the name held by the given PermissionDataStoreDelegate.
 */
package com.cymelia.mobileprint;

import android.content.Context;

import java.io.File;

final class DataStoreFileFactory extends Lambda implements NoArgFunction {
    final Context context;
    final PermissionDataStoreDelegate delegate;

    DataStoreFileFactory(Context context, PermissionDataStoreDelegate delegate) {
        super(0);
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    public final File invoke() {
        Context applicationContext = this.context;
        Intrinsics.d(applicationContext, "applicationContext");
        return PreferencesFilesKt.getPreferencesFile(applicationContext, PermissionDataStoreDelegate.getName(this.delegate));
    }
}
