package com.selvirel.video.social;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.selvirel.video.social";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 29000;
  public static final String versionName = "2.9.0";
}
