package com.cymelia.mobileprint;

import android.content.Context;

import com.microsoft.intune.mam.client.app.MAMComponents;
import com.microsoft.intune.mam.client.identity.MAMPolicyManagerBehavior;
import com.microsoft.intune.mam.policy.AppPolicy;

public abstract class IntunePolicyHelper {

    /**
     * Resolves the MAM policy manager through MAMComponents on every call, without caching the
     * result.
     */
    public static AppPolicy getAppPolicy2(Context context) {
        return ((MAMPolicyManagerBehavior) MAMComponents.get(MAMPolicyManagerBehavior.class)).getAppPolicy(context);
    }
}
