/*
 * Unity player activity that hands itself to every platform in MessageMaster on creation. It
 * forwards activity results and permission results to each registered activity callback, in
 * registration order.
 */
package com.torvatec.craftleague.core;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.torvatec.craftleague.base.Constants;
import com.torvatec.craftleague.base.IActivityLifeCallback;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

public class MainActivity extends UnityPlayerActivity {
    /**
     * 页面加载
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(Constants.TAG, "MainActivity onCreate");
        // Sets each platform's m_Activity; until now the platforms hold only the Application.
        MessageMaster.GetInstance().InitActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity Result通知
        List<IActivityLifeCallback> list = MessageMaster.GetInstance().getActivityLifeCallbacks();
        for (IActivityLifeCallback item : list) {
            // Each callback receives every result, whatever the request code.
            item.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 页面销毁
     */
    @Override
    protected void onDestroy() {
        // Only defers to the Unity activity; platforms are not notified of destruction.
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Activity请求权限结果通知
        List<IActivityLifeCallback> list = MessageMaster.GetInstance().getActivityLifeCallbacks();
        // Forwarded to each callback with no filtering, as with activity results above.
        for (IActivityLifeCallback item : list) {
            item.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
