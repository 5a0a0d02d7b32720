package com.dt.client.android.analytics;

/**
 * Outcome of a push to the collect server.
 */
interface OnNetResponseListener {

    void onPushSuccess(int size);

    /**
     * This carries a code, unlike onPushFailed, which carries none.
     */
    void onPushError(int errorCode);

    void onPushFailed();
}
