/*
 * Callbacks for the load stage, extending the marker callback type; start, received and success
 * carry the configuration, while failure carries an error message.
 */
package me.elrania.baseadlibrary.ad.abstracts.interfaces;

import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;
import me.elrania.baseadlibrary.exception.data.ErrorMsg;

/**
 * @function 加载过程的接口
 */
public interface AdLoadCallbackListener  extends AdInstanceCallback {
     void onAdLoadStart(AdInstanceConfiguration adInstanceConfiguration);
     void onAdLoadSucceeded(AdInstanceConfiguration adInstanceConfiguration);
     void onAdLoadError(ErrorMsg errorMsg);
     void onAdLoadReceived(AdInstanceConfiguration adInstanceConfiguration);
}
