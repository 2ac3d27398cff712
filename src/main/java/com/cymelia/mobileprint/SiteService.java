/*
 * Runs the public print site calls: nearby and provider searches, site details by id or scanned
 * code, adding and removing favourites, EULA acknowledgement and provider logos. Each call wraps a
 * SiteManagerHelper request in a RequestTask. Its doRun sends the request and parses a non-error
 * body in the background, and its onFinish reports the finish and then either the failure or the
 * subclass's success callback. SitesTask turns the body into Site objects, and SiteDetailsTask
 * turns it into a device built by toDevice.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.util.Log;
import android.widget.ImageView;

import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.cymelia.mobileprint.models.site.Site;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the public print sites: nearby and named site searches, site details, EULA
 * acknowledgement and provider logos, each run as a task over SiteManagerHelper.
 */
public class SiteService {
    private static final String TAG = "SiteService";
    /**
     * Radius for provider searches, used with DistanceUnit.MILES, so it means 50 miles.
     */
    private static final Integer SEARCH_RADIUS = 50;
    /**
     * The shared instance, made once by getInstance while holding the class lock.
     */
    private static SiteService instance;

    /**
     * Each constructor sets one of these two fields; helper uses client when it is not null and
     * otherwise asks application for a new cloud client.
     */
    private MobilePrintApplication application;
    private PrintClient client;

    public SiteService(CloudClient client) {
        this.client = client;
    }

    private SiteService(MobilePrintApplication application) {
        this.application = application;
    }

    /**
     * Uses the application context so the singleton keeps no activity alive; the cast fails unless
     * the application is a MobilePrintApplication.
     */
    public static synchronized SiteService getInstance(Context context) {
        if (instance == null) {
            instance = new SiteService((MobilePrintApplication) context.getApplicationContext());
        }
        return instance;
    }

    public static SiteService getInstance(AppContainer container) {
        return getInstance(container.getApplication());
    }

    /** The client is made per request, so it carries the signed-in user's current token. */
    private SiteManagerHelper helper() {
        return new SiteManagerHelper(client != null ? client : application.createCloudClient());
    }

    public void searchSites(Location location, String filter, ResultCallback4 callback) {
        new SitesTask(callback, () -> helper().searchSitesNearby(location, filter)).executeTask();
    }

    public void fetchNearbySites(Location location, int range, boolean refresh, ResultCallback4 callback) {
        new SitesTask(callback, () -> helper().searchSitesInRange(location, range, DistanceUnit.MILES)).executeTask();
    }

    /**
     * Searches the fixed SEARCH_RADIUS around the location for companyId's sites and returns what
     * executeTask gives back, so the caller can keep the task.
     */
    public AsyncTaskBase createNearbySitesTask(Location location, String companyId, String companyName, ResultCallback4 callback) {
        return new SitesTask(callback, () -> helper().searchSitesInRangeByProvider(location, SEARCH_RADIUS, DistanceUnit.MILES, companyId)).executeTask();
    }

    public void getSiteDetails(String siteId, String filterDeleted, SiteListener listener) {
        new SiteDetailsTask(listener, listener::onSiteDetailsRetrieved, () -> helper().getSiteInfo(siteId, filterDeleted)).executeTask();
    }

    public void fetchSiteDetails(String siteId, String filterDeleted, SiteListener listener) {
        getSiteDetails(siteId, filterDeleted, listener);
    }

    /**
     * The remote id is looked up through the QR code call, the same call that getSiteByReferenceId
     * uses.
     */
    public void getSiteByRemoteId(String remoteId, SiteListener listener) {
        new SiteDetailsTask(listener, listener::onSiteDetailsRetrieved, () -> helper().getSiteInfoForQRCode(remoteId)).executeTask();
    }

    /**
     * The listener must be both a TaskListener3 and a FavoritePrinterListener, because it is
     * passed as the task's progress listener and also as its details callback.
     */
    public <T extends TaskListener3 & FavoritePrinterListener> void getSiteByReferenceId(String referenceId, T listener) {
        new SiteDetailsTask(listener, listener, () -> helper().getSiteInfoForQRCode(referenceId)).executeTask();
    }

