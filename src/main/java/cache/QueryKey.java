/*
 * Names the kinds of cached request; callers use name() as a Query key string, as StoreJob does
 * with GET_ALL_JOBS.
 */
package cache;

/**
 * Identifier to associate a query/job with key.
 */
public enum QueryKey {
    GET_FAVORITE_PRINTERS,
    GET_ALL_JOBS,
    UPLOAD_JOB,
    GET_PRINTERS_BY_SITE,
    SEARCH_FOR_PRINTERS,
    GET_PRINTER_BY_ID,
    GET_SITES_IN_RANGE,
    GET_JOB_HISTORY,
    GET_PRINTER_STATUS_BY_ID,
    GET_PRINTERS_IN_RANGE,
    SEARCH_FOR_SITES,
    GET_SITE_BY_ID,
    GET_FAVORITE_SITES;
}
