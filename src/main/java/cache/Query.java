/*
 * A persisted record of one cached request: a key naming the request kind plus a timestamp. Link
 * tables such as SiteQueryRef point at its generated id to group the rows that request produced.
 */
package cache;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Query {

    public static final String ID = "id";
    public static final String KEY = "key";
    public static final String TIME = "timestamp";

    private Query() {
        // needed by ormlite
    }

    @DatabaseField(columnName = ID, generatedId = true)
    private int id;

    /**
     * Key and timestamp form one unique combination, so a key may repeat at different timestamps
     * but not twice at the same one.
     */
    @DatabaseField(columnName = KEY, uniqueCombo = true)
    private String key;

    @DatabaseField(uniqueCombo = true)
    private long timestamp;

    public Integer getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Query(String key, long timestamp) {
        this.key = key;
        this.timestamp = timestamp;
    }
    @Override
    public String toString() {
        // Gives, for example, "GET_ALL_JOBS@7"; the id reads 0 until the row has been inserted.
        return getKey() + "@" + getId();
    }
}
