/*
 * Application subclass that wires the platforms held by MessageMaster into the process lifecycle.
 * In attachBaseContext it installs MultiDex, gives WebView a per-process data directory in
 * secondary processes, and forwards the call to registered application callbacks. onCreate then
 * hands the Application to every platform before forwarding onCreate to the same callbacks.
 */
package com.torvatec.craftleague.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.torvatec.craftleague.base.IApplicationLifeCallback;

import java.util.List;

public class KLTApplication extends Application {

    private String TAG = "Unity";

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the callbacks below, so platforms already hold the Application when their
        // onCreate hook fires.
        MessageMaster.GetInstance().InitApplication(this);
        // 应用创建通知
        List<IApplicationLifeCallback> list = MessageMaster.GetInstance().getApplicationLifeCallbacks();
        if (list != null) {
            for (IApplicationLifeCallback item : list) {
                item.onCreate();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done before the MessageMaster.GetInstance call below, whose first call loads platform
        // classes by name.
        MultiDex.install(this);
        // 多进程时为WebView设置独立的数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            // The main process is named after the package and keeps the default directory; from
            // Android P on, WebView data directories cannot be shared between processes.
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // 应用正在attach
        List<IApplicationLifeCallback> list = MessageMaster.GetInstance().getApplicationLifeCallbacks();
        // Null when no platform registered an application callback; this GetInstance call precedes
        // the one in onCreate, so the platforms already exist by then.
        if (list != null) {
            for (IApplicationLifeCallback item : list) {
                item.attachBaseContext(base);
            }
        }
    }


    private String getProcessName(Context context) {
        // Matches the current pid against the running processes and returns null when no entry
        // matches.
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

}
