/*
 * Implements all four callbacks of AdInstanceConfigManagerCallBack with empty bodies, so a
 * subclass overrides only the load or play events it needs and the others do nothing.
 */
package me.elrania.baseadlibrary.config.abstracts;

import me.elrania.baseadlibrary.ad.scheme.data.AdInstanceLoadAndPlayManagerData;

/**
 *
 * 描述：AdInstance加载与播放过程中的回调函数
 *
 *
 */
public abstract class AbstractAdInstanceConfigManagerCallbackListener implements AdInstanceConfigManagerCallBack {

    @Override
    public void onAdsLoadStart(){

    }

    @Override
    public void onAdsLoadEnd(final AdInstanceLoadAndPlayManagerData loadAndPlayManagerData){

    }

    @Override
    public void onAdsPlayStart(){

    }

    @Override
    public void onAdsPlayEnd(final AdInstanceLoadAndPlayManagerData loadAndPlayManagerData){

    }

}
