/*
 * An interceptor is handed a chain and returns a boolean; the chain offers three steps, each
 * taking the ad configuration and returning a boolean.
 */
package me.elrania.baseadlibrary.ad.interceptor;

import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;

public interface Interceptor {
    boolean intercept(Chain chain);

    interface Chain {
        boolean doThis(AdInstanceConfiguration adInstanceConfiguration);
        boolean doNext(AdInstanceConfiguration adInstanceConfiguration);
        boolean doStop(AdInstanceConfiguration adInstanceConfiguration);
    }
}
