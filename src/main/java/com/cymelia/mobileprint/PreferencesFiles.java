package com.cymelia.mobileprint;

import android.content.Context;

import java.io.File;

public abstract class PreferencesFiles {
  /**
   * The data store file of that name: "datastore/<name>" in the application's files directory.
   */
  public static final File getFile(Context context, String fileName) {
    return new File(context.getApplicationContext().getFilesDir(), "datastore/" + fileName);
  }
}
