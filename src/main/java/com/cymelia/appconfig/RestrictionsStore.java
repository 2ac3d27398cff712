/*
 * Caches a Restrictions snapshot in a private SharedPreferences file and rebuilds it later.
 * saveRestrictions writes each field through its own private setter, storing strings as strings,
 * enums as their ordinal ints and the extended-log flag as a boolean. loadRestrictions reads them
 * back through the package-private getters, which turn stored ints into enum constants. The cached
 * values are restored only when the stored configuration mode reads as QR, so a snapshot saved in
 * any other mode loads as a default Restrictions.
 */
package com.cymelia.appconfig;

import android.content.Context;
import android.content.SharedPreferences;

public class RestrictionsStore {

  /**
   * Backed by the "qr_config_cache" file, opened once in the constructor and used by every read
   * and write of this instance.
   */
  private final SharedPreferences prefs;

  public RestrictionsStore(Context context) {
    this.prefs = context.getSharedPreferences("qr_config_cache", Context.MODE_PRIVATE);
  }
  /**
   * Stores the ordinal of what Restrictions calls its MFA override option, under the key
   * "override_saml_domain", which getOverrideSamlDomain reads back.
   */
  private void saveOverrideSamlDomain(Restrictions.Permission permission) {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putInt("override_saml_domain", permission.ordinal());
    // apply() updates the in-memory map at once and writes to disk in the background, so a getter
    // called right afterwards already sees the new value.
    editor.apply();
  }

  private void saveSamlDomain(String samlDomain) {
    SharedPreferences.Editor editor = this.prefs.edit();
    // A null domain removes the key, so getSamlDomain then returns its null default.
    editor.putString("saml_domain", samlDomain);
    editor.apply();
  }

  private void saveSimplex(Restrictions.OptionBehaviour behaviour) {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putInt("simplex", behaviour.ordinal());
    editor.apply();
  }

  private String getSamlDomain() {
    return this.prefs.getString("saml_domain", null);
  }

  private void saveColor(Restrictions.OptionBehaviour behaviour) {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putInt("color", behaviour.ordinal());
    editor.apply();
  }

  private void saveCompanyCode(String companyCode) {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putString("company_code", companyCode);
    editor.apply();
  }

  private void saveExtendedLog(boolean extendedLog) {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putBoolean("extended_log", extendedLog);
    editor.apply();
  }

  private void saveGoogleAnalytics(Restrictions.AnalyticsMode mode) {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putInt("google_analytics", mode.ordinal());
    editor.apply();
  }

  private void saveLocalPrintLoggedIn(Restrictions.Permission permission) {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putInt("local_print_logged_in", permission.ordinal());
    editor.apply();
  }

  private void saveLocalPrintNonLoggedIn(Restrictions.Permission permission) {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putInt("local_print_non_logged_in", permission.ordinal());
    editor.apply();
  }

  private void saveServerUrl(String serverUrl) {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putString("server_url", serverUrl);
    editor.apply();
  }

  private void saveMsalMfa(String msal_Mfa) {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putString("msal_mfa", msal_Mfa);
    editor.apply();
  }

  /**
   * Read back by getAppConfigMode, which treats 1 as QR and 2 as MDM; the stored ordinal must
   * follow that numbering for loadRestrictions to restore anything.
   */
  private void saveAppConfigMode(Restrictions.ConfigurationMode mode) {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putInt("app_config_mode", mode.ordinal());
    editor.apply();
  }

  private void saveOverrideCompanyCode(Restrictions.Permission permission) {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putInt("override_company_code", permission.ordinal());
    editor.apply();
  }

  private void saveOverrideServerUrl(Restrictions.Permission permission) {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putInt("override_server_url", permission.ordinal());
    editor.apply();
  }

  /**
   * Each field is committed by its own edit and apply, so the writes are not one atomic batch.
   * Every enum option is dereferenced through ordinal(), so a null option from the Restrictions
   * throws before the later fields are saved.
   */
  public void saveRestrictions(Restrictions restrictions) {
    saveServerUrl(restrictions.getLoginServer());
    saveOverrideServerUrl(restrictions.getOverrideLoginServerOption());
    saveCompanyCode(restrictions.getCompanyCode());
    saveOverrideCompanyCode(restrictions.getOverrideCompanyCodeOption());
    saveSamlDomain(restrictions.getDomain());
    saveOverrideSamlDomain(restrictions.getOverrideMfaOption());
    saveColor(restrictions.getColorOption());
    saveSimplex(restrictions.getDuplexOption());
    saveGoogleAnalytics(restrictions.getAnalyticsOption());
    saveExtendedLog(restrictions.isExtendedLog());
    saveAppConfigMode(restrictions.getConfigurationMode());
    saveMsalMfa(restrictions.getMfaStatus());
    saveLocalPrintNonLoggedIn(restrictions.getLocalPrintNonLoggedInOption());
    saveLocalPrintLoggedIn(restrictions.getLocalPrintLoggedInOption());
  }

