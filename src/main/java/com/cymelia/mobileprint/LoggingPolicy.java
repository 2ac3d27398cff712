/*
 * Subclass of g that forwards its five constructor arguments, plus false, to the superclass
 * constructor. It overrides i() to return this class's own static Logger2, which LoggerFactory
 * creates once when the class loads.
 */
package com.cymelia.mobileprint;

import android.content.Context;

import com.microsoft.intune.mam.client.identity.MAMIdentityManager;
import com.microsoft.intune.mam.log.MAMLogPIIFactory;
import com.microsoft.intune.mam.policy.cache.MAMServiceUrlCache;
import com.microsoft.intune.mam.policy.g;

public class LoggingPolicy extends g {
    private static final Logger2 LOGGER = LoggerFactory.create(LoggingPolicy.class);

    public LoggingPolicy(final PolicyManager policyManager,
                         final MAMIdentityManager identityManager,
                         final MAMLogPIIFactory logPIIFactory,
                         final Context context,
                         final MAMServiceUrlCache serviceUrlCache) {
        super(policyManager, identityManager, logPIIFactory, context, serviceUrlCache, false);
    }

    @Override
    protected Logger2 i() {
        return LoggingPolicy.LOGGER;

    }
}
