package com.cymelia.mobileprint;

import android.location.Location;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to support site manager services
 */

public class SiteManagerHelper extends ClientHelper {
    private static final String TAG = "SITE_MGR_HELPER";

    /**
     * Held as an Object, so %s formats it through toString().
     */
    private static final Object favoritesPath = "Sites/Favorites";

    public SiteManagerHelper(PrintClient PC) {
        super(PC);
    }

    /*--------------------------------------------------------------------------
     * extractEula
     * Called to parse the given SubResourceUris JSON string and extract the
     * entry for the site EULA.
     *
     * @return The subresource for the site EULA, or null if parsing fails
     *-----------------------------------------------------------------------*/
    private static String extractEula(String subResourceUris) {
        // Null is returned only when the input is not a valid JSON object. A valid object without
        // an "EULA" key gives optString's default instead of null.
        String retVal = null;
        try {
            JSONObject jObj = new JSONObject(subResourceUris);
            retVal = jObj.optString("EULA");
        } catch (JSONException e) {
            Log.e(TAG, "getEulaSubresource: ", e);
        }
        return retVal;
    }

    /*--------------------------------------------------------------------------
     * defaultHeaders
     * Called to return a HashMap of headers including the default headers
     * used by most calls. If an email address is available, it is inserted
     * into the headers. If withAppId is True, the application ID is also sent.
     *
     * @return The requested HashMap of headers
     *-----------------------------------------------------------------------*/
    private HashMap defaultHeaders(final Boolean withAppId) {
        // Each call builds a new map as an anonymous HashMap subclass, which holds a reference to
        // this helper. Callers may change the returned map without affecting later calls.
        return new HashMap() {{
            put("Content-Type", "application/json; charset=utf-8");
            put("Accept", "application/json");
            // The cast assumes the client is a CloudClient. Any other client type throws
            // ClassCastException to the caller.
            final String email = ((CloudClient) client)
                    .getUserEmail();
            if (email != null) {
                put("User-Email", email);
            }
            // withAppId is unboxed here, so a null argument throws NullPointerException.
            if (withAppId) {
                put("appid", client.getAppId());
            }
        }};
    }

    /*--------------------------------------------------------------------------
     * searchSitesByName
     * Called to return the list of sites matching the given name search
     * parameters.
     *
     * @return The https GET request response
     *-----------------------------------------------------------------------*/
    private HttpResponse searchSitesByName(String paramStr) {

        String url = String.format("%s%s/%s?%s",
                client.getBaseUrl(), "/api/v1/",
                "Sites/SearchByName", paramStr);

        HttpResponse resp = null;
        try {
            HttpClient uc = new HttpClient(client);
            // Any failure is only logged, and resp stays null. Every public request method below
            // shares this rule, so callers must handle a null response.
            resp = uc.sendBodyWithHeaders(url, "", HttpMethod.GET, defaultHeaders(false));
        } catch (Exception e) {
            Log.e(TAG, "getSitesByNameUrlConnection: ", e);
        }
        return resp;
    }

    /*--------------------------------------------------------------------------
     * searchSites
     * Called to return the list of sites matching the given search
     * parameters.
     *
     * @return The https GET request response
     *-----------------------------------------------------------------------*/
    private HttpResponse searchSites(String paramStr) {
        String url = String.format("%s%s/%s?%s",
                client.getBaseUrl(), "/api/v1/", "Sites/Search",
                paramStr);

        HttpResponse resp = null;
        try {
            HttpClient uc = new HttpClient(client);
            resp = uc.sendBodyWithHeaders(url, "", HttpMethod.GET, defaultHeaders(false));
        } catch (Exception e) {
            Log.e(TAG, "getSitesInRangeUrlConnection: ", e);
        }
        return resp;
    }

