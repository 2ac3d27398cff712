package com.cymelia.mobileprint;

/**
 * Where and as whom the cloud REST service is called: the primary and secondary service URLs,
 * the token sent as XrxAuth, the API key and the application id.
 */
public class RestClient implements PrintClient, Credentials {
    private String primaryUrl;
    private String secondaryUrl;
    private String tokenId;
    private String apiKey;
    protected String appId;
    private boolean debuggable;

    /**
     * Until a secondary URL is set it equals the primary one, so there is nothing to fall back to.
     */
    public RestClient(String primaryUrl) {
        this.primaryUrl = primaryUrl;
        this.secondaryUrl = primaryUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.primaryUrl = serverUrl;
    }

    public void setSecondaryUrl(String secondaryUrl) {
        this.secondaryUrl = secondaryUrl;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    @Override
    public String getPrimaryUrl() {
        return primaryUrl;
    }

    @Override
    public String getSecondaryUrl() {
        return secondaryUrl;
    }

    @Override
    public String getTokenId() {
        return tokenId;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The service URLs already name the tenant's service, so the paths put after them carry no
     * suffix, tenant path or user id of their own.
     */
    public String getUrlSuffix() {
        return "";
    }

    public String getTenantPath() {
        return "";
    }

    public String getId() {
        return "";
    }

    /**
     * The client speaks for the app, not for a signed-in user: no user id, name or description.
     */
    @Override
    public String getUserId() {
        return getId();
    }

    @Override
    public String getDisplayName() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }
}
