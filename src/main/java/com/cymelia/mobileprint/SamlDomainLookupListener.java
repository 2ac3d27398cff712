package com.cymelia.mobileprint;

/**
 * SAML Domain Lookup Listener
 */

public interface SamlDomainLookupListener {
  /**
   * Called when a SAML domain lookup succeeds
   *
   * @param emailResult result of the SAML domain lookup
   */
  void onSamlDomainLookupSuccess(EmailResult emailResult);

  /**
   * Called when a SAML domain lookup fails
   *
   * @param errorMessage Error message filled for failure
   */
  void onSamlDomainLookupFailed(String errorMessage);
}
