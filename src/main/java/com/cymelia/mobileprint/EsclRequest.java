package com.cymelia.mobileprint;

/**
 * One eSCL HTTP call: method, URL (and the URL first asked for) and an optional XML body.
 */
public class EsclRequest {
    public String method;
    public String url;
    public String originalUrl;
    public String body;
}
