/*
 * Callbacks for the play stage, extending the marker callback type; an error carries an error
 * message, and every other event, from start through open, click, end and close, carries the
 * configuration.
 */
package me.elrania.baseadlibrary.ad.abstracts.interfaces;

import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;
import me.elrania.baseadlibrary.exception.data.ErrorMsg;

/**
 * @function 播放过程的接口
 */
public interface AdPlayCallbackListener extends AdInstanceCallback {
    void onAdPlayStart(AdInstanceConfiguration adInstanceConfiguration);
    void onAdPlaySucceeded(AdInstanceConfiguration adInstanceConfiguration);
    void onAdPlayError(ErrorMsg errorMsg);
    void onAdOpened(AdInstanceConfiguration adInstanceConfiguration);
    void onAdClick(AdInstanceConfiguration adInstanceConfiguration);
    void onAdEnded(AdInstanceConfiguration adInstanceConfiguration);
    void onAdClosed(AdInstanceConfiguration adInstanceConfiguration);
}
