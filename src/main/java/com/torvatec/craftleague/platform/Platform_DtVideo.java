/*
 * Connects the Unity side to a video ad library, an interstitial ad library and an analytics event
 * reporter. InitActivity first checks the Wi-Fi state permission, then on the UI thread configures
 * the ads. It starts the video strategy at the first listed position and the interstitial strategy
 * at its first position, and registers listeners that relay each ad callback back to Unity as
 * message ids 51 to 61. ReceiveMessageFromUnity posts play requests to the UI thread, and
 * GetValueByKey answers synchronous queries about loaded ads and the device id. The analytics
 * reporter is started by InitMaidian, which runs either directly when the permission is held or
 * from the permission result callback; it stores the id it builds in derviceId for later queries.
 */
package com.torvatec.craftleague.platform;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torvatec.craftleague.base.IActivityLifeCallback;
import com.torvatec.craftleague.base.PlatformBase;
import com.elrania.adlibrary.ad.scheme.watchvideo.InterstitialStrategyManager;
import com.elrania.adlibrary.ad.scheme.watchvideo.VideoInterstitialConfig;
import com.elrania.adlibrary.ad.scheme.watchvideo.VideoInterstitialStategyListener;
import com.elrania.adlibrary.ad.scheme.watchvideo.WatchVideoStrategy;
import com.elrania.adlibrary.utils.VideoInterstitialConfigManager;
import com.dt.client.android.analytics.DTEventManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;
import me.elrania.baseadlibrary.exception.data.ErrorMsg;

public class Platform_DtVideo extends PlatformBase {
    /**
     * Ids 1 to 6 are requests for the video strategy handled by ReceiveMessageFromUnity, or by
     * GetValueByKey for id 5.
     */
    public static final int EVENT_InitAd = 1;
    public static final int EVENT_WatchVideoStategyManagerListener = 2;
    public static final int EVENT_LoadAndPlay = 3;
    public static final int EVENT_PreCache = 4;
    public static final int EVENT_IsCachedVideo = 5;
    public static final int EVENT_PlayCachedVideo = 6;
    /**
     * Ids 11 to 16 are the matching requests for the interstitial strategy; id 14 is answered by
     * GetValueByKey.
     */
    public static final int EVENT_Interstitial_InitAd = 11;
    public static final int EVENT_Interstitial_WatchVideoStategyManagerListener = 12;
    public static final int EVENT_Interstitial_LoadAndPlay = 13;
    public static final int EVENT_Interstitial_IsAdLoaded = 14;
    public static final int EVENT_Interstitial_Load = 15;
    public static final int EVENT_Interstitial_PlayCacheAd = 16;


    /**
     * Ids 51 to 61 travel the other way, from the ad listeners to Unity.
     */
    public static final int EVENT_Callback_AdPlaySucceeded = 51;
    public static final int EVENT_Callback_AdShowing = 52;
    public static final int EVENT_Callback_AdClosed = 53;
    public static final int EVENT_Callback_AdCached = 54;
    public static final int EVENT_Callback_AdStartLoading = 55;
    public static final int EVENT_Callback_AdComplete = 56;
    public static final int EVENT_Callback_AdAllFailed = 57;
    public static final int EVENT_Callback_AdAllStartLoading = 58;
    public static final int EVENT_Callback_AdPlayError = 59;
    public static final int EVENT_Callback_AdLoadError = 60;
    public static final int EVENT_Callback_AdClick = 61;

    /**
     * Query id for the analytics device id, answered only by GetValueByKey.
     */
    public static final int EVENT_Interstitial_GetDerviceId = 17;

    /**
     * Permissions checked by lacksPermission and requested by initPermissions.
     */
    private String []permissions={Manifest.permission.ACCESS_WIFI_STATE
            };

    /**
     * Relays every ad library callback to Unity. Each message sends 1 as the first integer and the
     * ad's position as the second, so Unity can tell which placement the event belongs to.
     */
    class VideoInterstitialStategyListenerImpl implements VideoInterstitialStategyListener{
        @Override
        public void onAdPlaySucceeded(AdInstanceConfiguration adInstanceConfiguration) {
            SendMessageToUnity(EVENT_Callback_AdPlaySucceeded,1,adInstanceConfiguration.position,0,"","","");
        }