    /*--------------------------------------------------------------------------
     * parseTime
     * Called to parse a string in 'hh:mm:ss' form into a Date
     *
     * @param time The time to be parsed
     *
     * @return The parsed date
     *-----------------------------------------------------------------------*/
    private static Date parseTime(String time) {

        // These values equal Calendar.HOUR_OF_DAY, MINUTE and SECOND.
        final Integer HOUR_OF_DAY = 11;
        final Integer MIN = 12;
        final Integer SEC = 13;

        // The date part, and the milliseconds, come from the current moment in the default time
        // zone. For example, "09:30:00" becomes today at 09:30:00 local time.
        Calendar cal = Calendar.getInstance();
        // Fewer than three parts throws ArrayIndexOutOfBoundsException, and a non-numeric part
        // throws NumberFormatException. This method does not catch either one.
        String[] parsedTime = time.split(":");
        cal.set(HOUR_OF_DAY, Integer.parseInt(parsedTime[0]));
        cal.set(MIN, Integer.parseInt(parsedTime[1]));
        cal.set(SEC, Integer.parseInt(parsedTime[2]));
        return cal.getTime();
    }

    /*--------------------------------------------------------------------------
     * parseCapabilities
     * Called to process the given JSONArray of capabilities for a service
     * provider.
     *
     * @param caps The JSONArray of capabilities to parse
     *
     * @return The List of capabilities
     *-----------------------------------------------------------------------*/
    private static List parseCapabilities(JSONArray caps) {
        List retVal = new ArrayList<>();

        try {
            // A missing "Capabilities" array arrives as null and throws here. That is caught
            // below, so the result is null rather than an empty list.
            for (int i = 0; i < caps.length(); ++i) {
                JSONObject jObj = caps.getJSONObject(i);
                SiteCapability cap = new SiteCapability(
                        jObj.optDouble("Price"),
                        jObj.optString("Name"),
                        jObj.optString("DisplayName")
                );
                retVal.add(cap);
            }
        } catch (Exception e) {
            Log.e(TAG, "processCapabilities: ", e);
            // One bad element discards the whole list, not just that entry.
            retVal = null;
        }
        return retVal;
    }

    /*--------------------------------------------------------------------------
     * parseHours
     * Called to process the given JSONArray of opening hours of a site.
     *
     * @param days The JSONArray of opening hours to parse
     *
     * @return The List of opening hours
     *-----------------------------------------------------------------------*/
    private static List parseHours(JSONArray days) {
        List retVal = new ArrayList<>();

        try {
            for (int i = 0; i < days.length(); ++i) {
                JSONObject jObj = days.getJSONObject(i);
                SiteHours day = new SiteHours(
                        jObj.optInt("DayStart"),
                        jObj.optInt("DayEnd"),
                        parseTime(jObj.optString("Open")),
                        parseTime(jObj.optString("Close"))
                );
                retVal.add(day);
            }
        } catch (Exception e) {
            Log.e(TAG, "processHours: ", e);
            // Callers must treat null as "not available", which is different from an empty list.
            retVal = null;
        }
        return retVal;
    }

    /*--------------------------------------------------------------------------
     * parsePricing
     * Called to parse the given JSONArray of pricing items into a List
     *
     * @param priceItems The JSONArray of pricing items
     *
     * @return The List of pricing items
     *-----------------------------------------------------------------------*/
    private static List parsePricing(JSONArray priceItems) {
        List retVal = new ArrayList<>();
        try {
            for (int i = 0; i < priceItems.length(); ++i) {
                JSONObject jObj = priceItems.getJSONObject(i);
                SitePricing ps = new SitePricing(
                        jObj.optDouble("Price"),
                        jObj.optString("Name"),
                        jObj.optString("DisplayName")
                );
                retVal.add(ps);
            }
        } catch (Exception e) {
            Log.e(TAG, "processPricing: ", e);
            // As with hours and capabilities, a missing array or a bad element gives null for the
            // whole list.
            retVal = null;
        }
        return retVal;
    }

