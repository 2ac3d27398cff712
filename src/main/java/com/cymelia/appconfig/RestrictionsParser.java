/*
 * Builds a Restrictions object from one of two sources. A Bundle of string extras gives a result
 * marked MDM, and a JSON string gives one marked QR. Both paths map the same snake_case keys onto
 * Restrictions setters. The Bundle path passes a null Context and calls each of its setters even
 * for absent keys, which then receive null. The JSON path calls a setter only for keys that are
 * present, passes the Context through, and also reads "msal_mfa".
 */
package com.cymelia.appconfig;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

abstract class RestrictionsParser {

  static String TAG = "APP_RESTRICTIONS";

  /**
   * Looks up a resource id by name and type inside the app's own package; the platform returns 0
   * when no such resource exists.
   */
  public static int getResourceId(Context context, String pName, String pType) {
    return context.getResources().getIdentifier(pName, pType,
            context.getPackageName());
  }
  static Restrictions fromBundle(Bundle extras) {
    Restrictions restrictions = new Restrictions();

    // A null Bundle yields a default Restrictions rather than null, and no configuration mode is
    // set on it here.
    if (extras != null) {
      restrictions.setColor(null, extras.getString("color"));
      restrictions.setDuplex(null, extras.getString("simplex"));
      restrictions.setLoginServer(extras.getString("server_url"));
      restrictions.setOverrideLoginServer(null, extras.getString("override_server_url"));
      restrictions.setDomain(extras.getString("saml_domain"));
      restrictions.setOverrideMfaStatus(null, extras.getString("override_saml_domain"));
      restrictions.setAnalytics(null, extras.getString("google_analytics"));
      restrictions.setCompanyCode(extras.getString("company_code"));
      restrictions.setOverrideCompanyCode(null, extras.getString("override_company_code"));
      restrictions.setConfigurationMode(Restrictions.ConfigurationMode.MDM);
      restrictions.setLocalPrintNonLoggedIn(null, extras.getString("local_print_non_logged_in"));
      restrictions.setLocalPrintLoggedIn(null, extras.getString("local_print_logged_in"));
      Log.i(TAG,"Received restrictions");
    }

    return restrictions;
  }

  static Restrictions fromJson(Context context, String json) {
    Restrictions restrictions = new Restrictions();
    try {
      // Malformed JSON throws JSONException here, and the catch turns that into a null result.
      JSONObject jsonObject = new JSONObject(json);
      if (jsonObject.has("color"))
        restrictions.setColor(context, jsonObject.getString("color"));
      if (jsonObject.has("simplex"))
        restrictions.setDuplex(context,jsonObject.getString("simplex") );
      if (jsonObject.has("server_url"))
        restrictions.setLoginServer(jsonObject.getString("server_url"));
      if (jsonObject.has("override_server_url"))
        restrictions.setOverrideLoginServer(context, jsonObject.getString("override_server_url"));
      if (jsonObject.has("saml_domain"))
        restrictions.setDomain(jsonObject.getString("saml_domain"));
      if (jsonObject.has("override_saml_domain"))
        restrictions.setOverrideMfaStatus(context, jsonObject.getString("override_saml_domain"));
      if (jsonObject.has("google_analytics"))
        restrictions.setAnalytics(context, jsonObject.getString("google_analytics"));
      if (jsonObject.has("company_code"))
        restrictions.setCompanyCode(jsonObject.getString("company_code"));
      if (jsonObject.has("override_company_code"))
        restrictions.setOverrideCompanyCode(context, jsonObject.getString("override_company_code"));
      if (jsonObject.has("msal_mfa"))
        restrictions.setMfaStatus(jsonObject.getString("msal_mfa"));
      if (jsonObject.has("local_print_non_logged_in"))
        restrictions.setLocalPrintNonLoggedIn(context,jsonObject.getString("local_print_non_logged_in") );
      if (jsonObject.has("local_print_logged_in"))
        restrictions.setLocalPrintLoggedIn(context,jsonObject.getString("local_print_logged_in"));
      // The mode is set only after every present key has been applied, so any successfully parsed
      // payload, even an empty object {}, is tagged QR.
      restrictions.setConfigurationMode(Restrictions.ConfigurationMode.QR);
      Log.i(TAG, "XWA : Restriction after parsing: " + restrictions.toString());
    } catch (JSONException e) {
      e.printStackTrace();
      Log.i(TAG,"Exceptions on parsing app config: "+ e.getMessage());
      // Callers get null, never a partly filled object, when parsing fails; fromBundle, by
      // contrast, never returns null.
      restrictions = null;
    }
    return restrictions;
  }
}
