package com.dt.client.android.analytics.exception;

/**
 * Unchecked error of the analytics SDK, such as use before DTEventManager is initialised.
 */
public class EventException extends RuntimeException {

    /**
     * It is unchecked, so callers need not declare it.
     */
    public EventException(String message) {
        super(message);
    }
}