  /**
   * A missing key defaults to 0. A stored 1 maps to OPTION_ONLY and 2 to OPTION_DEFAULT; every
   * other value, such as 0 or 5, falls back to DEFAULT_BEHAVIOUR.
   */
  Restrictions.OptionBehaviour getColor() {
    int color = this.prefs.getInt("color", 0);
    switch(color) {
      case 1:
        return Restrictions.OptionBehaviour.OPTION_ONLY;
      case 2:
        return Restrictions.OptionBehaviour.OPTION_DEFAULT;
      default:
        return Restrictions.OptionBehaviour.DEFAULT_BEHAVIOUR;
    }
  }

  String getCompanyCode() {
    return this.prefs.getString("company_code", null);
  }

  boolean getExtendedLog() {
    return this.prefs.getBoolean("extended_log", false);
  }

  Restrictions.AnalyticsMode getGoogleAnalytics() {
    // Only a stored 0 or a missing key gives ALWAYS_OFF; any other ordinal, such as 1, gives
    // CONFIGURABLE.
    return this.prefs.getInt("google_analytics", 0) == 0 ? Restrictions.AnalyticsMode.ALWAYS_OFF : Restrictions.AnalyticsMode.CONFIGURABLE;
  }

  Restrictions.Permission getLocalPrintLoggedIn() {
    // Defaults to 1 when the key is missing, so an empty cache reads as ALLOWED; only a stored 0
    // gives NOT_ALLOWED.
    return this.prefs.getInt("local_print_logged_in", 1) == 0 ? Restrictions.Permission.NOT_ALLOWED : Restrictions.Permission.ALLOWED;
  }

  Restrictions.Permission getLocalPrintNonLoggedIn() {
    return this.prefs.getInt("local_print_non_logged_in", 1) == 0 ? Restrictions.Permission.NOT_ALLOWED : Restrictions.Permission.ALLOWED;
  }

  String getServerUrl() {
    return this.prefs.getString("server_url", null);
  }

  String getMsalMfa() {
    return this.prefs.getString("msal_mfa", null);
  }

  Restrictions.ConfigurationMode getAppConfigMode() {
    // The default 0 maps to NONE, so a cache that was never written reports NONE and
    // loadRestrictions returns defaults.
    int mode = this.prefs.getInt("app_config_mode", 0);
    switch (mode){
      case 1:
        return Restrictions.ConfigurationMode.QR;
      case 2:
        return Restrictions.ConfigurationMode.MDM;
      default:
        return Restrictions.ConfigurationMode.NONE;
    }
  }

  /**
   * Like the local print getters, an absent key reads as ALLOWED, so the override stays permitted
   * until a 0 has been saved.
   */
  Restrictions.Permission getOverrideCompanyCode() {
    return this.prefs.getInt("override_company_code", 1) == 0 ? Restrictions.Permission.NOT_ALLOWED : Restrictions.Permission.ALLOWED;
  }

  Restrictions.Permission getOverrideServerUrl() {
    return this.prefs.getInt("override_server_url", 1) == 0 ? Restrictions.Permission.NOT_ALLOWED : Restrictions.Permission.ALLOWED;
  }

  Restrictions.Permission getOverrideSamlDomain() {
    return this.prefs.getInt("override_saml_domain", 1) == 0 ? Restrictions.Permission.NOT_ALLOWED : Restrictions.Permission.ALLOWED;
  }

  Restrictions.OptionBehaviour getSimplex() {
    int simplex = this.prefs.getInt("simplex", 0);
    switch (simplex){
      case 1:
        return Restrictions.OptionBehaviour.OPTION_ONLY;
      case 2:
        return Restrictions.OptionBehaviour.OPTION_DEFAULT;
      default:
        return Restrictions.OptionBehaviour.DEFAULT_BEHAVIOUR;
    }
  }

  public Restrictions loadRestrictions() {
    Restrictions restrictions = new Restrictions();
    // Only a QR-mode cache is restored; for MDM or NONE the returned object keeps whatever values
    // the Restrictions constructor gives it.
    if (getAppConfigMode() == Restrictions.ConfigurationMode.QR) {
      restrictions.setLoginServer(getServerUrl());
      restrictions.setOverrideLoginServerOption(getOverrideServerUrl());
      restrictions.setCompanyCode(getCompanyCode());
      restrictions.setOverrideCompanyCodeOption(getOverrideCompanyCode());
      restrictions.setDomain(getSamlDomain());
      restrictions.setOverrideMfaOption(getOverrideSamlDomain());
      restrictions.setColorOption(getColor());
      restrictions.setDuplexOption(getSimplex());
      restrictions.setAnalyticsOption(getGoogleAnalytics());
      restrictions.setExtendedLog(getExtendedLog());
      // Reached only inside the QR branch, so the mode passed here is always QR.
      restrictions.setConfigurationModeByOrdinal(getAppConfigMode());
      restrictions.setMfaStatus(getMsalMfa());
      restrictions.setLocalPrintNonLoggedInOption(getLocalPrintNonLoggedIn());
      restrictions.setLocalPrintLoggedInOption(getLocalPrintLoggedIn());
    }
    return restrictions;
  }
}
