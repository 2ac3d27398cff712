/*
 * Resolves the app's managed configuration into a Restrictions object and copies the login server
 * URL and domain switch into the private "settings" SharedPreferences. loadRestrictions first uses
 * a stored configuration whose mode is QR. Failing that, it uses a non-empty platform restrictions
 * bundle, and otherwise plain defaults; only the first two cases write preferences. register
 * listens for platform restriction changes. Both that receiver and applyQrRestrictions republish
 * the new Restrictions through an in-process LocalBroadcastManager intent. The manager is a weakly
 * held singleton, and the static syncSuppressed flag blocks preference writes for every instance.
 */
package com.cymelia.appconfig;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.RestrictionsManager;
import android.content.SharedPreferences;
import android.util.Log;

import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;

import java.lang.ref.WeakReference;

public class AppConfigManager {

    /**
     * Held weakly, so once no caller keeps the manager it can be collected; the next getInstance
     * then builds a new one and runs the whole resolution again.
     */
    private static WeakReference instance = new WeakReference<>(null);
    /**
     * Static, so it outlives any one manager; when true, both apply methods return before touching
     * preferences, while restrictions are still resolved and stored in the field.
     */
    private static boolean syncSuppressed = false;
    /**
     * Every method here dereferences get() without a null check, so each one needs the original
     * context to still be reachable.
     */
    private final WeakReference contextRef;
    private final RestrictionsManager restrictionsManager;
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;
    /**
     * Replaced by loadRestrictions, by the change receiver and by applyQrRestrictions; whichever
     * ran last decides what the apply methods see.
     */
    private Restrictions restrictions = null;

    private AppConfigManager(Context context) {
        restrictionsManager = (RestrictionsManager) context.getSystemService(Context.RESTRICTIONS_SERVICE);
        contextRef = new WeakReference(context);
        // Runs the full resolution during construction, so the first getInstance call may already
        // write preferences.
        loadRestrictions();
    }

    /**
     * LocalBroadcastManager delivers only to receivers in this process; the Restrictions travel as
     * a Parcelable extra under "bundleRestrictions".
     */
    private void sendRestrictionsBroadcast(Context context, Restrictions restrictions) {
        LocalBroadcastManager helper = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent("localBroadcastRestrictions");
        intent.putExtra("bundleRestrictions", restrictions);
        helper.sendBroadcast(intent);
    }

    /**
     * Example: a stored configuration in MDM mode with an empty platform bundle falls to the last
     * branch, giving default values and writing no preferences. applyServerUrl runs before
     * applyDomainSwitch, which may save the URL a second time.
     */
    private Restrictions loadRestrictions() {
        if (readRestrictions((Context) contextRef.get()).getConfigurationMode() == Restrictions.ConfigurationMode.QR) {
            restrictions = readRestrictions((Context) contextRef.get());
            applyServerUrl();
            applyDomainSwitch();
        } else if (!restrictionsManager.getApplicationRestrictions().isEmpty()) {
            restrictions = RestrictionsParser.fromBundle(restrictionsManager.getApplicationRestrictions());
            applyServerUrl();
            applyDomainSwitch();
        } else {
            restrictions = new Restrictions();
        }

        return restrictions;
    }

    /**
     * The context given is used only when a new manager is built; while the current one is alive,
     * a different context passed here is ignored.
     */
    public static AppConfigManager getInstance(Context context) {
        AppConfigManager manager = (AppConfigManager) instance.get();
        if (manager == null) {
            manager = new AppConfigManager(context);
            instance = new WeakReference(manager);
        }
        return manager;
    }

