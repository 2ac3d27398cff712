/*
 * Stand-in for the Intune App SDK's identity manager (the SDK is not served); see MAMComponents
 * for how it answers.
 */
package com.microsoft.intune.mam.client.identity;

public interface MAMIdentityManager {

    MAMIdentity create(String identity, String oid);
}
