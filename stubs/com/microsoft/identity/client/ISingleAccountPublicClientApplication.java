/*
 * Stand-in for MSAL's single-account client application.
 */
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

/**
 * Gives the signed-in account, if there is one.
 */
public interface ISingleAccountPublicClientApplication extends IPublicClientApplication {

    ICurrentAccountResult getCurrentAccount() throws InterruptedException, MsalException;
}
