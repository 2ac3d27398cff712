/*
 * Converts public site data into a Site, stores it and links it to the given query through a
 * SiteQueryRef.
 */
package cache;

import android.util.Log;

import com.cymelia.mobileprint.PublicPrintSiteData;
import com.cymelia.mobileprint.models.site.Site;

public class StoreSite extends Cacheable {

    protected static final String TAG = StoreSite.class.getSimpleName();

    protected Site storeSite(PublicPrintSiteData site, Query query) {
        Site xproomsite = null;
        try {
            // A conversion failure is logged rather than thrown, leaving xproomsite null.
            xproomsite = new Site(site);
        } catch (Exception e) {
            Log.e(TAG, "storeSite: ", e);
        }
        Site roomsite = CacheDbHelper.storeSite(getDbHelper(), xproomsite);
        // The link row uses the site returned by the store, so it refers to the stored row.
        SiteQueryRef siteQueryRef = new SiteQueryRef(query, roomsite);
        CacheDbHelper.storeSiteQueryRef(getDbHelper(), siteQueryRef);
        return roomsite;
    }
}
