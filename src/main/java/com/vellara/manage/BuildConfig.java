package com.vellara.manage;

/** Build settings, written by hand: the build has no generator for them. */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.vellara.manage";
    public static final boolean USE_CANARY = false;
}
