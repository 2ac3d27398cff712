package com.cymelia.mobileprint;

/**
 * The SAML response the web view captured, handed to SamlAuthRequest.bind.
 */
public class SamlRequest {
    private String url;

    public String getSamlResponse() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
