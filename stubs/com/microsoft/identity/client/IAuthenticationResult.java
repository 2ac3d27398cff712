/*
 * Stand-in for MSAL's IAuthenticationResult (the tokens of one sign-in).
 */
package com.microsoft.identity.client;

import java.util.Date;

public interface IAuthenticationResult {

    IAccount getAccount();

    String getAccessToken();

    String getTenantId();

    Date getExpiresOn();
}
