/*
 * Stand-in for the Intune App SDK's identity parameter converter (the SDK is not served); see
 * MAMComponents for how it answers.
 */
package com.microsoft.intune.mam.client.identity;

public interface IdentityParamConverter {

    MAMIdentity fromOidParam(String oid);
}
