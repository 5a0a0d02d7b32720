/*
 * Receives activity results and permission results that MainActivity forwards to each registered
 * platform callback.
 */
package com.torvatec.craftleague.base;

import android.content.Intent;

/**
 * activity生命周期回调接口
 */
public interface IActivityLifeCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int iRequestCode, String[] saPermissions, int[] iaResults);
}
