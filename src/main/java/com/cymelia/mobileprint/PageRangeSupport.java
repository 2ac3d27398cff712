package com.cymelia.mobileprint;

import java.io.Serializable;

/**
 * How far a file type can be printed by page range.
 */
public class PageRangeSupport implements Serializable {
    public enum PageRangeType {
        NOTSUPPORTED,
        SINGLEPAGESUPPORTED,
        MULTIPAGESUPPORTED
    }

    private final PageRangeType pageRangeType;

    public PageRangeSupport(PageRangeType pageRangeType) {
        this.pageRangeType = pageRangeType;
    }

    public PageRangeType getPageRangeType() {
        return pageRangeType;
    }
}
