/*
 * Stand-in for the vendor SDK's xerox.cloudprint.RestService (not served). The app builds it from
 * the signed-in cloud user (MobilePrintApplication.getRestService) and reads back only the
 * service URLs, the token and the debug flag (PrintJobManager.buildServiceConfig copies them into
 * a RestClient, which makes the HTTP calls). Members are only those its callers use.
 */
package xerox.cloudprint;

public class RestService {
    private final String primaryUrl;
    private final String secondaryUrl;
    private final String tokenId;
    private final boolean debuggable;

    /** The re-authentication flag is taken as the app passes it; nothing here reads it. */
    public RestService(String primaryUrl, String secondaryUrl, String tokenId, boolean reauthenticate, boolean debuggable) {
        this.primaryUrl = primaryUrl;
        // Without a secondary URL the service has nothing to fall back to: use the primary one.
        this.secondaryUrl = secondaryUrl == null || secondaryUrl.isEmpty() ? primaryUrl : secondaryUrl;
        this.tokenId = tokenId;
        this.debuggable = debuggable;
    }

    public String getPrimaryUrl() {
        return primaryUrl;
    }

    public String getSecondaryUrl() {
        return secondaryUrl;
    }

    public String getTokenId() {
        return tokenId;
    }

    public boolean isDebuggable() {
        return debuggable;
    }
}
