/*
 * Adapter for ad play callbacks with all seven events as empty bodies, so a subclass can override
 * only the ones it handles, such as close or click. Errors arrive as an ErrorMsg, and the other
 * events receive the ad's configuration.
 */
package me.elrania.baseadlibrary.ad.abstracts;

import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdPlayCallbackListener;
import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;
import me.elrania.baseadlibrary.exception.data.ErrorMsg;

public abstract class AbstractAdPlayCallbackListener implements AdPlayCallbackListener {

    @Override
    public void onAdPlayStart(AdInstanceConfiguration adInstanceConfiguration) {

    }

    @Override
    public void onAdPlaySucceeded(AdInstanceConfiguration adInstanceConfiguration) {

    }

    @Override
    public void onAdPlayError(ErrorMsg message) {

    }

    @Override
    public void onAdClosed(AdInstanceConfiguration adInstanceConfiguration) {

    }

    @Override
    public void onAdOpened(AdInstanceConfiguration adInstanceConfiguration) {

    }

    @Override
    public void onAdEnded(AdInstanceConfiguration adInstanceConfiguration) {

    }

    @Override
    public void onAdClick(AdInstanceConfiguration adInstanceConfiguration) {

    }


}
