/*
 * Reads from the cache the sites tied to the most recent query stored under a given key. A
 * sub-query on the site-query link table picks the site ids recorded for that query, and the site
 * table is filtered to those ids in one SQL statement. call only hands off to the private loader,
 * which logs SQL errors instead of throwing them.
 */
package cache;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.cymelia.mobileprint.models.site.Site;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LoadSitesCallable implements Callable<ArrayList<Site>> {

    private final static String TAG = LoadSitesCallable.class.getSimpleName();
    private CacheDbHelper dbHelper;
    private String key;

    public LoadSitesCallable(CacheDbHelper helper, String key) {
        this.dbHelper = helper;
        this.key = key;
    }

    /**
     * Never returns null: the list stays empty when no query exists for the key or when an SQL
     * error is logged.
     */
    private ArrayList<Site> loadsitesFromCache() {
        ArrayList<Site> sitelist = new ArrayList<Site>();
        try {
            Query query = CacheDbHelper.getLastestQuery(dbHelper, key);
            if (query != null) {
                QueryBuilder<SiteQueryRef, Integer> qbSiteQueryRef =
                        dbHelper.getSiteQueryDao().queryBuilder();
                qbSiteQueryRef.selectColumns(SiteQueryRef.SITE_ID);

                SelectArg queryIdSelectArg = new SelectArg();
                qbSiteQueryRef.where().eq(SiteQueryRef.QUERY_ID, queryIdSelectArg);

                Dao<Site, Integer> siteDao = dbHelper.getSiteDao();
                QueryBuilder<Site, Integer> q2Sites = siteDao.queryBuilder();
                // Nesting the link-table builder makes this a single statement, id IN (select
                // site_id from the link table where query_id = ?).
                q2Sites.where().in("id", qbSiteQueryRef);

                PreparedQuery<Site> preparedQ2Sites = q2Sites.prepare();
                // The placeholder is bound after prepare but before siteDao.query runs, which is
                // when the argument value is read.
                queryIdSelectArg.setValue(query);

                List<Site> sites = siteDao.query(preparedQ2Sites);
                sitelist.addAll(sites);
            }//end if query != null
        } catch (SQLException e) {
            Log.e(TAG, "Exception - ", e);
        }
        return sitelist;
    }

    @Override
    public ArrayList<Site> call() throws Exception {
        return loadsitesFromCache();
    }
}
