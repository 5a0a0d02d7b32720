/*
 * Holds the SDK's process-wide settings as static fields; DTEventManager and its Builder write
 * them, and DTLogger checks DEVELOP_MODE before logging.
 */
package com.dt.client.android.analytics;

class DTConstant {
    static final String DB_NAME = "dt_event.db";
    static final int DB_VERSION = 1;

    public static final String TAG = "DTEvent-->";

    static volatile boolean DEVELOP_MODE = true;
    static volatile boolean SWITCH_OFF = false;
    /**
     * Minutes; checkNeedPushEvent multiplies it by 60 * 1000, so the default 10 gives 600000 ms.
     */
    static volatile int PUSH_TIME_MINTERS = 10;
    static volatile int PUSH_CUT_NUMBER = 100;
    static volatile int PUSH_ACCUMULATION_NUMBER = 10;
    static volatile String COLLECT_URL = "http://apigateway.collector.example:9230/report/log/async";
    static volatile long USER_ID = 0L;
    static volatile String COUNTRY_CODE_ID;
    static volatile String DEVICE_ID;
    static volatile String IDFA;
    static volatile String ISP;
    static volatile String FIX_DB_NAME;
    // 初始化时间
    static volatile long INIT_TIME;

    static volatile String APP_NAME;
}
