/*
 * Single-method contract for objects that supply a label string.
 */
package com.cymelia.mobileprint;

public interface LabelProvider {
  String getLabel();
}
