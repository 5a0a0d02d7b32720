package me.elrania.baseadlibrary.exception.data;

import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;

/**
 * A load or play error: its code and message, the configuration of the ad that failed, and an
 * optional extra (a status or a text).
 */
public class ErrorMsg<T extends AdInstanceConfiguration> {
    private int errorCode;
    private String errorMsg;
    private T adInstanceConfiguration;
    private Object extra;

    /**
     * This leaves the code 0 and every reference null.
     */
    public ErrorMsg() {
    }

    public ErrorMsg(int errorCode, String errorMsg, T adInstanceConfiguration) {
        // extra is null when it is not given.
        this(errorCode, errorMsg, adInstanceConfiguration, null);
    }

    public ErrorMsg(int errorCode, String errorMsg, T adInstanceConfiguration, Object extra) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.adInstanceConfiguration = adInstanceConfiguration;
        this.extra = extra;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getAdInstanceConfiguration() {
        return adInstanceConfiguration;
    }

    @Override
    public String toString() {
        // This is the only place extra shows, since it has no getter.
        return "ErrorMsg{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "', adInstanceConfiguration="
                + adInstanceConfiguration + ", extra=" + extra + "}";
    }
}