        @Override
        public void onAdShowing(AdInstanceConfiguration adInstanceConfiguration) {
            SendMessageToUnity(EVENT_Callback_AdShowing,1,adInstanceConfiguration.position,0,"","","");
        }

        @Override
        public void onAdClosed(AdInstanceConfiguration adInstanceConfiguration) {
            LogInfo( "##############onAdClosed:"+adInstanceConfiguration.position+" adProviderType:"+adInstanceConfiguration.adProviderType);
            SendMessageToUnity(EVENT_Callback_AdClosed,1,adInstanceConfiguration.position,0,"","","");
        }

        @Override
        public void onAdCached(AdInstanceConfiguration adInstanceConfiguration) {
            SendMessageToUnity(EVENT_Callback_AdCached,1,adInstanceConfiguration.position,0,"","","");
        }

        @Override
        public void onAdStartLoading(AdInstanceConfiguration adInstanceConfiguration) {
            SendMessageToUnity(EVENT_Callback_AdStartLoading,1,adInstanceConfiguration.position,0,"","","");
        }

        @Override
        public void onAdComplete(AdInstanceConfiguration adInstanceConfiguration) {
            LogInfo( "##############onAdComplete:"+adInstanceConfiguration.position+" adProviderType:"+adInstanceConfiguration.adProviderType);
            SendMessageToUnity(EVENT_Callback_AdComplete,1,adInstanceConfiguration.position,0,"","","");
        }

        @Override
        public void onAdAllFailed() {
            // There is no ad configuration for this callback, so the position slot carries 0.
            SendMessageToUnity(EVENT_Callback_AdAllFailed,1,0,0,"","","");
        }

        @Override
        public void onAdAllStartLoading() {
            SendMessageToUnity(EVENT_Callback_AdAllStartLoading,1,0,0,"","","");
        }

        @Override
        public void onAdPlayError(AdInstanceConfiguration adInstanceConfiguration) {
            SendMessageToUnity(EVENT_Callback_AdPlayError,1,adInstanceConfiguration.position,0,"","","");
        }

        @Override
        public void onAdLoadError(ErrorMsg errorMsg) {
            // For load errors the position slot carries the library's error code, and the first
            // string carries its message.
            SendMessageToUnity(EVENT_Callback_AdLoadError,1,errorMsg.getErrorCode(),0,errorMsg.getErrorMsg(),"","");
        }

        @Override
        public void onAdClick(AdInstanceConfiguration adInstanceConfiguration) {
            SendMessageToUnity(EVENT_Callback_AdClick,1,adInstanceConfiguration.position,0,"","","");
        }
    }

    /**
     * Answers a query id with a string. Boolean results come back as "true" or "false", and any id
     * that is not handled returns "".
     */
    public String GetValueByKey(int iMsgId, int iParam0, int iParam1, int iParam2, int iParam3,
                          String strParam0, String strParam1, String strParam2, String strParam3){
        LogInfo( "Platform_DtVideo GetValueByKey iMsgId:"+iMsgId);
        switch (iMsgId)
        {
            case EVENT_Interstitial_IsAdLoaded:
            {
                LogInfo( "Platform_DtVideo EVENT_Interstitial_IsAdLoaded");
                boolean ret = InterstitialStrategyManager.getInstance().isAdLoaded();
                if (ret)
                {
                    return "true";
                }
                else{
                    return "false";
                }
            }
            case EVENT_IsCachedVideo:{
                LogInfo( "Platform_DtVideo EVENT_IsCachedVideo");
                boolean ret = WatchVideoStrategy.getInstance().hasCachedVideo();
                if (ret)
                {
                    return "true";
                }
                else{
                    return "false";
                }
            }
            case EVENT_Interstitial_GetDerviceId:
            {
                LogInfo( "Platform_DtVideo EVENT_Interstitial_GetDerviceId:"+derviceId);
                // derviceId stays "" until InitMaidian has run.
                return derviceId;
            }
        }

        return "";
    }

