/*
 * Pairs each load failure with a fixed code and message. Load codes run from 1001 to 1005 and
 * PlayError's from 2001 to 2004, so the code alone tells which kind of failure it is.
 */
package me.elrania.baseadlibrary.exception.data;

/**
 * Why an ad did not load; the code reaches Unity with callback 260.
 */
public enum LoadError {
    AD_IS_NOT_INIT(1001, "ad is not initialized"),
    AD_IS_LOADING(1002, "ad is already loading"),
    AD_LOAD_FAILED(1003, "ad load failed"),
    AD_LOAD_TIMEOUT(1004, "ad load timed out"),
    AD_LOAD_EXCEED_LIMIT_TIMES(1005, "ad load exceeds the limit times");

    private final int errorCode;
    private final String errorMsg;

    LoadError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