    /**
     * A null or empty domain turns the switch off. A non-empty domain is written and the switch
     * turned on, unless the user set it manually and MFA override is allowed.
     */
    private void applyDomainSwitch() {
        if (restrictions == null || syncSuppressed)
            return;

        if (restrictions.getDomain() == null || (restrictions.getDomain() != null && restrictions.getDomain().isEmpty())) {
            SharedPreferences sharedPreferences = ((Context) contextRef.get()).getSharedPreferences("settings", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                sharedPreferences.edit().putBoolean("xs_domain_switch_enabled", false).commit();
            }
        } else if (restrictions.getDomain() != null && !restrictions.getDomain().isEmpty()) {
            SharedPreferences sharedPreferences = ((Context) contextRef.get()).getSharedPreferences("settings", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {

                boolean isDomainSwitchManual = sharedPreferences.getBoolean("is_xs_domain_changed_manually", false);

                // Example: with the manual flag true and override MFA ALLOWED, nothing is written;
                // with NOT_ALLOWED, the domain and the server URL both replace the user's values.
                if (!isDomainSwitchManual || restrictions.getOverrideMfaOption() == Restrictions.Permission.NOT_ALLOWED) {

                    String domain = restrictions.getDomain();
                    sharedPreferences.edit().putBoolean("xs_domain_switch_enabled", true).putString("xs_domain", domain).commit();

                    if (restrictions.getOverrideMfaOption() == Restrictions.Permission.NOT_ALLOWED) {
                        saveServerUrl(sharedPreferences);
                    }
                }
            }
        }
    }

    public static void setSyncSuppressed(boolean b) {
        syncSuppressed = b;
    }

    /**
     * A user-set URL is kept unless login server override is NOT_ALLOWED, in which case the
     * managed URL replaces it.
     */
    private void applyServerUrl() {
        if (restrictions == null || restrictions.getLoginServer() == null || syncSuppressed)
            return;

        SharedPreferences sharedPreferences = ((Context) contextRef.get()).getSharedPreferences("settings", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {

            boolean isLoginServerManual = sharedPreferences.getBoolean("is_xs_server_url_changed_manually", false);

            if (!isLoginServerManual || restrictions.getOverrideLoginServerOption() == Restrictions.Permission.NOT_ALLOWED) {
                saveServerUrl(sharedPreferences);
            }
        }
    }

    /**
     * Example: an empty login server is stored as "/". commit writes synchronously, so the value
     * is persisted when this returns.
     */
    private void saveServerUrl(SharedPreferences preferences) {
        String url = restrictions.getLoginServer();
        if (url == null)
            return;
        if (!url.endsWith("/")) {
            url += "/"; // Ensure a trailing slash
        }
        preferences.edit().putString("xs_server_url", url).commit();
    }

    /**
     * Each call redoes the whole resolution, so reading the restrictions can also rewrite
     * preferences.
     */
    public Restrictions getRestrictions() {
        return loadRestrictions();
    }

    Restrictions readRestrictions(Context context) {
        return new RestrictionsStore(context).loadRestrictions();
    }

    public void register() {
        // MAMBroadcastReceiver subclass, so the handling goes in onMAMReceive rather than
        // onReceive.
        receiver = new MAMBroadcastReceiver() {
            @Override
            public void onMAMReceive(Context context, Intent intent) {
                if (intent.getAction().equalsIgnoreCase("android.intent.action.APPLICATION_RESTRICTIONS_CHANGED")) {
                    RestrictionsManager restrictionsManager = (RestrictionsManager) context.getSystemService(Context.RESTRICTIONS_SERVICE);
                    // An empty bundle is ignored, with no parse and no broadcast; a new value is
                    // neither stored nor applied to preferences here.
                    if (restrictionsManager != null && !restrictionsManager.getApplicationRestrictions().isEmpty()) {
                        restrictions = RestrictionsParser.fromBundle(restrictionsManager.getApplicationRestrictions());
                        sendRestrictionsBroadcast(context, restrictions);
                    }
                }
            }
        };
        // Built on the first call and reused by later ones.
        if (intentFilter == null) {
            intentFilter = new IntentFilter("android.intent.action.APPLICATION_RESTRICTIONS_CHANGED");
        }
        ((Context) contextRef.get()).registerReceiver(receiver, intentFilter);
    }

    /**
     * Clearing both flags lets the next resolution overwrite the server URL and domain even where
     * override is allowed.
     */
    public void clearManualFlags() {
        if (contextRef != null) {
            SharedPreferences sharedPreferences = ((Context) contextRef.get()).getSharedPreferences("settings", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putBoolean("is_xs_server_url_changed_manually", false)
                        .putBoolean("is_xs_domain_changed_manually", false);

                editor.commit();
            }
        }
    }

    void saveRestrictions(Context context, Restrictions restrictions) {
        new RestrictionsStore(context).saveRestrictions(restrictions);
    }

    public void unregister() {
        if (receiver != null) {
            try {
                ((Context) contextRef.get()).unregisterReceiver(receiver);
            } catch (IllegalStateException something) {
                Log.e("APP_CONFIG", "unregisterAppConfig: " + something.getMessage());

            }
            // Cleared even when unregistering threw, so a repeated call does nothing.
            receiver = null;
        }
    }

    /**
     * Parses, stores through RestrictionsStore, then broadcasts; preferences are not written here
     * but on the next loadRestrictions.
     */
    public void applyQrRestrictions(Context context, String url) {
        Log.i("APP_CONFIG", "XWA: Update restriction using QR is initiated");
        restrictions = RestrictionsParser.fromJson(context, url);
        saveRestrictions(context, restrictions);
        sendRestrictionsBroadcast(context, restrictions);
    }

}
