/*
 * Interceptor bound to one configuration at construction; it passes that configuration to the
 * chain's next step and returns that step's result.
 */
package me.elrania.baseadlibrary.ad.interceptor;

import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;

public class LoadAdInterceptor implements Interceptor{
    AdInstanceConfiguration adInstanceConfiguration;
    public LoadAdInterceptor(AdInstanceConfiguration adInstanceConfiguration) {
        this.adInstanceConfiguration = adInstanceConfiguration;
    }

    @Override
    public boolean intercept(Chain chain) {
        return chain.doNext(adInstanceConfiguration);
    }
}
