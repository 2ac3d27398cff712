/*
 * Runs an AppAuth authorization-code sign-in in two halves. authorize fetches the discovery
 * document, builds a code request from the config's client id, redirect URI and scope, and starts
 * the browser activity with request code 100. The hosting activity must pass its activity results
 * to handleActivityResult. That method uses the listener saved by authorize to exchange the
 * returned code for tokens. Both halves share one AuthorizationService, created lazily. logout
 * forgets the listener, and release disposes the service; after that, getService builds a new one
 * when it is next needed.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.TokenResponse;

import org.json.JSONObject;

/**
 * Okta sign-in through AppAuth: reads the issuer's discovery document, opens the authorization
 * page in the browser (request code 100, answered through handleActivityResult) and exchanges the
 * code for tokens.
 */
public class AuthorizationHandler {
    private static final String TAG = "OKTA_AUTH";
    private final Activity activity;
    private final int logLevel;
    private AuthorizationService service;
    /**
     * Set by authorize and read by handleActivityResult. A result that arrives after logout finds
     * null here and is dropped.
     */
    private OktaTokenListener pendingListener;

    public interface OktaTokenListener {
        void onSuccess(TokenResponse response);

        void onFailure(AuthorizationException exception);

        void onError(Exception exception);
    }

    public AuthorizationHandler(Activity activity) {
        this(activity, 0);
    }

    public AuthorizationHandler(Activity activity, int logLevel) {
        this.activity = activity;
        this.logLevel = logLevel;
    }

    /**
     * info must be an OktaAuthConfig; its label is the login hint.
     */
    public void authorize(RequestBase info, final OktaTokenListener listener) {
        // Throws ClassCastException for any other kind of RequestBase.
        final JSONObject config = ((OktaAuthConfig) info).toJsonObject(logLevel);
        final String loginHint = info.getLabel();
        pendingListener = listener;
        AuthorizationServiceConfiguration.fetchFromUrl(Uri.parse(config.optString("discovery_uri")),
                (serviceConfig, ex) -> {
                    // When the discovery fetch fails, its exception goes to onFailure and the
                    // browser is never opened.
                    if (serviceConfig == null) {
                        listener.onFailure(ex);
                        return;
                    }
                    AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(serviceConfig,
                            config.optString("client_id"), ResponseTypeValues.CODE, Uri.parse(config.optString("redirect_uri")))
                            .setScope(config.optString("authorization_scope"));
                    // A null or empty label leaves the login hint unset.
                    if (loginHint != null && !loginHint.isEmpty()) {
                        builder.setLoginHint(loginHint);
                    }
                    try {
                        // The request code 100 must match the check in handleActivityResult, or
                        // the result is ignored.
                        activity.startActivityForResult(getService().getAuthorizationRequestIntent(builder.build()), 100);
                    } catch (Exception e) {
                        Log.e(TAG, "authorize: ", e);
                        listener.onError(e);
                    }
                });
    }

    private AuthorizationService getService() {
        if (service == null) {
            service = new AuthorizationService(activity);
        }
        return service;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        final OktaTokenListener listener = pendingListener;
        // Results that have another request code, no pending sign-in or no intent data return
        // without notifying anyone.
        if (requestCode != 100 || listener == null || intent == null) {
            return;
        }
        AuthorizationResponse response = AuthorizationResponse.fromIntent(intent);
        // With no authorization response in the intent, the exception that AppAuth reads from that
        // intent is passed to onFailure.
        if (response == null) {
            listener.onFailure(AuthorizationException.fromIntent(intent));
            return;
        }
        // The token exchange runs asynchronously, and its outcome reaches the listener captured
        // before the call.
        getService().performTokenRequest(response.createTokenExchangeRequest(), (tokenResponse, ex) -> {
            if (tokenResponse != null) {
                listener.onSuccess(tokenResponse);
            } else {
                listener.onFailure(ex);
            }
        });
    }

    /** Drops the pending sign-in and the AppAuth service. */
    public void logout() {
        pendingListener = null;
        release();
    }

    /**
     * Disposes the service only if one exists. A second call does nothing until getService creates
     * a new one.
     */
    public void release() {
        if (service != null) {
            service.dispose();
            service = null;
        }
    }
}
