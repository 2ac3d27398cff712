/*
 * Describes a user's session and keeps userId and displayName paired: the constructor and both
 * setters write one value to both fields, and the primary and secondary URL getters return them.
 * clone copies only the id, display name and token.
 */
package com.cymelia.mobileprint;

public class UserSession implements PrintClient, Credentials {
    private static final long serialVersionUID = -3425098931569942869L;
    private int sessionType;
    private String userId;
    private String userName;
    private String displayName;
    private String tokenId = null;
    private String appVersion;
    private int sdkVersion;

    public UserSession(String portalUserName) {
        // Both fields start equal, and each setter writes both, so they remain equal.
        this.userId = portalUserName;
        this.displayName = portalUserName;
    }

    public int getSessionType() {
        return sessionType;
    }

    @Override
    public Object clone() {
        // Session type, user name, app version and SDK version are not copied, so the clone has 0
        // or null for them.
        UserSession clone = new UserSession(getUserId());
        clone.setDisplayName(getDisplayName());
        clone.setTokenId(getTokenId());
        return clone;
    }

    @Override
    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public String getDescription() {
        // Always returns an empty description.
        return "";
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getTokenId() {
        return tokenId;
    }

    public boolean isAnonymous() {
        // Always false for this class.
        return false;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /** The login service URL is both the primary and the secondary URL, so no fallback is tried. */
    @Override
    public String getPrimaryUrl() {
        return userId;
    }

    @Override
    public String getSecondaryUrl() {
        return displayName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        this.displayName = userId;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        // Example: setDisplayName("a") makes getUserId, getPrimaryUrl and getSecondaryUrl all
        // return "a".
        this.userId = displayName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }
}
