package com.xj.shop;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xj.shop";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "appbaby";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "2.0.5";
}
