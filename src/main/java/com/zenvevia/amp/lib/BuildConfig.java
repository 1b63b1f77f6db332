package com.zenvevia.amp.lib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenvevia.amp.lib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "5.29.28 Domain 558";
  // Fields from default config.
  public static final boolean DEBUG_MODE = false;
  public static final String USER_API_BASE_URL = "https://user-data.sample-host.example/app/";
}
