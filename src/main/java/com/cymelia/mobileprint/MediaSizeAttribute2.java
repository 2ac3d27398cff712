/*
 * Describes one axis of a media size as an attribute whose parent category is MediaSize. The Axis
 * argument picks the category and the keyword used as both description and text. Each instance
 * gets a new list holding one syntax=integer pair.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;

public class MediaSizeAttribute2 extends MediaAttribute {
    public final String xKeyword = "x-dimension";
    public final String yKeyword = "y-dimension";

    public enum Axis {
        X,
        Y
    }

    public MediaSizeAttribute2(Axis axis) {
        this.maxOccurs = AttributeCategory.MediaSize;
        // Any value other than X, including null, takes the Y branch.
        if (axis == Axis.X) {
            this.occurs = AttributeCategory.XDimension;
            this.description = this.xKeyword;
            this.text = this.xKeyword;
        } else {
            this.occurs = AttributeCategory.YDimension;
            this.description = this.yKeyword;
            this.text = this.yKeyword;
        }
        this.attributes = new ArrayList<>();
        this.attributes.add(new KeyValuePair("syntax", "integer"));
    }
}
