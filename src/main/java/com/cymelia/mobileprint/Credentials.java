package com.cymelia.mobileprint;

/**
 * The service URLs and the sign-in token an HttpClient sends its requests with.
 */
public interface Credentials {
    String getPrimaryUrl();

    String getSecondaryUrl();

    String getTokenId();
}
