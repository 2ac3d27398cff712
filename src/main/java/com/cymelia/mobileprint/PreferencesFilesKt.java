/*
 * Builds the file for a named preference store, throwing on null arguments, by handing
 * PreferencesFiles.getFile the name with the .preferences_pb suffix appended.
 */
package com.cymelia.mobileprint;

import android.content.Context;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public abstract class PreferencesFilesKt {
  public static final File getPreferencesFile(Context $this$preferencesFile, String name) {
    Intrinsics.checkNotNullParameter($this$preferencesFile, "<this>");
    Intrinsics.checkNotNullParameter(name, "name");
    return PreferencesFiles.getFile($this$preferencesFile, Intrinsics.stringPlus(name, ".preferences_pb"));
  }
}
