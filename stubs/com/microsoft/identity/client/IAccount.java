/*
 * Stand-in for MSAL's IAccount (a signed-in Azure account).
 */
package com.microsoft.identity.client;

public interface IAccount extends IClaimable {

    String getId();

    String getAuthority();
}
