package com.cymelia.mobileprint;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cymelia.XrxSecurity.AuthSettings;

import java.util.HashMap;

/**
 * Registers the signed-in user's device for push notifications with the login service
 * (FirebaseRegisterTask), with the app instance id as the push token; signInWithCallback, which
 * the settings' notifications switch calls when turned off, removes that registration.
 */
public class AuthClient {
    private final Context context;
    private final UserSession session;

    public AuthClient(Context context, UserSession session) {
        this.context = context;
        this.session = session;
    }

    private String getDeviceId() {
        return new AuthSettings(context).getDeviceId();
    }

    public void signIn(String authToken, String userIdentifier) {
        new FirebaseRegisterTask(session, new HashMap(), userIdentifier, Settings2.appInstanceId, getDeviceId(), authToken, true, null).executeTask();
    }

    public void signInWithCallback(String authToken, String userIdentifier, SignInCallback callback) {
        new FirebaseRegisterTask(session, new HashMap(), userIdentifier, Settings2.appInstanceId, getDeviceId(), authToken, false, callback).executeTask();
    }

    public void signInWithConnectivity(ConnectivityManager connectivityManager, String authToken, String userIdentifier) {
        new FirebaseRegisterTask(connectivityManager, session, new HashMap(), userIdentifier, Settings2.appInstanceId, getDeviceId(), authToken, true).executeTask();
    }
}
