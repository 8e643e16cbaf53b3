package com.zaltatro.opensdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.zaltatro.opensdk";
  public static final String BUILD_TYPE = "release";
  public static final String versionName = "1.3.0";
  public static final Boolean catchHttps = true;
  public static final Boolean forRingtone = false;
  public static final Integer versionCode = 5;
  public static final Boolean withKGMusic = Boolean.parseBoolean("true");
  public static final Boolean withLiked = Boolean.parseBoolean("true");
  public static final Boolean withMiniPlayer = Boolean.parseBoolean("true");
}
