/*
 * Turns a scanned QR or deep-link URI into a PrinterInfo that is handed to a LinkCallback.
 * parseLink picks one of three dynamic routes: a Firebase Dynamic Links lookup, the URI's own
 * first path segment, or the target held in its link query parameter. Each route Base64-decodes a
 * JSON config and reports its printerid. Missing data, a parse failure or JSON without printerid
 * falls back to handleLegacyQr, which reads semicolon-separated key=value pairs or a bare UUID.
 * One PrinterInfo instance is shared by every call on a parser, so fields from earlier parses stay
 * unless overwritten.
 */
package com.cymelia.mobileprint;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

// Deep Link Handler
public class QrLinkParser {

    private static final String TAG = "w62";
    private final String printerPattern =
            "printerid=.{0,};" +
                    "ipv4=.{0,};" +
                    "ipv6=.{0,};" +
                    "mac=.{0,};" +
                    "fqdn=.{0,};" +
                    "displayname=.{0,};";

    /**
     * Short legacy form: printerid then pbxid, with no trailing ';' required, e.g.
     * 'printerid=A;pbxid=7'.
     */
    private final String pbxPattern =
            "printerid=.{0,};" +
                    "pbxid=.{0,}";

    /**
     * A single result object is reused by every parse on this instance. Setters overwrite one
     * field at a time, so fields absent from the current link keep their earlier values.
     */
    private final PrinterInfo printerInfo;

    public interface LinkCallback {
        void onResult(PrinterInfo printerInfo);
    }

    public QrLinkParser() {
        this.printerInfo = new PrinterInfo();
    }

