package com.cymelia.mobileprint;

/**
 * Base of the classes that build cloud REST requests: holds the RestClient and the base URL the
 * request paths are put after.
 */
public abstract class ServiceClient {
    public static final String ACCEPT_HEADER = "Accept";
    public static final String ACCEPT_VALUE = "application/json";
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    public static final String DEFAULT_CONTENT_TYPE = "application/json; charset=utf-8";
    public static final String APP_ID_HEADER = "appid";

    protected final RestClient restClient;
    protected final String baseUrl;
    protected final String BASE_URL;

    public ServiceClient(RestClient restClient) {
        this.restClient = restClient;
        this.baseUrl = restClient.getPrimaryUrl();
        this.BASE_URL = this.baseUrl;
    }
}