    /**
     * onAcknowledged runs only when the response is not an error; otherwise the listener gets
     * onCallFailed.
     */
    public void acknowledgeEula(String subResource, PrintOptionsErrorListener listener) {
        new RequestTask(listener, () -> helper().pushEulaAcknowledged(subResource)) {
            @Override
            protected void onSuccess(HttpResponse response) {
                listener.onAcknowledged();
            }
        }.executeTask();
    }

    /**
     * The request uses siteId; siteName is only handed back to the listener on success.
     */
    public void addFavoriteSite(String siteId, String siteName, SiteActionListener listener) {
        new RequestTask(listener, () -> helper().addPublicSiteFavorite(siteId)) {
            @Override
            protected void onSuccess(HttpResponse response) {
                listener.onSiteFavoriteAdded(siteName);
            }
        }.executeTask();
    }

    /** refresh is accepted for the callers' form; the favourites are not reloaded here. */
    public void removeFavoriteSite(String siteId, String siteName, SiteActionListener listener, boolean refresh) {
        new RequestTask(listener, () -> helper().removePublicSiteFavorite(siteId)) {
            @Override
            protected void onSuccess(HttpResponse response) {
                listener.onSiteFavoriteRemoved(siteName);
            }
        }.executeTask();
    }

    /**
     * The URL is opened and decoded in doRun. Any exception, or a stream that BitmapFactory cannot
     * decode, yields null and leaves the view's current image in place.
     */
    public void loadImage(Context context, ImageView imageView, URL url) {
        new AsyncTaskBase() {
            @Override
            protected Object doRun(Object... params) {
                try (InputStream in = url.openStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    Log.e(TAG, "loadImage: " + url, e);
                    return null;
                }
            }

            @Override
            protected void onFinish(Object result) {
                if (result != null) {
                    imageView.setImageBitmap((Bitmap) result);
                }
            }
        }.executeTask();
    }

    public void loadLogo(Context context, ImageView imageView, URL url) {
        loadImage(context, imageView, url);
    }

    /** The details the site calls return, in the form the screens show. */
    private static PublicPrintSiteDevice toDevice(PublicPrintSiteDetails details) {
        // Builds a PrinterDetails from the site's own fields and wraps it in a
        // PublicPrintSiteDevice with the phone, currency, hours, pricing and EULA sub-resource.
        PrinterDetails siteInfo = new PrinterDetails();
        siteInfo.setName(details.getName());
        siteInfo.setSerialNumber(details.getId());
        // Same slots as Site: street holds the city, city the state, model street line 1.
        siteInfo.setStreet(details.getCity());
        siteInfo.setCity(details.getStateProvince());
        siteInfo.setModel(details.getAddress());
        siteInfo.setPostalCode(details.getPostalCode());
        siteInfo.setLatitude(details.getLatitude());
        siteInfo.setLongitude(details.getLongitude());
        siteInfo.setVisible(details.isFavorite());
        // The site's capabilities in the flags the site screens read: colour, two-sided, stapling.
        if (details.getCapabilities() != null) {
            for (Object capability : details.getCapabilities()) {
                String name = ((SiteCapability) capability).getName();
                // Each flag is ORed over all capabilities and compared without case, so order does
                // not matter: for [Duplex, color], enabled and primary end true and online stays
                // false.
                siteInfo.setEnabled(siteInfo.isEnabled() || "Color".equalsIgnoreCase(name));
                siteInfo.setPrimary(siteInfo.isPrimary() || "Duplex".equalsIgnoreCase(name));
                siteInfo.setOnline(siteInfo.isOnline() || "Staple".equalsIgnoreCase(name));
            }
        }
        // A logo URL that cannot be parsed is logged and left unset, and the device is still
        // returned.
        try {
            siteInfo.setUrl(new URL(details.getProviderLogoUrl()));
        } catch (MalformedURLException e) {
            Log.w(TAG, "toDevice: no provider logo", e);
        }
        PublicPrintSiteDevice device = new PublicPrintSiteDevice();
        device.setSiteInfo(siteInfo);
        device.setPhoneNumber(details.getPhoneNumber());
        device.setCurrencySymbol(details.getCurrencySymbol());
        device.setHours(details.getHours());
        device.setPricing(details.getPricing());
        device.setEulaUrl(details.getEulaSubresource());
        return device;
    }

