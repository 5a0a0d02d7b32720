/*
 * Four callbacks mark the start and end of the load and play phases; each end callback receives
 * the manager data, so a listener can read the success counts.
 */
package me.elrania.baseadlibrary.config.abstracts;

import me.elrania.baseadlibrary.ad.scheme.data.AdInstanceLoadAndPlayManagerData;

/**
 *
 * 描述：AdInstance加载与播放过程中的回调函数
 *
 */
public interface AdInstanceConfigManagerCallBack {

    void onAdsLoadStart();

    void onAdsLoadEnd(final AdInstanceLoadAndPlayManagerData loadAndPlayManagerData);

    void onAdsPlayStart();

    void onAdsPlayEnd(final AdInstanceLoadAndPlayManagerData loadAndPlayManagerData);

}
