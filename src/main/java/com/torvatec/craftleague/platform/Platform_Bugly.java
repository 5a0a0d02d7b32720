/*
 * Sets up Bugly crash reporting at application start and lets the Unity side set a scene tag.
 * InitApplication builds a user strategy whose crash callback attaches the channel and server
 * type, captured at init time, and a fixed block of extra bytes to each report. Whether the server
 * type equals "dis_publish_server" decides both the channel that is reported and whether Bugly
 * runs in debug mode.
 */
package com.torvatec.craftleague.platform;

import android.app.Application;

import com.torvatec.craftleague.base.PlatformBase;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;
import java.util.Map;

public class Platform_Bugly extends PlatformBase {
    /**
     * Message id for setting the crash scene tag.
     */
    public static final int EVENT_SetTag = 1;

    @Override
    public void ReceiveMessageFromUnity(int iMsgId, final int iParam0, int iParam1, int iParam2, int iParam3,
                              String strParam0,String strParam1,
                              String strParam2,String strParam3,String strParam4){
        LogInfo( "Platform_Bugly eventid22"+":"+iMsgId);
        switch (iMsgId)
        {
            case EVENT_SetTag:
            {
                LogInfo( "Platform_Bugly EVENT_SetTag:"+iParam0);
                // iParam0 is passed straight through as the tag id. The call uses m_Activity,
                // inherited from PlatformBase, so the activity has to be set before this message
                // arrives.
                CrashReport.setUserSceneTag(m_Activity,iParam0);
                break;
            }
            default:
            {
                LogInfo( "Platform_Bugly eventid out of range, eventid:"+iMsgId);
            }
        }
    }

    public void InitApplication(Application application){
        super.InitApplication(application);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
        // Delays Bugly's report upload by 10000 ms after start.
        strategy.setAppReportDelay(10000);

        // The values are copied into finals at init time so that the callback, which runs only
        // when a crash happens, reports them as they were then. Concatenating with "" turns
        // m_Channel into text.
        final String channel = ""+m_Channel;
        final String serverType = m_ServerType;

        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback()
        {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack)
            {
                // LinkedHashMap keeps the two keys in insertion order in the report.
                final LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put( "ChannelName", channel );
                map.put( "ServerType", serverType );
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack)
            {
                try
                {
                    // getBytes with a charset name can throw a checked exception; the catch
                    // returns null, which leaves the report with no extra data.
                    return "Hi, this is northwind bugly extra data. ".getBytes("UTF-8");
                }
                catch(Exception e)
                {
                    return null;
                }
            }
        });

        // The literal is on the left, so a null m_ServerType falls into the dev branch. On the
        // release server the channel comes from m_Channel and debug is off; otherwise the server
        // type itself is reported as the channel and debug is on.
        if ("dis_publish_server".equals(m_ServerType)){
            LogInfo( "++++++dis_publish_server initCrashReport");
            strategy.setAppChannel(""+m_Channel);
            CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false, strategy );
        }else{
            LogInfo( "++++++dev initCrashReport");
            strategy.setAppChannel(m_ServerType);
            CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", true, strategy );
        }
    }
}
