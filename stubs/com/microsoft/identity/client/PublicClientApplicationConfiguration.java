/*
 * Stand-in for MSAL's client application configuration: what a client was created with.
 */
package com.microsoft.identity.client;

public class PublicClientApplicationConfiguration {

    final String clientId;
    final String authority;
    final String redirectUri;

    PublicClientApplicationConfiguration(String clientId, String authority, String redirectUri) {
        this.clientId = clientId;
        this.authority = authority;
        this.redirectUri = redirectUri;
    }

    public String getClientId() {
        return clientId;
    }
}
