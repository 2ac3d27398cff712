/*
 * Wraps a platform DisplayCutout and reports its safe-area insets, reading them through the API 28
 * helper on API 28 and later and returning 0 on older versions. Instances come only from create,
 * which maps a null cutout to null. Equality, hashing and the string form all delegate to the
 * wrapped cutout.
 */
package com.cymelia.mobileprint;

import android.os.Build;
import android.view.DisplayCutout;
import androidx.core.util.ObjectsCompat;

public final class DisplayCutoutCompat {

  private DisplayCutoutCompat(DisplayCutout cutout) {
    this.cutout = cutout;
  }

  /**
   * Keeps the direct DisplayCutout calls in one class that is only reached after an SDK version
   * check of 28 or higher.
   */
  abstract static class Api28Impl {
    static int getSafeInsetBottom(DisplayCutout displayCutout) {
      return displayCutout.getSafeInsetBottom();
    }

    static int getSafeInsetLeft(DisplayCutout displayCutout) {
      return displayCutout.getSafeInsetLeft();
    }

    static int getSafeInsetRight(DisplayCutout displayCutout) {
      return displayCutout.getSafeInsetRight();
    }

    static int getSafeInsetTop(DisplayCutout displayCutout) {
      return displayCutout.getSafeInsetTop();
    }
  }

  private final DisplayCutout cutout;

  /**
   * The private constructor is called only here, so every instance holds a non-null cutout.
   */
  static DisplayCutoutCompat create(DisplayCutout cutout) {
    return cutout == null ? null : new DisplayCutoutCompat(cutout);
  }

  /** Returns the bottom inset of the safe area. */
  public int getSafeInsetBottom() {
    // Below API 28 the inset is reported as 0 without touching the platform class.
    if (Build.VERSION.SDK_INT >= 28) {
      return Api28Impl.getSafeInsetBottom(cutout);
    } else {
      return 0;
    }
  }

  /** Returns the left inset of the safe area. */
  public int getSafeInsetLeft() {
    if (Build.VERSION.SDK_INT >= 28) {
      return Api28Impl.getSafeInsetLeft(cutout);
    } else {
      return 0;
    }
  }

  /** Returns the right inset of the safe area. */
  public int getSafeInsetRight() {
    if (Build.VERSION.SDK_INT >= 28) {
      return Api28Impl.getSafeInsetRight(cutout);
    } else {
      return 0;
    }
  }

  /** Returns the top inset of the safe area. */
  public int getSafeInsetTop() {
    if (Build.VERSION.SDK_INT >= 28) {
      return Api28Impl.getSafeInsetTop(cutout);
    } else {
      return 0;
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    DisplayCutoutCompat that = (DisplayCutoutCompat) o;

    // Two wrappers are equal exactly when their wrapped cutouts are equal.
    return ObjectsCompat.equals(cutout, that.cutout);
  }

  @Override
  public int hashCode() {
    // Matches equals: wrappers of equal cutouts give equal hash codes.
    return cutout == null ? 0 : cutout.hashCode();
  }

  @Override
  public String toString() {
    return "DisplayCutoutCompat{" + cutout + "}";
  }
}
