package cache;

import com.cymelia.mobileprint.AppContainer;

/*
 * Cacheable provides a common function for accessing the cache database
 */
public class Cacheable {

	/*
	 * Return the app's CacheDbHelper instance.
	 */
    protected CacheDbHelper getDbHelper(){
    	// All callers share the single helper held by AppContainer.
    	return AppContainer.getInstance().getCacheDbHelper();
    }

    /*
     * Store the given query in the cache database.
     */
	protected void storeQuery(Query voidQuery){
        // Null queries are skipped. The stored or reused query that storeQuery returns is
        // discarded here.
        if(voidQuery != null){
    		CacheDbHelper.storeQuery(this.getDbHelper(), voidQuery);
        }
    }
}
