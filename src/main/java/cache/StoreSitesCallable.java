/*
 * Stores a list of public sites as cached sites under one query, storing the query first and then
 * each site through storeSite. Any failure is logged and rethrown wrapped, so a partly built list
 * is never returned; inside StoreToCacheTask the whole batch, query included, rolls back.
 */
package cache;

import android.util.Log;

import com.cymelia.mobileprint.PublicPrintSiteData;
import com.cymelia.mobileprint.models.site.Site;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class StoreSitesCallable extends StoreSite implements Callable<List<Site>> {

    private final static String TAG = StoreSitesCallable.class.getSimpleName();
    /**
     * Holds the site data to store, despite its name.
     */
    private List<PublicPrintSiteData> printers;
    private Query query;

    public StoreSitesCallable(List<PublicPrintSiteData> roomsites, Query query) {
        this.printers = roomsites;
        this.query = query;
    }

    /**
     * Returns null for empty input, never an empty list, and throws on any failure. The query is stored
     * first, even when the list is empty.
     */
    private List<Site> loadSiteList(List<PublicPrintSiteData> printers, Query query) {

        List<Site> siteList = null;
        try {
            this.storeQuery(query);

            boolean result = printers.isEmpty();
            if (!result) {
                siteList = new ArrayList<Site>();
                for (PublicPrintSiteData site : printers) {
                    Site dbsite = storeSite(site, query);
                    siteList.add(dbsite);
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "call(): ", t);
            // Wrapping in RuntimeException lets any Throwable leave a method with no throws
            // clause, with the original kept as the cause.
            throw new RuntimeException(t);
        }
        return siteList;
    }

    @Override
    public List<Site> call() throws Exception {
        return loadSiteList(printers, query);
    }
}
