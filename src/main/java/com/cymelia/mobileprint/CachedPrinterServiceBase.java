package com.cymelia.mobileprint;

import cache.CacheDbHelper;
import cache.QueryKey;

import xerox.cloudprint.RestService;

/**
 * Base of the cloud services that keep their results in the local cache: the RestClient built
 * from the signed-in user's RestService, the cache helper, and the key of the last query run.
 */
public abstract class CachedPrinterServiceBase {
    protected RestClient restService;
    protected CacheDbHelper helper;
    protected QueryKey queryKey;

    public CachedPrinterServiceBase(RestService service) {
        this(service, null);
    }

    /**
     * Without a service there is no RestClient; the URLs, token and debug flag are copied over.
     */
    public CachedPrinterServiceBase(RestService service, CacheDbHelper helper) {
        if (service != null) {
            this.restService = new RestClient(service.getPrimaryUrl());
            this.restService.setSecondaryUrl(service.getSecondaryUrl());
            this.restService.setTokenId(service.getTokenId());
            this.restService.setDebuggable(service.isDebuggable());
        }
        this.helper = helper;
    }
}
