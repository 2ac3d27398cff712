/*
 * Holds the token, the two server URLs, the storage permission, the certificate validation choice
 * and the token's creation and expiry times, all filled in through the setters. Several getters
 * return the same field under other names: getToken and getTokenId, the three storage getters, and
 * the three expiry getters.
 */
package com.cymelia.mobileprint;

import java.io.Serializable;

/**
 * The auth token the login service returns (ReturnToken, Primary/SecondaryURL, dates in ms).
 * Handed from the login screen to the caller under "login_result".
 */
public class LoginResult implements Serializable {
    /**
     * A fixed id keeps Java serialization reading objects written before compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;
    private String returnToken;
    private String primaryUrl;
    private String secondaryUrl;
    private boolean storagePermitted;
    /**
     * Boxed, so it stays null until setCertificateValidationEnabled is called, and
     * getCertValidation returns null in that case rather than false.
     */
    private Boolean certificateValidationEnabled;
    /**
     * Both times read 0 from every getter until their setters are called.
     */
    private long tokenCreationDate;
    private long tokenExpirationDate;

    public String getToken() {
        return returnToken;
    }

    public String getTokenId() {
        return returnToken;
    }

    public String getPrimaryUrl() {
        return primaryUrl;
    }

    public String getSecondaryUrl() {
        return secondaryUrl;
    }

    public boolean isStoragePermitted() {
        return storagePermitted;
    }

    public boolean isTokenStoragePermitted() {
        return storagePermitted;
    }

    public boolean isCredentialStoragePermitted() {
        return storagePermitted;
    }

    public Boolean getCertValidation() {
        return certificateValidationEnabled;
    }

    public long getCreatedAt() {
        return tokenCreationDate;
    }

    public long getExpiresAt() {
        return tokenExpirationDate;
    }

    public long getExpiresOn() {
        return tokenExpirationDate;
    }

    public long getTokenExpiration() {
        return tokenExpirationDate;
    }

    public void setReturnToken(String returnToken) {
        this.returnToken = returnToken;
    }

    public void setPrimaryUrl(String primaryUrl) {
        this.primaryUrl = primaryUrl;
    }

    public void setSecondaryUrl(String secondaryUrl) {
        this.secondaryUrl = secondaryUrl;
    }

    public void setStoragePermitted(boolean storagePermitted) {
        this.storagePermitted = storagePermitted;
    }

    public void setCertificateValidationEnabled(boolean enabled) {
        this.certificateValidationEnabled = enabled;
    }

    public void setTokenCreationDate(long date) {
        this.tokenCreationDate = date;
    }

    public void setTokenExpirationDate(long date) {
        this.tokenExpirationDate = date;
    }
}