    /*--------------------------------------------------------------------------
     * parseSite
     * Called to parse a JSONObject describing the basic site info
     *
     * @param siteJSON The JSONObject containing the basic site info
     *
     * @return The basic site info, or null if siteJSON is null
     *-----------------------------------------------------------------------*/
    public static PublicPrintSiteData parseSite(JSONObject siteJSON) {

        if (siteJSON == null) {
            return null;
        }

        PublicPrintSiteData ppsd = new PublicPrintSiteData();

        ppsd.setId(siteJSON.optString("ID"));
        String name = siteJSON.optString("SiteName");
        // optString returns the text "null" for a JSON null, so this is mapped to an empty name.
        // No other field gets this mapping and may hold the literal "null".
        ppsd.setSiteName(name.equalsIgnoreCase("null") ? "" : name);
        ppsd.setSiteType(siteJSON.optString("SiteType"));
        ppsd.setProviderId(siteJSON.optString("ProviderId"));
        ppsd.setProviderName(siteJSON.optString("ProviderName"));
        ppsd.setProviderLogoUrl(siteJSON.optString("ProviderLogoUrl"));
        ppsd.setAddress(siteJSON.optString("Address"));
        ppsd.setAddress2(siteJSON.optString("Address2"));
        ppsd.setAddress3(siteJSON.optString("Address3"));
        ppsd.setCity(siteJSON.optString("City"));
        ppsd.setStateProvince(siteJSON.optString("StateProvince"));
        ppsd.setPostalCode(siteJSON.optString("PostalCode"));
        ppsd.setPhoneNumber(siteJSON.optString("PhoneNumber"));
        ppsd.setCurrencySymbol(siteJSON.optString("CurrencySymbol"));
        // Missing coordinates become NaN, and a missing IsFavorite becomes false.
        ppsd.setLatitude(siteJSON.optDouble("Latitude"));
        ppsd.setLongitude(siteJSON.optDouble("Longitude"));
        ppsd.setFavorite(siteJSON.optBoolean("IsFavorite"));

        return ppsd;
    }

    /*--------------------------------------------------------------------------
     * parseSiteDetails
     * Called to parse a JSON string describing the site details
     *
     * @param siteInfo The JSON string containing the site details
     *
     * @return The site details, or null if siteInfo is null or invalid
     *-----------------------------------------------------------------------*/
    public static PublicPrintSiteDetails parseSiteDetails(String siteInfo) {

        PublicPrintSiteDetails retVal = null;
        if (siteInfo != null) {
            try {
                // JSON that is not an object is logged and gives null. Valid input always gives
                // details, though its hours, capabilities or pricing may each be null.
                retVal = parseSiteDetailsJson(new JSONObject(siteInfo));
            } catch (JSONException e) {
                Log.e(TAG, "processSiteDetails: ", e);
            }
        }
        return retVal;
    }

    public static PublicPrintSiteDetails parseSiteDetailsJson(JSONObject siteJSON) {

        if (siteJSON == null) {
            return null;
        }

        PublicPrintSiteDetails retVal = new PublicPrintSiteDetails();

        retVal.setId(siteJSON.optString("ID"));
        String name = siteJSON.optString("Name");
        // Same JSON-null mapping as parseSite. Here the key is "Name", not "SiteName".
        retVal.setName(name.equalsIgnoreCase("null") ? "" : name);
        retVal.setSiteType(siteJSON.optString("SiteType"));
        retVal.setFavorite(siteJSON.optBoolean("IsFavorite"));
        retVal.setProviderId(siteJSON.optString("ProviderId"));
        retVal.setProviderName(siteJSON.optString("ProviderName"));
        retVal.setProviderLogoUrl(siteJSON.optString("ProviderLogoUrl"));
        retVal.setAddress(siteJSON.optString("Address"));
        retVal.setCity(siteJSON.optString("City"));
        retVal.setStateProvince(siteJSON.optString("StateProvince"));
        retVal.setPostalCode(siteJSON.optString("PostalCode"));
        retVal.setPhoneNumber(siteJSON.optString("PhoneNumber"));
        retVal.setCurrencySymbol(siteJSON.optString("CurrencySymbol"));
        retVal.setLatitude(siteJSON.optDouble("Latitude"));
        retVal.setLongitude(siteJSON.optDouble("Longitude"));
        retVal.setHours(parseHours(siteJSON.optJSONArray("Hours")));
        retVal.setCapabilities(parseCapabilities(siteJSON.optJSONArray("Capabilities")));
        retVal.setPricing(parsePricing(siteJSON.optJSONArray("Pricing")));
        // A missing SubResourceUris leaves the EULA subresource null, since that text does not
        // parse as an object.
        retVal.setEulaSubresource(extractEula(siteJSON.optString("SubResourceUris")));

        return retVal;
    }

    /*--------------------------------------------------------------------------
     * parseSites
     * Called to convert the given JSON array string of print sites into a List.
     *
     * @param sites The JSON array string of service provider sites to parse
     *
     * @return A List of public print sites
     *-----------------------------------------------------------------------*/
    public static List parseSites(String sites) {
        List retVal = null;
        if (sites != null) {
            try {
                // Null input and JSON that is not an array both give null rather than an empty
                // list.
                retVal = parseSiteArray(new JSONArray(sites));
            } catch (JSONException e) {
                Log.e(TAG, "processSites: ", e);
            }
        }
        return retVal;
    }

