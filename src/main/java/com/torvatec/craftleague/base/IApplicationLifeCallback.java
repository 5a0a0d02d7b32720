/*
 * Hooks that KLTApplication invokes from its attachBaseContext and onCreate.
 */
package com.torvatec.craftleague.base;

import android.content.Context;

/**
 * application生命周期回调接口
 */
public interface IApplicationLifeCallback {

    public void attachBaseContext(Context base);

    public void onCreate();

}
