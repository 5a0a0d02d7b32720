package com.torvatec.craftleague;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * Base of the tests that start the application. Bugly, set up at the application's start, installs a
 * JVM-wide uncaught-exception handler that ends the JVM; the handler from before the first application
 * start is kept and put back after each test.
 */
public abstract class AppTestBase {
    private static Thread.UncaughtExceptionHandler defaultHandler;

    @BeforeClass
    public static void keepDefaultHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreDefaultHandler() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }
}
