/*
 * Contract for a startup component that builds an object from a context and lists its
 * dependencies.
 */
package com.cymelia.mobileprint;

import android.content.Context;

import java.util.List;

public interface StartupInitializer {
    Object create(Context context);

    List dependencies();
}
