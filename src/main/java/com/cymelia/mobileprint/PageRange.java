package com.cymelia.mobileprint;

/**
 * One range of pages to print, first to last page inclusive.
 */
public class PageRange {
    private int firstPage;
    private int lastPage;

    public int getFirstPage() {
        return firstPage;
    }

    public void setFirstPage(int firstPage) {
        this.firstPage = firstPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }
}
