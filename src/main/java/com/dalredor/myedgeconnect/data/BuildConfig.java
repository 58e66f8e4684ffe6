package com.dalredor.myedgeconnect.data;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dalredor.myedgeconnect.data";
  public static final String BUILD_TYPE = "release";
  public static final int DATABASE_VERSION = 1;
  public static final String DATABASE_NAME = "edge_db.db";
}
