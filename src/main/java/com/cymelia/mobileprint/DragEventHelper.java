/*
 * Reads a drag event's clip data through an Intune DragEventManagementBehavior held in a
 * LazyValue, instead of asking the event directly.
 */
package com.cymelia.mobileprint;

import android.content.ClipData;
import android.view.DragEvent;

import com.microsoft.intune.mam.client.view.DragEventManagementBehavior;

public abstract class DragEventHelper {

  private static LazyValue behaviorHolder =
      new LazyValue(DragEventManagementBehavior.class);

  private static DragEventManagementBehavior getBehavior() {
    // The holder is read on each call and its value cast to the behavior type.
    return (DragEventManagementBehavior) behaviorHolder.get();
  }

  public static ClipData getClipData2(DragEvent dragEvent) {
    return getBehavior().getClipData(dragEvent);
  }
}
