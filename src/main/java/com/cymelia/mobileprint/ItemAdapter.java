package com.cymelia.mobileprint;

import java.util.List;

/**
 * The list a swipe-refresh fragment presents: replaced whole, redrawn, one entry marked failed.
 */
public interface ItemAdapter {
    void setItems(List list);

    void refresh();

    void markJobFailed(String key, String value);

    List getJobList();
}