    @Override
    public void ReceiveMessageFromUnity(int iMsgId, final int iParam0, int iParam1, int iParam2, int iParam3,
                              String strParam0,String strParam1,
                              String strParam2,String strParam3,String strParam4){
        LogInfo( "Platform_DtVideo eventid22"+":"+iMsgId);
        switch (iMsgId)
        {
            case EVENT_Interstitial_PlayCacheAd:
            {
                LogInfo( "Platform_DtVideo EVENT_Interstitial_PlayCacheAd:");
                // Play calls are posted to the UI thread. iParam0 is declared final so the
                // Runnable can capture it as the ad position.
                m_Activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogInfo( "Platform_DtVideo EVENT_Interstitial_PlayCacheAd real:"+iParam0);
                        // The first argument is passed as null; iParam0 selects the position.
                        InterstitialStrategyManager.getInstance().playCacheAd(null,iParam0);
                    }
                });
                break;
            }
            // Ids 15, 12, 11, 4 and 2 only log. Loading, listener registration and pre-caching
            // happen in InitActivity instead.
            case EVENT_Interstitial_Load:
            {
                LogInfo( "Platform_DtVideo EVENT_Interstitial_Load:");
                break;
            }
            case EVENT_Interstitial_LoadAndPlay:
            {
                LogInfo( "Platform_DtVideo EVENT_Interstitial_LoadAndPlay:");
                m_Activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogInfo( "Platform_DtVideo EVENT_Interstitial_LoadAndPlay real:"+iParam0);
                        InterstitialStrategyManager.getInstance().loadAndPlay(iParam0);
                    }
                });
                break;
            }
            case EVENT_Interstitial_WatchVideoStategyManagerListener:
            {
                LogInfo( "Platform_DtVideo EVENT_Interstitial_WatchVideoStategyManagerListener:");
                break;
            }
            case EVENT_Interstitial_InitAd:
            {
                LogInfo( "Platform_DtVideo EVENT_Interstitial_InitAd:");
                break;
            }
            case EVENT_PlayCachedVideo:
            {
                LogInfo( "Platform_DtVideo EVENT_PlayCachedVideo:"+iParam0);
                m_Activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogInfo( "Platform_DtVideo EVENT_PlayCachedVideo real:"+iParam0);
                        WatchVideoStrategy.getInstance().playAvailableAdByAdList(iParam0);
                    }
                });
                break;
            }
            case EVENT_PreCache:
            {
                LogInfo( "Platform_DtVideo EVENT_PreCache:");
                break;
            }
            case EVENT_LoadAndPlay:
            {
                LogInfo( "Platform_DtVideo EVENT_LoadAndPlay:"+iParam0);
                m_Activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogInfo( "Platform_DtVideo EVENT_LoadAndPlay real:"+iParam0);
                        WatchVideoStrategy.getInstance().loadAndPlay(m_Activity,iParam0);
                    }
                });
                break;
            }
            case EVENT_WatchVideoStategyManagerListener:
            {
                LogInfo( "Platform_DtVideo EVENT_WatchVideoStategyManagerListener:");
                break;
            }
            case EVENT_InitAd:
            {
                LogInfo( "Platform_DtVideo EVENT_InitAd:"+iParam0);
                // Unlike the play requests, this init call runs on the calling thread rather than
                // being posted to the UI thread.
                WatchVideoStrategy.getInstance().init(m_Activity,iParam0);
                LogInfo( "Platform_DtVideo EVENT_InitAd22:"+m_Activity);
                break;
            }
            default:
            {
                LogInfo( "Platform_DtVideo eventid out of range, eventid:"+iMsgId);
            }
        }
    }

    /**
     * Requests the permission with request code 100, which RegisterActivityLife's callback
     * matches. If the permission is already granted, analytics starts at once using the MAC-based
     * id.
     */
    private void initPermissions() {
        if (lacksPermission()) {
            ActivityCompat.requestPermissions(m_Activity, permissions, 100);
        } else {
            InitMaidian(true);
        }
    }

    /**
     * Returns true as soon as any listed permission is not granted.
     */
    public boolean lacksPermission() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(m_Activity, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Debug mode is on for every server type except "dis_publish_server", including a null type.
     */
    private boolean IsDebugMode(){
        if ("dis_publish_server".equals(m_ServerType)){
            return false;
        }
        return true;
    }

    /**
     * Id handed to the analytics reporter, written by InitMaidian and read by GetValueByKey.
     */
    private String derviceId="";

    /**
     * Returns the country part of the context's current locale.
     */
    private String getCountryZipCode(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    @SuppressLint("WifiManagerLeak")
    private String getMacDefault() {
        // Reads the MAC address through WifiManager. The result may be null if the service or the
        // address is unavailable.
        WifiManager wifi = (WifiManager) m_Application.getSystemService(Context.WIFI_SERVICE);
        String mac = null;
        if (wifi != null)
        {
            mac = wifi.getConnectionInfo().getMacAddress();
            if (mac == null)
            {
                if (wifi.isWifiEnabled() == false)
                {
                    wifi.setWifiEnabled(true);
                    mac = wifi.getConnectionInfo().getMacAddress();
                }
            }
        }
        LogInfo("MacDefault:" + mac);
        return mac;
    }

    /**
     * Reads the MAC address from the network interface list instead of from WifiManager.
     */
    private String getMacFromHardware() {
        LogInfo("macAdd hardware");
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // The first interface named wlan0 or eth0 decides the result. If it has no
                // hardware address, "" is returned without checking the other interfaces.
                if (nif.getName().equals("wlan0") || nif.getName().equals("eth0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon. For example,
                        // bytes 0x0A and 0x1B build "0A:1B:".
                        mac.append(String.format("%02X:",b));
                    }

                    if(!TextUtils.isEmpty(mac)){
                        // Drops the trailing colon, so "0A:1B:" becomes "0A:1B".
                        mac.deleteCharAt(mac.length()-1);
                    }
                    LogWarning("mac hardware:" + mac.toString());
                    return mac.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no matching interface exists or the lookup throws.
        return null;
    }

    /**
     * Below API 23 the address comes from WifiManager; from API 23 on it is read from the
     * interfaces.
     */
    private String getMacAddress() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getMacDefault();
        }
        return getMacFromHardware();
    }

    /**
     * Turns a null address into "", so callers always get a string.
     */
    public String getDeviceId() {
        String id = getMacAddress();
        if (null != id) {
            return id;
        }
        return "";
    }
    /**
     * Looks up the application's label resource and returns its text, or "" if the lookup throws.
     */
    public String getAppName(Application app){
        try{
            PackageManager packageManager = app.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(app.getPackageName(),0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return app.getResources().getString(labelRes);
        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public void InitActivity(Activity activity) {
        // The base class sets up the shared activity state, which the later steps read through
        // m_Activity.
        super.InitActivity(activity);
        final Context context = activity.getApplicationContext();
        // Runs before the ad setup is posted, so analytics may already start here on the calling
        // thread.
        initPermissions();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoInterstitialConfig.getInstance().setTrackUser(false); // 取消tracker跟踪
                String countryZipCode = getCountryZipCode(m_Activity);
                LogInfo("countryZipCode:" + countryZipCode);
                VideoInterstitialConfigManager.initVideoInterstitialConfig(
                        "US",
                        "7001", context, true);
                LogInfo("initVideoInterstitialConfig complete:" + IsDebugMode());

                // Positions are kept as comma-separated lists, and only the first entry of each is
                // used. Here the video strategy starts at position 1 and the interstitial at 6.
                String tempAdPos = "1,2,3,4,5";
                String BuildConfigAdInsertPosition = "6,7";

                String adPos = tempAdPos.trim();
                if (adPos == "") {
                    LogError("BuildConfig.AdPosition is empty, pls check!!");
                    return;
                }
                String posList[] = adPos.split(",");
                LogInfo("posList:" + posList.length);
                if (posList.length > 0) {
                    LogInfo("Init normal ad:" + posList[0]);
                    // Integer.parseInt throws on an entry that is not a number, which ends the
                    // rest of this Runnable.
                    WatchVideoStrategy.getInstance().init(m_Activity, Integer.parseInt(posList[0]));
                }

                // The listener is in place before preCache is called, so load and cache callbacks
                // from it can be relayed to Unity.
                WatchVideoStrategy.getInstance().registerWatchVideoStategyManagerListener(new Platform_DtVideo.VideoInterstitialStategyListenerImpl());
                WatchVideoStrategy.getInstance().preCache();

                String adInsertPos = BuildConfigAdInsertPosition.trim();

                if (adInsertPos == "") {
                    LogError("BuildConfig.AdInsertPosition is empty, pls check!!");
                    return;
                }
                posList = adInsertPos.split(",");
                if (posList.length > 0) {
                    LogInfo("Init insert ad:" + posList[0]);

                    int pos = Integer.parseInt(posList[0]);

                    // The interstitial is initialised and then loaded at the same position, so it
                    // can be reported by the IsAdLoaded query and played by PlayCacheAd.
                    InterstitialStrategyManager.getInstance().init(m_Activity, pos);
                    InterstitialStrategyManager.getInstance().load(pos);
                }

                // The interstitial gets its own listener instance, but it sends the same message
                // ids as the video listener; only the position tells the two apart.
                InterstitialStrategyManager.getInstance().setWatchVideoStategyManagerListener(new Platform_DtVideo.VideoInterstitialStategyListenerImpl());
            }
        });
    }

    /**
     * Builds the analytics device id. By default it is "And.<Android id>.<app name>". With
     * bUsePhoneState the middle part becomes the Base64 of the MAC address plus the device model,
     * cut to 64 characters; trim removes the newline that Base64.DEFAULT adds. For example, an
     * empty MAC address and model "X1" encode to "WDE=". The whole id is then trimmed and
     * lower-cased.
     */
    public String GetDerviceId(boolean bUsePhoneState){
        String uuid = String.format("And.%s.%s", Settings.System.getString(m_Activity.getContentResolver(), Settings.Secure.ANDROID_ID), getAppName(m_Application));
        if (bUsePhoneState)
        {
            String deviceId = getDeviceId()+Build.MODEL;
            String base64UUID = Base64.encodeToString(deviceId.getBytes(),Base64.DEFAULT).trim();
            if (base64UUID.length()>64){
                base64UUID = base64UUID.substring(0,64);
            }
            uuid = String.format("And.%s.%s", base64UUID, getAppName(m_Application));
        }

        if (uuid!=null){
            uuid = uuid.trim().toLowerCase();
        }
        return uuid;

    }


    /**
     * Stores the id before starting the reporter, so the device id query returns it from this
     * point on. Debug mode and country come from the server type and the application's locale.
     */
    public void InitMaidian(boolean bUsePhoneState) {
        String uuid = GetDerviceId(bUsePhoneState);
        derviceId = uuid;
        String countryZipCode = getCountryZipCode(m_Application);
        LogInfo("getDeviceId:" + uuid);
        LogInfo("IsDebugMode:" + IsDebugMode());
        LogInfo("getPackageName:" + m_Application.getPackageName());
        LogInfo("countryZipCode:" + countryZipCode);
        new DTEventManager.Builder(m_Application)
                .setPushUrl("https://log-gateway.example/report/log/async")
                .setAppName("craftleague")
                .setDebug(IsDebugMode())
                .setCountryCode(countryZipCode)
                .setDeviceId(uuid)
                .setPushAccumulationNum(10)
                .setPushLimitNum(100)
                .setPushTime(1)
                .start();
    }

    /**
     * Returns the callback that receives the result of the request made in initPermissions.
     */
    @Override
    public IActivityLifeCallback RegisterActivityLife(){
        IActivityLifeCallback callback = new IActivityLifeCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                LogInfo("native onActivityResult->"+requestCode);
                if (requestCode == 100) {
                    // An empty result array, as when the request is cancelled, is treated as a
                    // denial. Both branches start analytics, and only the form of the id differs.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        InitMaidian(true);
                    } else {
                        Toast.makeText(m_Activity, "未拥有相应权限", Toast.LENGTH_LONG).show();
                        InitMaidian(false);
                    }
                }
            }
        };

        return callback;
    }
}
