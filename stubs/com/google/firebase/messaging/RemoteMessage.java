/*
 * Stand-in for Firebase Cloud Messaging's message: its data travel as the extras of an Intent.
 */
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

public class RemoteMessage {

    public static class Notification {

        private final String body;

        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final String from;
    private final Bundle data;
    private final Notification notification;

    /**
     * Takes sender, data and notification separately, whereas the real class is built from a
     * single Bundle.
     */
    public RemoteMessage(String from, Bundle data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public Intent toIntent() {
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }
        return intent;
    }

    public Notification getNotification() {
        return notification;
    }
}
