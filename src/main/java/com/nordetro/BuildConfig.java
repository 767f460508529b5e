package com.nordetro;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nordetro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jallarix";
  public static final int VERSION_CODE = 83;
  public static final String VERSION_NAME = "1.9.9";
  public static final String FILE_AUTHORITY = "com.nordetro.fileprovider";
}
