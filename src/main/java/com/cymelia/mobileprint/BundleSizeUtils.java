/*
 * Static helpers that store an android.util.Size or SizeF in a Bundle under a key by calling the
 * Bundle's own put methods directly; INSTANCE is the only object the private constructor allows.
 */
package com.cymelia.mobileprint;

import android.os.Bundle;
import android.util.Size;
import android.util.SizeF;

final class BundleSizeUtils {
  public static final BundleSizeUtils INSTANCE = new BundleSizeUtils();

  private BundleSizeUtils() {
  }

  public static final void putSize(Bundle bundle, String str, Size size) {
    bundle.putSize(str, size);
  }

  public static final void putSizeF(Bundle bundle, String str, SizeF sizeF) {
    bundle.putSizeF(str, sizeF);
  }
}
