/*
 * Abstract manager of loaders keyed by an int id, with a nested callback interface through which
 * clients create loaders and receive finished data or reset notices.
 */
package com.cymelia.mobileprint;

import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class LoaderRegistry {

    /**
     * Callback interface for a client to interact with the manager.
     */
    public interface LoaderCallbacks {
        zy0 onCreateLoader(int id, Bundle args);

        void onLoadFinished(zy0 loader, Object data);

        void onLoaderReset(zy0 loader);
    }

    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    public abstract void destroyLoaders();

    public abstract zy0 initLoader(int id, Bundle args, LoaderCallbacks callback);

    /**
     * Builds a bz0 from the owner and its view model store; the owner must also be a q43, or the
     * cast throws ClassCastException.
     */
    public static LoaderRegistry getInstance(ey0 owner) {
        return new bz0(owner, ((q43) owner).getViewModelStore());
    }

}
