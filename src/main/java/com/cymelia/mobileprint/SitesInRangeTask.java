/*
 * Fits into JobTask's lifecycle. doRun calls loadSites, which searches with the stored location,
 * radius and filter and parses the body only on success. onFinish then passes the response to
 * deliverResult. The parsed list lives in the sites field between those two steps.
 */
package com.cymelia.mobileprint;

import android.location.Location;

import java.util.List;

/**
 * Looks up sites within a radius of a location and reports them to a SitesLoadedListener when the task
 * finishes.
 */
public class SitesInRangeTask extends JobTask {
   private List sites;
   private Location location;
   private Integer radius;
   private DistanceUnit filter;
   private SitesLoadedListener callback;

   public SitesInRangeTask(RestClient client, Location location, Integer radius, DistanceUnit filter, SitesLoadedListener callback) {
      super(client, ServiceRequestType.GetSitesInRange);
      this.location = location;
      this.radius = radius;
      this.filter = filter;
      this.callback = callback;
   }

   protected Object doRun(Object... params) {
      return this.loadSites((Void[])params);
   }

   protected void onStart() {
      super.notifyStart(this.callback);
   }

   protected void onFinish(Object result) {
      this.deliverResult((HttpResponse)result);
   }

   protected HttpResponse loadSites(Void... params) {
      HttpResponse response = (new SiteManager(super.client)).searchSitesInRange(this.location, this.radius, this.filter);
      // On an unsuccessful response, sites is not assigned and stays null.
      if (ResponseUtils.isSuccessful(response)) {
         this.sites = SiteParser.processSites(response.getBodyText());
      }

      return response;
   }

   protected void deliverResult(HttpResponse response) {
      SitesLoadedListener listener = this.callback;
      if (listener != null) {
         // Nothing is reported once the task is cancelled, and onSitesLoaded is skipped when
         // handleError returns true. If the response failed but handleError returns false, the
         // listener receives null.
         if (!this.isCancelled() && !super.handleError(response, listener)) {
            this.callback.onSitesLoaded(this.sites);
         }

      }
   }
}
