/*
 * Stand-in for MSAL's IClaimable (the claims of a signed-in account).
 */
package com.microsoft.identity.client;

public interface IClaimable {

    String getIdToken();

    String getUsername();
}
