package com.cymelia.printercapability.supporttype;

/**
 * An IPP media-col collection. Strings start null and margins at 0, which the request writer
 * treats as not set.
 */
public class IPPMedia {
    public IPPMediaSize mediaSize = null;
    public String mediaType = null;
    public String mediaSource = null;
    public String mediaColor = null;
    public String mediaFrontCoating = null;
    public String mediaBackCoating = null;
    public String mediaPrePrinted = null;
    public String mediaRecycled = null;
    public int bottomMargin;
    public int topMargin;
    public int leftMargin;
    public int rightMargin;
}
