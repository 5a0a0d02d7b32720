/*
 * Adapter for ad load callbacks: the start, success, received and error events are all empty
 * methods, so a caller subclasses it and overrides only the events it cares about.
 */
package me.elrania.baseadlibrary.ad.abstracts;

import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdLoadCallbackListener;
import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;
import me.elrania.baseadlibrary.exception.data.ErrorMsg;

public abstract class AbstractAdLoadCallbackListener implements AdLoadCallbackListener {

    @Override
    public void onAdLoadStart(AdInstanceConfiguration adInstanceConfiguration) {

    }

    @Override
    public void onAdLoadSucceeded(AdInstanceConfiguration adInstanceConfiguration) {

    }

    @Override
    public void onAdLoadReceived(AdInstanceConfiguration adInstanceConfiguration) {

    }

    @Override
    public void onAdLoadError(ErrorMsg errorMsg) {

    }
}
