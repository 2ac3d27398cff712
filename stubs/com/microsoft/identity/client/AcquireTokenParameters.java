/*
 * Stand-in for MSAL's AcquireTokenParameters: what an interactive sign-in asks for.
 */
package com.microsoft.identity.client;

import android.app.Activity;

import java.util.List;

public class AcquireTokenParameters {

    private final Activity activity;
    private final List<String> scopes;
    private final String loginHint;
    private final AuthenticationCallback callback;

    private AcquireTokenParameters(Builder builder) {
        this.activity = builder.activity;
        this.scopes = builder.scopes;
        this.loginHint = builder.loginHint;
        this.callback = builder.callback;
    }

    public Activity getActivity() {
        return activity;
    }

    public List<String> getScopes() {
        return scopes;
    }

    public String getLoginHint() {
        return loginHint;
    }

    public AuthenticationCallback getCallback() {
        return callback;
    }

    public static class Builder {
        private Activity activity;
        private List<String> scopes;
        private String loginHint;
        private AuthenticationCallback callback;

        public Builder startAuthorizationFromActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder withScopes(List<String> scopes) {
            this.scopes = scopes;
            return this;
        }

        public Builder withLoginHint(String loginHint) {
            this.loginHint = loginHint;
            return this;
        }

        public Builder withCallback(AuthenticationCallback callback) {
            this.callback = callback;
            return this;
        }

        public AcquireTokenParameters build() {
            return new AcquireTokenParameters(this);
        }
    }
}