    /**
     * Handles links whose real target sits in the 'link' query parameter. The last path segment of
     * that target is URL-decoded, Base64-decoded and read as JSON. If the parameter or its last
     * segment is absent, the method returns without calling the callback.
     */
    private void parseLinkQuery(String uri, LinkCallback callback) {
        try {
            Uri queryUri = Uri.parse(uri);
            String linkParameter = queryUri.getQueryParameter("link");

            if (linkParameter != null) {
                Log.i(TAG, "XWA: linkParameter: " + linkParameter);
                Uri linkUri = Uri.parse(linkParameter);
                String encodedString = linkUri.getLastPathSegment();

                Log.i(TAG, "XWA: encodedString: " + encodedString);

                if (encodedString != null) {
                    // URL decoding turns escapes such as %3D back into Base64 padding characters
                    // before Base64 decoding.
                    String decodedString = URLDecoder.decode(encodedString, UTF_8.name());
                    Log.i(TAG, "XWA: decodedString: " + decodedString);
                    if (decodedString != null) {
                        byte[] bytesDecoded = Base64.decode(decodedString, Base64.DEFAULT);
                        String jsonString = new String(bytesDecoded, UTF_8);
                        try {
                            JSONObject configJson = new JSONObject(jsonString);
                            if (configJson.has("printerid")) {
                                String printerId = configJson.getString("printerid");
                                Log.i(TAG, "XWA: processPathSegments Bypass QR Unlock Dynamic Flow");
                                printerInfo.setPrinterId(printerId);
                                callback.onResult(printerInfo);
                                return;
                            }
                            // Valid JSON without printerid is re-read from the original URI in
                            // legacy form.
                            handleLegacyQr(uri, callback);
                        } catch (Exception e) {
                            Log.e(TAG, "XWA: processPathSegmentsDynamic Link QR payload parsing failed with exception: " + e.getMessage(), e);
                            handleLegacyQr(uri, callback);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "XWA: Error extracting encoded string: " + e.getMessage(), e);
            // The fallback gets the original outer URI, not the decoded link target.
            handleLegacyQr(uri, callback);
        }
    }

    /**
     * Needs at least two ';'-separated parts, so a lone 'printerid=A' sets nothing. split drops
     * trailing empty strings, so 'a=1;b=2;' gives two parts.
     */
    private void parseSemicolonParams(String str) {
        String[] paramsArray = str.split(";");
        if (paramsArray.length < 2) {
            return;
        }
        for (String param : paramsArray) {
            parseKeyValue(param);
        }
    }

    /**
     * Receives the Firebase lookup result and treats the first path segment of the resolved deep
     * link as the Base64 JSON config. A null result, a missing link or no segments falls back to
     * legacy parsing of the original URI.
     */
    private void handleDynamicLink(LinkCallback callback, String uri, PendingDynamicLinkData pendingDynamicLinkData) {
        if (pendingDynamicLinkData != null && pendingDynamicLinkData.getLink() != null) {
            Log.i(TAG, "XWA: Got the Dynamic link");

            if (!pendingDynamicLinkData.getLink().getPathSegments().isEmpty()) {

                Log.i(TAG, "XWA: complete deep link: "+pendingDynamicLinkData.getLink());
                Log.i(TAG, "XWA: Deep link path segment-0: "+pendingDynamicLinkData.getLink().getPathSegments().get(0));
                byte[] bytes = Base64.decode(pendingDynamicLinkData.getLink().getPathSegments().get(0), Base64.DEFAULT);
                String jsonString = new String(bytes, UTF_8);
                Log.i(TAG, "XWA: App config payload after Base64: " + jsonString);
                try {
                    JSONObject configJson = new JSONObject(jsonString);
                    String printerId;
                    if (configJson.has("printerid")) {
                        printerId = configJson.getString("printerid");
                        Log.i(TAG, "XWA: Bypass QR Unlock Dynamic Flow");
                        printerInfo.setPrinterId(printerId);
                        callback.onResult(printerInfo);
                        return;
                    }
                    handleLegacyQr(uri, callback);
                } catch (Exception e) {
                    Log.e(TAG, "XWA: Dynamic Link QR payload parsing failed with exception: " + e.getMessage(), e);
                    handleLegacyQr(uri, callback);
                }
            } else {
                Log.i(TAG, "XWA: Deep link is null in the dynamic-link");
                handleLegacyQr(uri, callback);
            }
        } else {
            Log.i(TAG, "XWA: pendingDynamicLinkData is empty ");
            handleLegacyQr(uri, callback);
        }
    }

    /**
     * Same decoding as the dynamic-link handler, but applied directly to the scanned URI's own
     * segments. Here the Base64 decode sits inside the try, so bad input also falls back to legacy
     * parsing.
     */
    private void handlePathSegments(List<String> pathSegments, String uri, LinkCallback callback) {
        if(pathSegments == null || pathSegments.isEmpty()) {
            Log.i(TAG, "XWA: processPathSegments Deep link is null in the dynamic-link");
            handleLegacyQr(uri, callback);
            return;
        }
        try {
            Log.i(TAG, "XWA: processPathSegments Deep link path segment-0: " + pathSegments.get(0));
            byte[] bytes = Base64.decode(pathSegments.get(0), Base64.DEFAULT);
            String jsonString = new String(bytes, UTF_8);
            Log.i(TAG, "XWA: processPathSegments App config payload after Base64: " + jsonString);
            JSONObject configJson = new JSONObject(jsonString);
            String printerId;
            if (configJson.has("printerid")) {
                printerId = configJson.getString("printerid");
                Log.i(TAG, "XWA: processPathSegments Bypass QR Unlock Dynamic Flow");
                printerInfo.setPrinterId(printerId);
                callback.onResult(printerInfo);
                return;
            }
            handleLegacyQr(uri, callback);
        } catch (Exception e) {
            Log.e(TAG, "XWA: processPathSegmentsDynamic Link QR payload parsing failed with exception: " + e.getMessage(), e);
            handleLegacyQr(uri, callback);
        }

    }

    /**
     * Calls the callback even when nothing matches, passing the shared PrinterInfo with whatever
     * fields it already holds.
     */
    private void handleLegacyQr(String uri, LinkCallback callback) {
        Log.i(TAG, "QR Fallback - Landed in QR Code Legacy mode");
        Pattern pattern = Pattern.compile(printerPattern);
        Matcher m = pattern.matcher(uri);
        // A whole-URI match against either template is tried first. Otherwise any URI that merely
        // contains 'printerid' is searched for a UUID.
        if (matchesPattern(uri, printerPattern) || matchesPattern(uri, pbxPattern)) {
            parseSemicolonParams(uri);
        } else if (uri.contains("printerid")) {
            extractUuid(uri);
        }
        callback.onResult(printerInfo);
    }

    /**
     * Takes the first 8-4-4-4-12 run of hex groups; the last group also accepts letters g-z. For
     * example, 'x?printerid=1234abcd-0000-1111-2222-abcdefabcdef' sets that UUID. No match leaves
     * the printer id unchanged.
     */
    private void extractUuid(String message) {
        Pattern pattern = Pattern.compile("[0-9a-fA-F]{8}(\\-[0-9a-fA-F]{4}){3}\\-[0-9a-zA-Z]{12}");
        Matcher m = pattern.matcher(message);
        if (m.find()) {
            printerInfo.setPrinterId(m.group());
        }
    }

    private void parseKeyValue(String keyValue) {
        // A value containing '=' splits into more than two parts and is ignored. An empty value is
        // ignored too, since 'ipv6=' splits to one part. Unknown keys fall through the switch and
        // change nothing.
        String[] pairs = keyValue.split("=");
        if (pairs.length == 2) {
            switch (pairs[0]) {
                case "printerid":
                    printerInfo.setPrinterId(pairs[1]);
                    break;
                case "ipv4":
                    printerInfo.setIpv4(pairs[1]);
                    break;
                case "ipv6":
                    printerInfo.setIpv6(pairs[1]);
                    break;
                case "mac":
                    printerInfo.setMacAddress(pairs[1]);
                    break;
                case "fqdn":
                    printerInfo.setFqdn(pairs[1]);
                    break;
                case "displayname":
                    printerInfo.setDisplayName(pairs[1]);
                    break;
                case "pbxid":
                    printerInfo.setPbxId(pairs[1]);
                    break;
            }
        }
    }

    /**
     * matches() requires the entire string to fit, not just a substring, and the pattern is
     * compiled again on every call.
     */
    public boolean matchesPattern(String message, String pattern) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(message);
        return m.matches();
    }

    // Parses the link and passes the PrinterInfo to the callback
    public void parseLink(String uri, boolean bIsDynamic, LinkCallback callback) {
        // Non-dynamic input goes straight to legacy parsing. For dynamic input, the remote config
        // flag picks the route. With fetch disabled, the Firebase lookup runs and answers later in
        // its success listener. With fetch enabled, the URI is read directly as an app link.
        if (bIsDynamic) {
            try {
                if (!RemoteConfigManager.getInstance().isFetchEnabled()) {
                    FirebaseDynamicLinks.getInstance()
                            .getDynamicLink(Uri.parse(uri))
                            .addOnSuccessListener(pendingDynamicLinkData -> handleDynamicLink(callback, uri, pendingDynamicLinkData));
                } else {
                    Uri universalLink = Uri.parse(uri);
                    if(universalLink != null && universalLink.getPath() != null) {
                        Log.i(TAG, "XWA: app link Got the link");

                        Log.i(TAG, "XWA: app link complete deep link: "+universalLink.getPath());

                        List<String> pathSegments = universalLink.getPathSegments();

                        if(pathSegments != null && !pathSegments.isEmpty()) {
                            handlePathSegments(pathSegments, uri, callback);
                        } else {
                            parseLinkQuery(uri, callback);
                        }
                    }
                    else {
                        Log.i(TAG, "XWA: app link pendingDynamicLinkData is empty ");
                        handleLegacyQr(uri, callback);
                    }

                }
            } catch (Exception e) {
                // Exceptions thrown synchronously while choosing or starting a route, including
                // from RemoteConfigManager, end in legacy parsing.
                Log.e(TAG, "XWA: Exception in url parsing: " + e.getMessage(), e);
                handleLegacyQr(uri, callback);
            }
        } else {
            handleLegacyQr(uri, callback);
        }
    }

}
