package com.cymelia.mobileprint;

import android.content.Context;

import com.microsoft.intune.mam.client.identity.MAMPolicyManagerBehavior;
import com.microsoft.intune.mam.policy.AppPolicy;

public abstract class IntunePolicyHelper {

    /**
     * Resolves the MAM policy manager through ServiceLocator on every call, without caching the
     * result.
     */
    public static AppPolicy getAppPolicy2(Context context) {
        return ((MAMPolicyManagerBehavior) ServiceLocator.get(MAMPolicyManagerBehavior.class)).getAppPolicy(context);
    }
}
