/*
 * Lists compression kinds, with NONE for no compression; ordinals follow declaration order.
 */
package com.cymelia.mobileprint;

public enum CompressionType {
  NONE,
  G3,
  G4,
  JPEG,
  JBIG,
  JBIG2,
  LZW
}
