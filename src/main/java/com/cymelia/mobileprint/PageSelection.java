package com.cymelia.mobileprint;

/**
 * A page range as typed by the user: first and last page numbers, as text.
 */
public class PageSelection {
    private String start;
    private String end;

    public void setStart(String start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getFirstPage() {
        return start;
    }

    public String getLastPage() {
        return end;
    }
}
