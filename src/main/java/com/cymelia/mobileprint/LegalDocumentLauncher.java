/*
 * Opens the licence agreement or the privacy policy through EulaWebViewActivity. Each method looks
 * up its URL and, if there is one, starts the activity with that URL and a page-type extra. Both
 * methods use the same two extra keys; the page-type value tells the documents apart.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.Intent;

/**
 * Launches EulaWebViewActivity
 */

public abstract class LegalDocumentLauncher {
    public static void openLicenseAgreement(Activity activity) {
        final var urlHelper = AppUtils.getLicenseUrl(activity);

        // A null URL opens nothing and gives the caller no signal.
        if (urlHelper != null) {
            final var intent = new Intent(activity, EulaWebViewActivity.class);
            intent.putExtra("web_view_intent_arg_url", urlHelper);
            intent.putExtra("web_view_intent_arg_page_type",
                    "web_view_intent_value_licence_agr");
            activity.startActivity(intent);
            String s = "licence agreement - url : %s";
            String.format(s, urlHelper);
        }
    }

    public static void openPrivacyPolicy(Activity activity) {
        final var urlPolicy = Defaults.getPrivacyPolicyUrl(activity);

        if (urlPolicy != null) {
            final var intent = new Intent(activity, EulaWebViewActivity.class);
            intent.putExtra("web_view_intent_arg_url", urlPolicy);
            intent.putExtra("web_view_intent_arg_page_type",
                    "web_view_intent_value_privacy");
            activity.startActivity(intent);
            String s = "privacy policy - url : %s";
            String.format(s, urlPolicy);
        }
    }

}
