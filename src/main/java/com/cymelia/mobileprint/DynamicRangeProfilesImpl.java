/*
 * Dynamic-range profile source that supports standard dynamic range only, shared through the one
 * DynamicRangesCompat wrapper held in INSTANCE. Both query methods return the same one-element set
 * holding DynamicRange.SDR.
 */
package com.cymelia.mobileprint;

import android.hardware.camera2.params.DynamicRangeProfiles;

import androidx.camera.core.DynamicRange;

import java.util.Collections;
import java.util.Set;

class DynamicRangeProfilesImpl implements DynamicRangesCompat.ProfilesImpl {
  static final DynamicRangesCompat INSTANCE = new DynamicRangesCompat(new DynamicRangeProfilesImpl());
  private static final Set supportedRanges = Collections.singleton(DynamicRange.SDR);

  @Override
  public Set getDynamicRangeCaptureRequestConstraints(DynamicRange dynamicRange) {
    // Preconditions.checkArgument throws IllegalArgumentException with this message for any range
    // other than SDR, null included.
    androidx.core.util.Preconditions.checkArgument(DynamicRange.SDR.equals(dynamicRange), "DynamicRange is not supported: " + dynamicRange);
    return supportedRanges;
  }

  @Override
  public Set getSupportedDynamicRanges() {
    return supportedRanges;
  }

  @Override
  public DynamicRangeProfiles toDynamicRangeProfiles() {
    // No DynamicRangeProfiles object exists here, so callers receive null and must handle it.
    return null;
  }
}
