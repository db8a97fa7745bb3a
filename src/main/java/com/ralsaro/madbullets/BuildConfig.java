package com.ralsaro.madbullets;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ralsaro.madbullets";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 2018;
    public static final String VERSION_NAME = "2.1.17";
}
