package com.cymelia.mobileprint;

import android.content.Context;

import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.cymelia.mobileprint.models.user.CloudPrintUser;

/**
 * Base of the cloud helpers: the CloudClient they send their requests through, and the base URL
 * of the signed-in user's cloud service that such a client is made for.
 */
public class ClientConfig {
    protected CloudClient client;

    public ClientConfig(CloudClient client) {
        this.client = client;
    }

    /**
     * The primary URL of the signed-in user's cloud service, or null when nobody is signed in.
     */
    public static String getBaseUrl(Context context) {
        CloudPrintUser user = ((MobilePrintApplication) context.getApplicationContext()).getCloudUser();
        return user != null ? user.getPrimaryUrl() : null;
    }

    public static String createConfig(Context context) {
        return getBaseUrl(context);
    }
}
