/*
 * Stand-in for MSAL's IMultiTenantAccount (an account with a profile per tenant id).
 */
package com.microsoft.identity.client;

import java.util.Map;

public interface IMultiTenantAccount extends IAccount {

    Map<String, ITenantProfile> getTenantProfiles();
}
