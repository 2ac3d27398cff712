package com.cymelia.mobileprint;

/**
 * The preview handed to the screen: the preview id its page images are fetched by, and the page count.
 */
public class PreviewResult2 {
    private String previewId;
    private int pageCount;

    public String getPreviewId() {
        return previewId;
    }

    public void setPreviewId(String previewId) {
        this.previewId = previewId;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
