/*
 * Preset MediaAttribute for the media-type keyword: it sets the MediaType and MediaCol categories,
 * marks itself flagged and gets a new attribute list holding only a syntax=keyword pair.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;

public class MediaTypeAttribute extends MediaAttribute {
    public MediaTypeAttribute(){
        super();
        occurs = AttributeCategory.MediaType;
        maxOccurs = AttributeCategory.MediaCol;

        flagged = true;
        text = "media-type";
        description = "media-type";

        attributes = new ArrayList<>();
        MediaAttribute.KeyValuePair syntaxAttr = new MediaAttribute.KeyValuePair("syntax","keyword");
        attributes.add(syntaxAttr);

    }
}
