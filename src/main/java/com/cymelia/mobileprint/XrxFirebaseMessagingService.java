/*
 * Shows each incoming Firebase message's "message" extra as a simple notification. When Firebase
 * issues a new registration token, it signs the stored cloud user in again with that user's own
 * token id. Re-registration needs an existing cloud user with a token id and push notifications
 * turned on, and its failures are only logged.
 */
package com.cymelia.mobileprint;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.mobileprint.models.user.CloudPrintUser;

/**
 * Receives Firebase messages and re-registers push notifications when the
 * Firebase registration token changes.
 */
public class XrxFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Key of the extra whose text becomes the notification body.
     */
    private static final String MESSAGE = "message";
    private static final String TAG = "Firebase";

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        new StringBuilder().append("From: ").append(message.getFrom());

        Intent messageInt = message.toIntent();
        // A notification is posted whenever the message has extras. If there is no "message"
        // entry, the text passed is null, and the title is always empty.
        if (messageInt.getExtras() != null) {
            String test =  messageInt.getExtras().getString(MESSAGE);
            NotificationHelper helper = NotificationHelper.getInstance(getApplicationContext());
            helper.postSimple("",test);
            new StringBuilder().append("message: ").append(test);
        }
        if (message.getNotification() != null) {
            new StringBuilder().append("Message Notification Body: ").append(message.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(final String token) {
        CloudPrintUser cpu = AppContainer.getInstance().getApplication().getCloudUser();
        if (cpu != null) {
            String tokenId = cpu.getTokenId();
            if (tokenId != null) {
                AuthSettings dac = new AuthSettings(AppContainer.getInstance().getApplication());
                if (dac.isPushNotificationsEnabled()) {
                    try {
                        dac.signInWithContext(getApplicationContext(), tokenId);
                    } catch (Exception e) {
                        Log.e(TAG, "Error re-registering Push Notifications", e);
                    }
                }
            }
        }
    }
}
