package com.cymelia.mobileprint;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The file types the cloud service supports: file extension -> PageRangeSupport.
 */
public class MimeTypeInfo implements Serializable {
    private final HashMap pageRangeSupportMap;

    public MimeTypeInfo(HashMap pageRangeSupportMap) {
        this.pageRangeSupportMap = pageRangeSupportMap;
    }

    public HashMap getPageRangeSupportMap() {
        return pageRangeSupportMap;
    }
}
