package com.norlalio.parent;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norlalio.parent.pdea";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pdea";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "1.2.1";
  public static final String BASE_URL = "https://203.0.113.10:81";
  public static final boolean SCREEN_SHOT = true;
}
