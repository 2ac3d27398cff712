/*
 * Adds, removes and loads the user's favourite public print sites on the cloud service, with one
 * background task for each call and a new cloud client from the application for each task. Each
 * task's start, finish and error reach a SiteActionListener through SiteCallListener, which checks
 * that listener for null. Loading reports to a SiteSelectionListener instead: it parses the
 * response body into Site objects and hands them over as a list.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.cymelia.mobileprint.models.site.Site;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's public print site favourites on the cloud service: adds, removes and loads them,
 * each call on a task of its own.
 */
public class PublicPrintSiteClient {
    private static final String TAG = "PublicPrintSiteClient";
    /**
     * getInstance creates this on its first call and keeps the first application it was given;
     * create always returns a new client that does not share this field.
     */
    private static PublicPrintSiteClient instance;
    private final MobilePrintApplication application;

    private PublicPrintSiteClient(MobilePrintApplication application) {
        this.application = application;
    }

    public static PublicPrintSiteClient create(MobilePrintApplication application) {
        return new PublicPrintSiteClient(application);
    }

    public static synchronized PublicPrintSiteClient getInstance(MobilePrintApplication application) {
        if (instance == null) {
            instance = new PublicPrintSiteClient(application);
        }
        return instance;
    }

    private CloudClient client() {
        // The cast assumes createCloudClient returns a CloudClient.
        return (CloudClient) application.createCloudClient();
    }

    public void addFavoriteSite(String siteId, final String siteName, final SiteActionListener listener) {
        // The start and error callbacks come from SiteCallListener; only the finish is overridden
        // here, so that it also reports the site's name.
        new AddSiteToFavoritesTask(client(), siteId, new SiteCallListener(listener) {
            @Override
            public void onFinish(CloudRequestType type) {
                if (listener != null) {
                    listener.onTaskFinish();
                    listener.onSiteFavoriteAdded(siteName);
                }
            }
        }).executeOnExecutor(new Void[0]);
    }

    /** When silent, the listener hears nothing. */
    public void removeFavoriteSite(final String siteId, final String siteName, final SiteActionListener listener, boolean silent) {
        // A null callback passes through every SiteCallListener below and is skipped there.
        final SiteActionListener callback = silent ? null : listener;
        new BaseTask(client(), CloudRequestType.RemoveSiteFromFavorites) {
            @Override
            protected Object doRun(Object[] params) {
                return new SiteManagerHelper(source).removePublicSiteFavorite(siteId);
            }

            @Override
            protected void onStart() {
                notifyStarted(new SiteCallListener(callback));
            }

            @Override
            protected void onFinish(Object result) {
                SiteCallListener resultListener = new SiteCallListener(callback) {
                    @Override
                    public void onFinish(CloudRequestType type) {
                        if (callback != null) {
                            callback.onTaskFinish();
                            callback.onSiteFavoriteRemoved(siteName);
                        }
                    }
                };
                // notifyFinished runs only when deliverResult returns false.
                if (!deliverResult((HttpResponse) result, resultListener)) {
                    notifyFinished(resultListener);
                }
            }
        }.executeOnExecutor(new Void[0]);
    }

    /**
     * The favourite sites are handed to onItemsFailed, the callback the site lists fill from.
     */
    public void loadPublicSites(final SiteSelectionListener listener, boolean notifyStart) {
        new BaseTask(client(), CloudRequestType.GetFavoriteSites) {
            @Override
            protected Object doRun(Object[] params) {
                return new SiteManagerHelper(source).getFavoriteSites();
            }

            @Override
            protected void onStart() {
                // With notifyStart false no start is reported, but onTaskFinish below still runs.
                if (notifyStart) {
                    listener.onTaskStart();
                }
            }

            @Override
            protected void onFinish(Object result) {
                HttpResponse response = (HttpResponse) result;
                // The finish is reported before the failure check, so it runs on both paths.
                listener.onTaskFinish();
                if (ResponseUtils.isFailure(response)) {
                    listener.onCallFailed(new CallError(RestError.fromResponse(response)));
                    return;
                }
                List sites = new ArrayList();
                List data = SiteManagerHelper.parseSites(response.getBodyText());
                // When the body parses to null, an empty list is delivered.
                if (data != null) {
                    for (Object siteData : data) {
                        try {
                            // Each element is cast to PublicPrintSiteData; an element that fails
                            // to convert is logged and skipped, and the others are kept.
                            sites.add(new Site((PublicPrintSiteData) siteData));
                        } catch (Exception e) {
                            Log.e(TAG, "loadPublicSites: ", e);
                        }
                    }
                }
                listener.onItemsFailed(sites);
            }
        }.executeOnExecutor(new Void[0]);
    }

    /** Passes a site call's start and error on to a SiteActionListener, which may be null. */
    private static class SiteCallListener implements BaseListener {
        /**
         * Null when the caller passed none or asked for a silent call.
         */
        private final SiteActionListener listener;

        SiteCallListener(SiteActionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStart(CloudRequestType type) {
            if (listener != null) {
                listener.onTaskStart();
            }
        }

        @Override
        public void onFinish(CloudRequestType type) {
            if (listener != null) {
                listener.onTaskFinish();
            }
        }

        @Override
        public void onError(CloudRequestType type, RestError error) {
            if (listener != null) {
                // An error also ends the task before the failure is reported.
                listener.onTaskFinish();
                listener.onCallFailed(new CallError(error));
            }
        }
    }
}
