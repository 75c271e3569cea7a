package com.vellara.manage;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.vellara.manage.permission.JPUSH_MESSAGE";
  }
}
