package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.cymelia.mobileprint.models.site.Site;

import java.util.ArrayList;
import java.util.List;

/**
 * Site map of the user's workplace sites near the location, fed from the "printers_site" extra
 * and the cloud's sites-in-range lookup.
 */
public class WorkplaceSiteFragment extends SiteMapFragment implements SitesLoadedListener {
    private static final Integer SEARCH_RADIUS = 50;

    @Override
    protected AsyncTaskBase createLocationTask(Location currentLocation) {
        RestClient client = (RestClient) getAppServices().getApplication().createAlternateClient();
        DistanceUnit unit = "km".equals(CompanyUtils.getDistanceUnit(getActivity())) ? DistanceUnit.KILOMETERS : DistanceUnit.MILES;
        // Started here, as the public sites' task is: the map only keeps it to cancel it.
        return new SitesInRangeTask(client, currentLocation, SEARCH_RADIUS, unit, this).executeOnExecutor(new Void[0]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            this.siteSummary = (PrinterDetails) intent.getSerializableExtra("printers_site");
        }
    }

    @Override
    public void onItemsLoaded(List printers) {
    }

    @Override
    public void onTaskStart(ServiceRequestType type) {
        onTaskStart();
    }

    @Override
    public void onTaskFailed(ServiceRequestType type, TaskError2 error) {
        onCallFailed(new CallError(error));
    }

    /** The workplace sites found in range, shown on the map like the public ones. */
    @Override
    public void onSitesLoaded(List sites) {
        List<Site> found = new ArrayList<>();
        if (sites != null) {
            for (Object info : sites) {
                try {
                    found.add(new Site((SiteInfo) info));
                } catch (Exception e) {
                    Log.e("WorkplaceSiteFragment", "Site skipped", e);
                }
            }
        }
        onItemsFailed(found);
    }
}
