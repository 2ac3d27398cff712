/*
 * Stores the Quirks configuration given at construction in a final field.
 */
package com.cymelia.mobileprint;

import androidx.camera.core.impl.Quirks;

public class EsclCallbackHolder
{
    private final Quirks appConfig;

    public EsclCallbackHolder(final Quirks config)
    {
        this.appConfig = config;
    }
}
