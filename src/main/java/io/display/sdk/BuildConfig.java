package io.display.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "io.display.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.5.8";
  public static final String BASE_URL = "https://appsrv.display.io/srv";
  public static final boolean IS_DEBUG = false;
}
