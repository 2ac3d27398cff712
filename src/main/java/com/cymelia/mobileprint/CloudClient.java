package com.cymelia.mobileprint;

/**
 * A RestClient for the public print service: its base URL, and the signed-in user's e-mail and
 * the application id that go with each request as headers.
 */
public class CloudClient extends RestClient {
    private String userEmail;

    public CloudClient(String baseUrl) {
        super(baseUrl);
    }

    public CloudClient(String baseUrl, String userEmail, String tokenId, String appId) {
        super(baseUrl);
        this.userEmail = userEmail;
        this.appId = appId;
        setTokenId(tokenId);
    }

    public String getBaseUrl() {
        return getPrimaryUrl();
    }

    public String getUserEmail() {
        return userEmail;
    }
}
