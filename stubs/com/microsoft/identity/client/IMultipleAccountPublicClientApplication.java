/*
 * Stand-in for MSAL's multiple-account client application.
 */
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

/**
 * Looks up one signed-in account by identifier.
 */
public interface IMultipleAccountPublicClientApplication extends IPublicClientApplication {

    IAccount getAccount(String identifier) throws InterruptedException, MsalException;
}
