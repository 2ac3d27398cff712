/*
 * A link row that joins one cached Query to one Site. The unique combination of both foreign
 * columns stops the same site from being linked twice to the same query; the site loader reads
 * SITE_ID filtered by QUERY_ID.
 */
package cache;

import com.j256.ormlite.field.DatabaseField;
import com.cymelia.mobileprint.models.site.Site;

public class SiteQueryRef {

    public static final String SITE_ID = "site_id";
    public static final String QUERY_ID = "query_id";

    private SiteQueryRef() {
        // needed by ormlite
    }

    @DatabaseField(generatedId=true)
    int id;

    @DatabaseField(columnName=QUERY_ID, foreign=true, uniqueCombo=true)
    Query query;

    @DatabaseField(columnName=SITE_ID, foreign=true, uniqueCombo=true)
    Site site;


    public SiteQueryRef(Query query, Site site) {
        this.query = query;
        this.site = site;
    }
}
