/*
 * Describes the print-quality-level attribute as a flagged attribute with keyword syntax and fixed
 * occurrence categories.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;

public class PrintQualityOption extends MediaAttribute {

  public PrintQualityOption() {
    occurs = AttributeCategory.PrintQualityMode;
    maxOccurs = AttributeCategory.ClientDefault;
    flagged = true;
    text = "print-quality-level";
    description = "print-quality-level";
    // Starts a fresh list whose only entry sets the syntax to keyword.
    attributes = new ArrayList<MediaAttribute.KeyValuePair>();
    MediaAttribute.KeyValuePair typeValue = new MediaAttribute.KeyValuePair("syntax", "keyword");
    attributes.add(typeValue);
  }
}
