/*
 * Stand-in for the Intune App SDK's policy manager behaviour (the SDK is not served); see
 * MAMComponents for how it answers.
 */
package com.microsoft.intune.mam.client.identity;

import android.content.Context;

import com.microsoft.intune.mam.policy.AppPolicy;

public interface MAMPolicyManagerBehavior {

    AppPolicy getAppPolicy(Context context);
}
