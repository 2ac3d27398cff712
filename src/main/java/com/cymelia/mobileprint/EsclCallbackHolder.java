package com.cymelia.mobileprint;

public class EsclCallbackHolder
{
    private final CameraQuirks appConfig;

    public EsclCallbackHolder(final CameraQuirks config)
    {
        this.appConfig = config;
    }
}
