/*
 * Stand-in for MSAL's silent token request parameters.
 */
package com.microsoft.identity.client;

import java.util.List;

public class AcquireTokenSilentParameters {

    /**
     * Unlike MSAL's class, which exposes getters for these values, this stub keeps them in
     * package-private fields with no getters.
     */
    final String authority;
    final List<String> scopes;
    final IAccount account;
    final boolean forceRefresh;

    private AcquireTokenSilentParameters(Builder builder) {
        this.authority = builder.authority;
        this.scopes = builder.scopes;
        this.account = builder.account;
        this.forceRefresh = builder.forceRefresh;
    }

    public static class Builder {

        private String authority;
        private List<String> scopes;
        private IAccount account;
        private boolean forceRefresh;

        public Builder fromAuthority(String authority) {
            this.authority = authority;
            return this;
        }

        public Builder withScopes(List<String> scopes) {
            this.scopes = scopes;
            return this;
        }

        public Builder forAccount(IAccount account) {
            this.account = account;
            return this;
        }

        public Builder forceRefresh(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
            return this;
        }

        public AcquireTokenSilentParameters build() {
            return new AcquireTokenSilentParameters(this);
        }
    }
}
