/*
 * Holds one parsed lookup answer: setters fill the fields and getters read them, several of them
 * under more than one name. getRows, getRecords, getPrinterRecords and getProviders all return the
 * same uiParamGroups list. isAzure and isAzureLogin, and likewise the two Okta tests, only check
 * whether a config is present. getAction and getFormType return the same action string. The Okta
 * config is built from a JSON section by parseOktaAuthorizationServer, not passed in ready-made.
 */
package com.cymelia.mobileprint;

import java.util.List;

import org.json.JSONObject;

/**
 * What the login service answers to an e-mail or SAML domain lookup: the sign-in form (its
 * UIParamGroups as PrinterRecord rows of AuthParameter fields), or the Azure, Okta or SAML set-up,
 * the URL the sign-in is posted to and the optional password reset link.
 */
public class EmailResult {
    private String alert;
    private String emailAddress;
    private boolean companyIdFound;
    private boolean registering;
    private boolean step;
    private boolean thirdPartyAuthentication;
    private String serviceUrl;
    private String description;
    private String supportInfoUrl;
    /**
     * Starts as the empty string rather than null.
     */
    private String action = "";
    private List<PrinterRecord> uiParamGroups;
    private AzureOAuthInfo azureOAuthInfo;
    private OktaAuthConfig oktaAuthConfig;
    private SamlAuthRequest samlAuthRequest;
    private PasswordReset passwordReset;

    /**
     * The URL the form's sign-in is posted to.
     */
    public String getEmail() {
        return serviceUrl;
    }

    /**
     * Returns the address given to setEmailAddress.
     */
    public String getUserName() {
        return emailAddress;
    }

    /**
     * The Genesis URL that OAuth and SAML sign-ins post their token to.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Returns the text given to setAlert, or null if none was set.
     */
    public String getErrorMessage() {
        return alert;
    }

    public String getAction() {
        return action;
    }

    public String getFormType() {
        return action;
    }

    /**
     * True only after setCompanyIdFound(true).
     */
    public boolean isShowLabels() {
        return companyIdFound;
    }

    public boolean isRegistering() {
        return registering;
    }

    /**
     * A step form answers with the next form rather than with a token.
     */
    public boolean isFormBased() {
        return step;
    }

    public boolean isThirdPartyAuthentication() {
        return thirdPartyAuthentication;
    }

    public String getSupportInfoUrl() {
        return supportInfoUrl;
    }

    public List<PrinterRecord> getRows() {
        return uiParamGroups;
    }

    /**
     * Returns the same list object as getRows, so a change made through one getter shows through
     * all four.
     */
    public List<PrinterRecord> getRecords() {
        return uiParamGroups;
    }

    public List<PrinterRecord> getPrinterRecords() {
        return uiParamGroups;
    }

    public List<PrinterRecord> getProviders() {
        return uiParamGroups;
    }

    /**
     * This and the three checks below only test for a non-null config; no separate flag is stored.
     */
    public boolean isAzure() {
        return azureOAuthInfo != null;
    }

    public boolean isAzureLogin() {
        return azureOAuthInfo != null;
    }

    public boolean isOkta() {
        return oktaAuthConfig != null;
    }

    public boolean isOktaLogin() {
        return oktaAuthConfig != null;
    }

    public AzureOAuthInfo getAzureInfo() {
        return azureOAuthInfo;
    }

    public AzureOAuthInfo getAzureAuthInfo() {
        return azureOAuthInfo;
    }

    public OktaAuthConfig getOktaConfig() {
        return oktaAuthConfig;
    }

    public OktaAuthConfig getOktaAuthInfo() {
        return oktaAuthConfig;
    }

    public SamlAuthRequest getSamlRequest() {
        return samlAuthRequest;
    }

    /**
     * Returns the same object as getSamlRequest.
     */
    public SamlAuthRequest getDetails() {
        return samlAuthRequest;
    }

    public PasswordReset getPasswordResetInfo() {
        return passwordReset;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setCompanyIdFound(boolean companyIdFound) {
        this.companyIdFound = companyIdFound;
    }

    public void setRegistering(boolean registering) {
        this.registering = registering;
    }

    public void setStep(boolean step) {
        this.step = step;
    }

    public void setThirdPartyAuthentication(boolean thirdPartyAuthentication) {
        this.thirdPartyAuthentication = thirdPartyAuthentication;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSupportInfoUrl(String supportInfoUrl) {
        this.supportInfoUrl = supportInfoUrl;
    }

    /**
     * Takes a raw List; its elements are treated as PrinterRecord only when the getters are read.
     */
    public void setUiParamGroups(List uiParamGroups) {
        this.uiParamGroups = uiParamGroups;
    }

    public void setAzureOAuthInfo(AzureOAuthInfo azureOAuthInfo) {
        this.azureOAuthInfo = azureOAuthInfo;
    }

    public void setSamlAuthRequest(SamlAuthRequest samlAuthRequest) {
        this.samlAuthRequest = samlAuthRequest;
    }

    public void setPasswordReset(PasswordReset passwordReset) {
        this.passwordReset = passwordReset;
    }

    /**
     * Replaces any earlier Okta config; scopeEnabled is passed through to the OktaAuthConfig
     * constructor.
     */
    public void parseOktaAuthorizationServer(JSONObject section, boolean scopeEnabled) {
        this.oktaAuthConfig = new OktaAuthConfig(section, scopeEnabled);
    }
}
