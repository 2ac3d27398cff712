/*
 * Stand-in for the Intune App SDK's enrollment manager (the SDK is not served); see
 * MAMComponents for how it answers: with no Intune service, registering or unregistering an
 * account does nothing and no enrollment result ever comes.
 */
package com.microsoft.intune.mam.policy;

public interface MAMEnrollmentManager {

    enum Result {
        ENROLLMENT_SUCCEEDED
    }

    void registerAccountForMAM(String upn, String aadId, String tenantId);

    void unregisterAccountForMAM(String upn);

    void registerAuthenticationCallback(MAMServiceAuthenticationCallback callback);
}
