package com.cymelia.mobileprint;

import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for the SAML sign-in: the query parameters of the URL the web view ended on, and the
 * encoded assertion.
 */
public class SamlUtils {

    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new HashMap<>();
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /**
     * Copies the account fields the identity provider named into the request.
     */
    public static void applyParams(SamlAuthRequest request, Map<String, String> params) {
        if (params.containsKey("AccountId")) {
            request.setAccountId(params.get("AccountId"));
        }
        if (params.containsKey("TenantId")) {
            request.setTenantId(params.get("TenantId"));
        }
        if (params.containsKey("DisplayId")) {
            request.setDisplayId(params.get("DisplayId"));
        }
        if (params.containsKey("ProviderName")) {
            request.setProviderName(params.get("ProviderName"));
        }
    }

    public static String encodeAssertion(String assertion) {
        return Base64.encodeToString(assertion.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static void attachAssertion(SamlAuthRequest request, String encodedAssertion) {
        request.setSamlResponse(encodedAssertion);
    }
}
