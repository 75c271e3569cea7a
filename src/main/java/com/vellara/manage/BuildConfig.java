package com.vellara.manage;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 121;
  public static final String VERSION_NAME = "2.2.1";
	public static final Boolean USE_CANARY = false;
  public static final String HOST = "http://127.0.0.1:18765";
}
