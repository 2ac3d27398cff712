/*
 * Lists kinds of source originals, each with a fixed label that toString returns in place of the
 * constant name.
 */
package com.cymelia.mobileprint;

public enum OriginalType
{
    PRINTED_ORIGINAL("PrintedOrig"),
    PHOTO_COPIED_ORIGINAL("PhotocopiedOrig"),
    INKJET_ORIGINAL("InkjetOrig"),
    SOLID_INK_ORIGINAL("SolidInkOrig"),
    PHOTOGRAPH_ORIGINAL("PhotographOrig");


    private String label;

    OriginalType(String label)
    {
        this.label = label;
    }

    @Override
    public String toString()
    {
        return label;
    }

}
