package com.cymelia.mobileprint;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cymelia.mobileprint";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "6.0.11.2";
  public static final int VERSION_CODE = 60110002;
  public static final Boolean ANALYTICS_ENABLED = true;
}
