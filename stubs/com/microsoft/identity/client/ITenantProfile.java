/*
 * Stand-in for MSAL's ITenantProfile (an account as one tenant sees it).
 */
package com.microsoft.identity.client;

public interface ITenantProfile extends IAccount {
}