    private static List parseSiteArray(JSONArray sites) {
        List retVal = new ArrayList<>();

        try {
            for (int i = 0; i < sites.length(); ++i) {
                // An element that is not a JSON object throws, and the catch below then makes the
                // whole result null.
                JSONObject jObj = sites.getJSONObject(i);

                PublicPrintSiteData ppsd = parseSite(jObj);

                if (ppsd != null) {
                    retVal.add(ppsd);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "processSites: ", e);
            retVal = null;
        }
        return retVal;
    }


    /*--------------------------------------------------------------------------
     * addPublicSiteFavorite
     * Called to mark the selected publicSite as a favorite
     *
     * @param publicSiteId the selected publicSite's id
     *
     * @return the https response
     *-----------------------------------------------------------------------*/
    public HttpResponse addPublicSiteFavorite(String publicSiteId) {
        String url = String.format("%s%s/%s/%s",
                client.getBaseUrl(), "/api/v1/", "Sites/Favorite", publicSiteId);
        // The body is a one-entry JSON object with a fixed key and value. The site is identified
        // only by the id in the path.
        JSONObject requestBody = new JSONObject();

        HttpResponse resp = null;
        try {
            // put can throw JSONException, which is handled by the same catch as the request.
            requestBody.put("this is to make you happy Riley!", "UTF-8");
            HttpClient uc = new HttpClient(client);
            resp = uc.sendBodyWithHeaders(url, requestBody.toString(), HttpMethod.PUT, defaultHeaders(false));
        } catch (Exception e) {
            Log.e(TAG, "addPublicSiteFavoriteUrlConnection: ", e);
        }
        return resp;
    }

    /*--------------------------------------------------------------------------
     * getFavoriteSites
     * Called to request the list of favorite sites
     *
     * @return the https response
     *-----------------------------------------------------------------------*/
    public HttpResponse getFavoriteSites() {
        String url = String.format("%s%s/%s",
                client.getBaseUrl(), "/api/v1/", favoritesPath);

        HttpResponse resp = null;
        try {
            HttpClient uc = new HttpClient(client);
            resp = uc.sendBodyWithHeaders(url, "", HttpMethod.GET, defaultHeaders(false));
        } catch (Exception e) {
            Log.e(TAG, "getFavoriteSitesUrlConnection: ", e);
        }
        return resp;
    }

    /*--------------------------------------------------------------------------
     * getSiteInfoForQRCode
     * Called to look up the site matching the given remote id
     *
     * @param remoteId the return value from a scanned qr code
     *
     * @return the https response
     *-----------------------------------------------------------------------*/
    public HttpResponse getSiteInfoForQRCode(String remoteId) {

        // remoteId goes into the query without encoding. A value containing '&' or '#' would
        // change the query.
        String url = String.format("%s%s/%s?remoteId=%s",
                client.getBaseUrl(), "/api/v1/", "Sites/SearchByRemoteId", remoteId);

        HttpResponse resp = null;
        try {
            HttpClient uc = new HttpClient(client);
            resp = uc.sendBodyWithHeaders(url, "", HttpMethod.GET, defaultHeaders(false));
        } catch (Exception e) {
            Log.e(TAG, "getSiteInfoForQRCodeUrlConnection: ", e);
        }
        return resp;
    }

    /*--------------------------------------------------------------------------
     * getSiteInfo
     * Called to request the info of the selected publicSite
     *
     * @param publicSiteId the selected publicSite's id
     * @param filterDeleted the filterDeleted query value
     *
     * @return the https response
     *-----------------------------------------------------------------------*/
    public HttpResponse getSiteInfo(String publicSiteId,
                                    String filterDeleted) {

        // Both values are inserted as given. A null argument is formatted as the text "null".
        String url = String.format("%s%s/%s?id=%s&filterDeleted=%s",
                client.getBaseUrl(), "/api/v1/", "Sites",
                publicSiteId, filterDeleted);

        HttpResponse resp = null;
        try {
            HttpClient uc = new HttpClient(client);
            resp = uc.sendBodyWithHeaders(url, "", HttpMethod.GET, defaultHeaders(false));
        } catch (Exception e) {
            Log.e(TAG, "getSiteInfoUrlConnection: ", e);
        }
        return resp;
    }

    /*--------------------------------------------------------------------------
     * pushEulaAcknowledged
     * Called to report that the site EULA was acknowledged
     *
     * @param subResource the EULA subresource path
     *
     * @return the https response
     *-----------------------------------------------------------------------*/
    public HttpResponse pushEulaAcknowledged(String subResource) {

        // subResource is appended after the API prefix. A null value becomes the text "null" in
        // the path.
        String url = String.format("%s%s/%s",
                client.getBaseUrl(), "/api/v1/", subResource);

        HttpResponse resp = null;
        try {
            HttpClient uc = new HttpClient(client);
            // This is the only request here that sends the application ID header.
            resp = uc.sendBodyWithHeaders(url, "", HttpMethod.PUT, defaultHeaders(true));
        } catch (Exception e) {
            Log.e(TAG, "pushEulaAcknowledgedUrlConnection: ", e);
        }
        return resp;
    }

    /*--------------------------------------------------------------------------
     * removePublicSiteFavorite
     * Called to remove the selected publicSite from the favorites
     *
     * @param publicSiteId the selected publicSite's id
     *
     * @return the https response
     *-----------------------------------------------------------------------*/
    public HttpResponse removePublicSiteFavorite(String publicSiteId) {

        String url = String.format("%s%s/%s/%s",
                client.getBaseUrl(), "/api/v1/", "Sites/Favorite", publicSiteId);

        HttpResponse resp = null;
        try {
            HttpClient uc = new HttpClient(client);
            // This uses the same URL as addPublicSiteFavorite. Only the HTTP method tells the two
            // calls apart.
            resp = uc.sendBodyWithHeaders(url, "", HttpMethod.DELETE, defaultHeaders(false));
        } catch (Exception e) {
            Log.e(TAG, "removePublicSiteFavoritesUrlConnection: ", e);
        }
        return resp;
    }

    /*--------------------------------------------------------------------------
     * searchSitesNearby
     * Called to return the list of sites meeting the name filter near the
     * given location.
     *
     * @return The https GET request response
     *-----------------------------------------------------------------------*/
    public HttpResponse searchSitesNearby(Location loc, String filter) {
        // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale is. %f
        // gives six decimals, so a longitude of -77.61 is sent as "-77.610000". The filter is sent
        // unencoded. The string is built outside any try, so a null loc throws to the caller.
        return searchSitesByName(String.format(Locale.ENGLISH, "%s=%f&%s=%f&%s=%s",
                "longitude", loc.getLongitude(), "latitude", loc.getLatitude(),
                "filter", filter));
    }

    /*--------------------------------------------------------------------------
     * searchSitesInRange
     * Called to return the list of sites within the given distance of the
     * given location.
     *
     * @return The https GET request response
     *-----------------------------------------------------------------------*/
    public HttpResponse searchSitesInRange(Location loc, Integer range, DistanceUnit distanceUnit) {
        // A null range is formatted as "null". A null distanceUnit or loc throws
        // NullPointerException before any request is made.
        return searchSites(String.format(Locale.ENGLISH, "%s=%f&%s=%f&%s=%d&%s=%s",
                "longitude", loc.getLongitude(), "latitude", loc.getLatitude(),
                "range", range, "distanceUnit", distanceUnit.toString()));
    }

    /*-------------------------------------------------------------------------
     * searchSitesInRangeByProvider
     * Called to return the list of sites within the given distance of the
     * given location for the given provider.
     *
     * @return The https GET request response
     *-----------------------------------------------------------------------*/
    public HttpResponse searchSitesInRangeByProvider(Location loc, Integer range,
                                                     DistanceUnit distanceUnit,
                                                     String providerId) {
        // providerId is appended without encoding. A null value is sent as the text "null".
        return searchSites(String.format(Locale.ENGLISH, "%s=%f&%s=%f&%s=%d&%s=%s&%s=%s",
                "longitude", loc.getLongitude(), "latitude", loc.getLatitude(),
                "range", range, "distanceUnit", distanceUnit.toString(), "providerId", providerId));
    }
}
