package com.app.quantum;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.app.quantum";

    public static final String BASE_ADMIN_URL = "https://admin.service.example/";

    public static final String BASE_URL = "https://api.service.example/";

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String FLAVOR = "live";

    public static final int VERSION_CODE = 7;

    public static final String VERSION_NAME = "2.2";
}
