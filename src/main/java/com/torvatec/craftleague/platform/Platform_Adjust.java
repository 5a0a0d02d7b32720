/*
 * Starts the Adjust attribution SDK when the application is created and tracks events that the
 * Unity side asks for. InitApplication configures and starts the SDK, then registers activity
 * callbacks so that every activity's resume and pause reach Adjust. ReceiveMessageFromUnity
 * handles only message 1, building an event from the string parameters and passing it to the SDK
 * that InitApplication started.
 */
package com.torvatec.craftleague.platform;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.torvatec.craftleague.base.PlatformBase;

public class Platform_Adjust extends PlatformBase {
    /**
     * Message id for tracking an event, matched against iMsgId in ReceiveMessageFromUnity.
     */
    public static final int EVENT_AjustEvent = 1;

    public void InitApplication(Application application){
        super.InitApplication(application);

        LogInfo( "Platform_Adjust environment:"+"production");
        AdjustConfig config = new AdjustConfig(application, "YOUR_ADJUST_APP_TOKEN", "production");
        // SUPRESS turns off the SDK's own logging whatever environment is set.
        config.setLogLevel(LogLevel.SUPRESS);
        double delayTime = 5.5;
        // Holds back the SDK's start by 5.5 seconds.
        config.setDelayStart(delayTime);
        Adjust.onCreate(config);
        // The callbacks are registered on the application rather than on one activity, so each
        // activity that comes to the foreground or leaves it updates the Adjust session; the other
        // hooks are left empty.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                Adjust.onResume();
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                Adjust.onPause();
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    @Override
    public void ReceiveMessageFromUnity(int iMsgId, int iParam0, int iParam1,int iParam2,int iParam3,
                                        String strParam0,String strParam1,
                                        String strParam2,String strParam3,String strParam4){
        LogInfo( "Platform_Adjust eventid"+":"+iMsgId);
        switch (iMsgId)
        {
            case EVENT_AjustEvent:
            {
                LogInfo( "Platform_Adjust EVENT_AjustEvent:"+strParam0);
                // strParam0 is the event token.
                AdjustEvent adjustEvent = new AdjustEvent(strParam0);
                // The callback parameters are nested, so the second pair is added only when the
                // first pair is complete. For example, strParam1 "level" with an empty strParam2
                // adds no parameters at all, even if strParam3 and strParam4 are both set.
                if (strParam1!=null && !strParam1.isEmpty())
                {
                    LogInfo( "Platform_Adjust EVENT_AjustEvent:"+(strParam1!=null && !strParam1.isEmpty()));
                    if (strParam2!=null && !strParam2.isEmpty())
                    {
                        LogInfo( "Platform_Adjust EVENT_AjustEvent:"+(strParam2!=null && !strParam2.isEmpty()));
                        adjustEvent.addCallbackParameter(strParam1,strParam2);

                        if (strParam3!=null && !strParam3.isEmpty()
                                && strParam4!=null && !strParam4.isEmpty())
                        {
                            adjustEvent.addCallbackParameter(strParam3,strParam4);
                        }
                    }
                }

                // The event is tracked whether or not any callback parameters were added.
                Adjust.trackEvent(adjustEvent);
                break;
            }
            default:
            {
                // Unknown ids are logged and ignored.
                LogInfo( "Platform_Adjust eventid out of range, eventid:"+iMsgId);
            }
        }
    }
}
