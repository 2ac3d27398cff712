/*
 * Handles an auto-login link. If the app is already started, the link's data string goes straight
 * to AppLauncher. Otherwise HomeActivity is started with the link text in an extra. In every case
 * this activity finishes at once and never shows a screen of its own.
 */
package com.cymelia.mobileprint;

import android.content.Intent;
import android.os.Bundle;

import com.microsoft.intune.mam.client.app.MAMAppCompatActivity;

/**
 * Process auto-login
 */
public class AutoLoginActivity extends MAMAppCompatActivity {

    /**
     * URI schema used by auto-login.
     */
    public final String AUTO_LOGIN_SCHEMA = "xrx-xmpc";
    /**
     * Auto-login URI parameters.
     */
    public static final String PARAM_LOGIN = "login";

    /**
     * Process auto-login URI.
     *
     * @param intent intent with URI related information.
     */
    private void handleAutoLogin(Intent intent) {
        // Only VIEW intents whose scheme is exactly the auto-login scheme are handled; any other
        // intent skips to finish.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && AUTO_LOGIN_SCHEMA.equals(intent.getScheme())) {
            if (AppContainer.getInstance().isAppStarted()) {
                AppLauncher.handleLoginUri(this, intent.getDataString());
            } else {
                Intent loginIntent = new Intent(this, HomeActivity.class);
                // CLEAR_TOP removes activities above an existing HomeActivity, and SINGLE_TOP
                // hands this intent to that instance instead of recreating it.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                loginIntent.putExtra("_login_intent_data", intent.getDataString());
                startActivity(loginIntent);
            }
        }
        finish();
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        AppUtils2.applyDefaultNightMode();
        super.onMAMCreate(savedInstanceState);
        handleAutoLogin(getIntent());
    }

    @Deprecated
    @Override
    public void onMAMCompanyPortalRequired(String policyName) {
        CompanyPortalHelper.onCompanyPortalRequired(this, policyName);
    }

    @Override
    public void onMAMCompanyPortalRequired(String policyName, String userEmail) {
        CompanyPortalHelper.onCompanyPortalRequired(this, policyName, userEmail);
    }

}
