package com.torvatec.craftleague;

import com.torvatec.craftleague.base.PlatformBase;
import com.torvatec.craftleague.core.MessageMaster;

import org.junit.After;
import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Base of the tests that start the application. Bugly, set up at the application's start, installs a
 * JVM-wide uncaught-exception handler that ends the JVM; the handler from before the first application
 * start is kept and put back after each test.
 */
public abstract class AppTestBase {
    /**
     * Static, so one value serves every test in the class.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;

    @BeforeClass
    public static void keepDefaultHandler() {
        // Read once per class, before any test starts the application and Bugly replaces it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreDefaultHandler() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    /** The platform that MessageMaster built for a message type. */
    @SuppressWarnings("unchecked")
    protected static PlatformBase platform(int type) throws Exception {
        // platformMap is private; the lookup gives null for a type with no platform.
        Field field = MessageMaster.class.getDeclaredField("platformMap");
        field.setAccessible(true);
        return ((Map<Integer, PlatformBase>) field.get(MessageMaster.GetInstance())).get(type);
    }
}
