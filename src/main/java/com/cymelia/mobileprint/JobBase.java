package com.cymelia.mobileprint;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the conversion service jobs: the service URL, the user's token, and the request
 * headers of each call (name/value entries, as RemoteClient sends them).
 */
public abstract class JobBase {
    protected String baseUrl;
    /** The signed-in user's token, sent as XrxAuth as the cloud service asks. */
    protected String authToken;

    private List<Map.Entry<String, String>> baseHeaders() {
        List<Map.Entry<String, String>> headers = new ArrayList<>();
        headers.add(new AbstractMap.SimpleEntry<>(ServiceClient.ACCEPT_HEADER, ServiceClient.ACCEPT_VALUE));
        headers.add(new AbstractMap.SimpleEntry<>("XrxAuth", authToken));
        return headers;
    }

    /** Headers of a job part upload: the file goes as the request body, named by FileName. */
    protected List<Map.Entry<String, String>> buildFormParts(String fileName) {
        List<Map.Entry<String, String>> headers = baseHeaders();
        headers.add(new AbstractMap.SimpleEntry<>(ServiceClient.CONTENT_TYPE_HEADER, "application/octet-stream"));
        if (fileName != null) {
            headers.add(new AbstractMap.SimpleEntry<>("FileName", fileName));
        }
        return headers;
    }

    /** Headers of a conversion request (a JSON body). */
    protected List<Map.Entry<String, String>> getPartList() {
        List<Map.Entry<String, String>> headers = baseHeaders();
        headers.add(new AbstractMap.SimpleEntry<>(ServiceClient.CONTENT_TYPE_HEADER, ServiceClient.DEFAULT_CONTENT_TYPE));
        return headers;
    }

    /** Headers of a job create request (a JSON body). */
    protected List<Map.Entry<String, String>> getCreateJobParts() {
        return getPartList();
    }

    /** Headers of a GET. */
    protected List<Map.Entry<String, String>> buildRequestParts() {
        return baseHeaders();
    }
}
