/*
 * Sets up MAM identity handling when the application starts in config-only mode. It initialises
 * the helper, attaches the application context, then applies every cached enrolled identity. It
 * applies none when the device is unsupported or a session already exists.
 */
package com.cymelia.mobileprint;

import android.app.Application;
import android.content.Context;

import com.microsoft.intune.mam.client.config.ConfigOnlyModeBehavior;
import com.microsoft.intune.mam.client.identity.MAMIdentity;
import com.microsoft.intune.mam.policy.cache.MAMEnrolledIdentitiesCache;

import java.util.Iterator;

public class EnrolledIdentityBehavior implements ConfigOnlyModeBehavior {
    private MAMEnrolledIdentitiesCache enrolledIdentitiesCache;

    public EnrolledIdentityBehavior(MAMEnrolledIdentitiesCache enrolledIdentitiesCache) {
        this.enrolledIdentitiesCache = enrolledIdentitiesCache;
    }

    @Override // com.microsoft.intune.mam.client.config.ConfigOnlyModeBehavior
    public void initialize(Application application) {
        // Helper setup and context attachment run before the early returns, so they happen even on
        // unsupported devices or repeat starts.
        MamIdentityHelper.init(application);
        Context applicationContext = application.getApplicationContext();
        ContextSetup.attach(applicationContext);
        if (!DeviceChecks.isSupported(applicationContext)) {
            return;
        }
        if (MamSession.isAlreadyInitialized()) {
            return;
        }
        Iterator<MAMIdentity> it = this.enrolledIdentitiesCache.getEnrolledIdentities().iterator();
        while (it.hasNext()) {
            // Each identity is applied in the cache's iteration order with the flag set to false.
            MamIdentityHelper.applyIdentity(this.enrolledIdentitiesCache, it.next(), false);
        }
    }
}
