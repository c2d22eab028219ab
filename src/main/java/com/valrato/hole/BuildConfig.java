package com.valrato.hole;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.valrato.hole";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "yingyongbao";

  public static final int VERSION_CODE = 3500;

  public static final String VERSION_NAME = "3.5.0";

  public static final String AD_APP_ID = "YOUR_AD_APP_ID";
}