    /**
     * A blocking send, given by each public call as a lambda over helper().
     */
    private interface Request {
        HttpResponse send();
    }

    /** Sends one request off the main thread and reports start, failure and finish. */
    private static class RequestTask extends AsyncTaskBase {
        /**
         * May be null, in which case onStart and onFinish make no callbacks.
         */
        private final TaskListener3 listener;
        private final Request request;

        RequestTask(TaskListener3 listener, Request request) {
            this.listener = listener;
            this.request = request;
        }

        @Override
        protected void onStart() {
            if (listener != null) {
                listener.onTaskStart();
            }
        }

        @Override
        protected Object doRun(Object... params) {
            // parse runs here in the background, and only for a non-error response, so a
            // subclass's result field stays null after a failed call.
            HttpResponse response = request.send();
            if (!ResponseUtils.isError(response)) {
                parse(response);
            }
            return response;
        }

        /**
         * Hook for subclasses to turn the body into their result; the default keeps nothing.
         */
        protected void parse(HttpResponse response) {
        }

        /**
         * Called from onFinish, after onTaskFinish, only when the response is not an error.
         */
        protected void onSuccess(HttpResponse response) {
        }

        @Override
        protected void onFinish(Object result) {
            HttpResponse response = (HttpResponse) result;
            // A null listener (a default site set without a screen) gets no callbacks.
            if (listener == null) {
                return;
            }
            // onTaskFinish comes before either the failure or the success callback; with no
            // listener, onSuccess is skipped as well.
            listener.onTaskFinish();
            if (ResponseUtils.isError(response)) {
                listener.onCallFailed(new CallError(RestError.fromResponse(response)));
            } else {
                onSuccess(response);
            }
        }
    }

    private static class SitesTask extends RequestTask {
        private final ResultCallback4 callback;
        /**
         * Stays null when the call failed or parseSites returned null.
         */
        private List sites;

        SitesTask(ResultCallback4 callback, Request request) {
            super(callback, request);
            this.callback = callback;
        }

        @Override
        protected void parse(HttpResponse response) {
            List data = SiteManagerHelper.parseSites(response.getBodyText());
            if (data == null) {
                return;
            }
            sites = new ArrayList();
            for (Object siteData : data) {
                // A record that fails the cast or the Site constructor is logged and skipped, so
                // three records with one bad record give two sites.
                try {
                    sites.add(new Site((PublicPrintSiteData) siteData));
                } catch (Exception e) {
                    Log.e(TAG, "parse: site skipped", e);
                }
            }
        }

        @Override
        protected void onSuccess(HttpResponse response) {
            // The site screens show the list handed to onItemsFailed (null or empty: "no
            // printers"); their onItemsLoaded does nothing.
            callback.onItemsFailed(sites);
        }
    }

    /**
     * Keeps the progress listener and the details callback apart, so one object can fill both
     * roles, as in getSiteByReferenceId.
     */
    private static class SiteDetailsTask extends RequestTask {
        private final FavoritePrinterListener callback;
        /**
         * Null when the details could not be parsed; onSuccess then passes null to the callback.
         */
        private PublicPrintSiteDevice site;

        SiteDetailsTask(TaskListener3 listener, FavoritePrinterListener callback, Request request) {
            super(listener, request);
            this.callback = callback;
        }

        @Override
        protected void parse(HttpResponse response) {
            PublicPrintSiteDetails details = SiteManagerHelper.parseSiteDetails(response.getBodyText());
            if (details != null) {
                site = toDevice(details);
            }
        }

        @Override
        protected void onSuccess(HttpResponse response) {
            callback.onSiteDetailsRetrieved(site);
        }
    }
}
