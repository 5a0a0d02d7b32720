/*
 * Routes messages between Unity and a set of platform objects, each a PlatformBase subclass keyed
 * by its platform type. The singleton's constructor instantiates the registered classes by name,
 * configures each from the build flavor, gives each the shared Platform2Unity sender and collects
 * any lifecycle callbacks they offer, which the Application and activity then call. Calls from
 * Unity carry an ID of type*100 + message: the type picks the platform and the remainder is passed
 * on. Messages going back to Unity pass through Platform2Unity, which packs them as JSON for a
 * fixed Unity object and method.
 */
package com.torvatec.craftleague.core;

import android.app.Application;
import android.util.Log;

import com.torvatec.craftleague.BuildConfig;
import com.torvatec.craftleague.base.ChannelMessage;
import com.torvatec.craftleague.base.Constants;
import com.torvatec.craftleague.base.IActivityLifeCallback;
import com.torvatec.craftleague.base.IApplicationLifeCallback;
import com.torvatec.craftleague.base.IPlatform2Unity;
import com.torvatec.craftleague.base.PlatformBase;
import com.torvatec.craftleague.base.PlatformRegister;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageMaster {

    /**
     * A single sender, handed to every platform through InitCallBack.
     */
    private IPlatform2Unity iPlatform2Unity;
    /**
     * Maps platform type to instance; incoming IDs are divided by 100 to pick the entry.
     */
    private HashMap<Integer, PlatformBase> platformMap;

    /**
     * Created on the first GetInstance call and kept in this static field afterwards.
     */
    private static MessageMaster m_Instance;

    /**
     * Stays null until a platform registers an activity callback, so its getter can return null.
     */
    List<IActivityLifeCallback> activityLifeCallbacks;

    /**
     * Stays null until a platform registers an application callback.
     */
    List<IApplicationLifeCallback> applicationLifeCallbacks;

    /**
     * A ClassNotFoundException or any other exception ends construction early: platforms already
     * put in the map stay usable, the remaining ones are skipped, and the error is only logged.
     */
    private MessageMaster() {
        try {
            iPlatform2Unity = new Platform2Unity();
            //创建管理容器
            platformMap = new HashMap<>();
            //创建所有的平台变量
            HashMap<Integer, String> hash = PlatformRegister.GetCommonDataMap();
            // The HashMap's iteration order decides the order in which callbacks are registered
            // and later invoked.
            Iterator<Integer> iter = hash.keySet().iterator();
            while (iter.hasNext()) {
                Integer key = iter.next();
                String className = hash.get(key);
                // newInstance needs a public no-argument constructor; if it fails, the rest of the
                // loop is abandoned.
                Class<?> c  = Class.forName(className);
                PlatformBase platformbase = (PlatformBase) c.newInstance();
                // The map key becomes the platform's message type; for example, key 3 makes its
                // outgoing IDs 301 to 399.
                platformbase.SetPlatformType(key);
                platformbase.InitCallBack(iPlatform2Unity);
                // 设置渠道
                platformbase.SetChannel(BuildConfig.FLAVOR_channel.equals("googlePlay") ? ChannelMessage.CHANNEL_GOOGLEPLAY : 0);
                // With the shown flavor fields, the app ID becomes craftleague and the server type
                // becomes dis_publish_server.
                platformbase.SetAppId(BuildConfig.FLAVOR_appId.toLowerCase());
                platformbase.SetServerType(BuildConfig.FLAVOR_servertype.toLowerCase()+"_server");
                // Every platform, common or channel, gets the same update-check and store URLs.
                platformbase.SetCheckVersionUrl("https://update-host.example/craftleague-dis-publish");
                platformbase.SetAndroidAppUrl("https://play.google.com/store/apps/details?id=com.torvatec.craftleague");
                platformMap.put(key, platformbase);

                // RegisterActivityLife is called twice, and the object from the second call is the
                // one registered; the application hook below works the same way.
                if (platformbase.RegisterActivityLife() != null) {
                    RegisterActivityLifeCallback(platformbase.RegisterActivityLife());
                }
                if (platformbase.RegisterApplicationLife() != null) {
                    RegisterApplicationLifeCallback(platformbase.RegisterApplicationLife());
                }
            }

            // 创建渠道对应的数据
            HashMap<Integer, String> channelhash = PlatformRegister.GetChannelDataMap();
            // Looks up the channel map by the same channel number; when there is no entry, no
            // channel platform is created.
            String channelParam = channelhash.get(BuildConfig.FLAVOR_channel.equals("googlePlay") ? ChannelMessage.CHANNEL_GOOGLEPLAY : 0);
            Log.i(Constants.TAG, "MessageMaster.MessageMaster classname="+channelParam);
            if (channelParam != null) {
                // An entry must split on ':' into exactly two parts, a class name and a type; any
                // other shape is skipped without a log.
                String [] listParam = channelParam.split(":");
                if (listParam.length == 2) {
                    Class<?> c  = Class.forName(listParam[0]);
                    PlatformBase platformbase = (PlatformBase) c.newInstance();
                    // A non-numeric type throws NumberFormatException, which the generic handler
                    // below catches.
                    int iPlatformType = Integer.parseInt(listParam[1]);
                    platformbase.SetPlatformType(iPlatformType);
                    platformbase.InitCallBack(iPlatform2Unity);
                    // 设置渠道
                    platformbase.SetChannel(BuildConfig.FLAVOR_channel.equals("googlePlay") ? ChannelMessage.CHANNEL_GOOGLEPLAY : 0);
                    platformbase.SetAppId(BuildConfig.FLAVOR_appId.toLowerCase());
                    platformbase.SetServerType(BuildConfig.FLAVOR_servertype.toLowerCase()+"_server");
                    platformbase.SetCheckVersionUrl("https://update-host.example/craftleague-dis-publish");
                    platformbase.SetAndroidAppUrl("https://play.google.com/store/apps/details?id=com.torvatec.craftleague");
                    // Stored under the parsed type, replacing any common platform that has the
                    // same type.
                    platformMap.put(iPlatformType, platformbase);

                    if (platformbase.RegisterActivityLife() != null) {
                        RegisterActivityLifeCallback(platformbase.RegisterActivityLife());
                    }
                    if (platformbase.RegisterApplicationLife() != null) {
                        RegisterApplicationLifeCallback(platformbase.RegisterApplicationLife());
                    }
                }

            }
        }
        catch (ClassNotFoundException exception) {
            // Both handlers only log, so GetInstance still returns a partly built instance.
            Log.e(Constants.TAG, "MessageMaster.MessageMaster ClassNotFoundException:"+exception.toString());
        }
        catch (Exception exception) {
            Log.e(Constants.TAG, "MessageMaster.MessageMaster Exception:"+exception.toString());
        }
    }

    /**
     * An inner class, so each instance is tied to the MessageMaster that created it; one instance
     * serves all platforms.
     */
    class Platform2Unity implements IPlatform2Unity {
        /**
         * Serializes the seven values as a JSON object keyed by the parameter names; returns an
         * empty string if building fails.
         */
        private String GetJsonStr(int iMsgId, int iPararm1, int iPararm2, int iPararm3, String strParam1, String strParam2, String strParam3) {
            String strRet = "";
            try {
                JSONObject json = new JSONObject();
                json.put("iMsgId", iMsgId);
                json.put("iPararm1", iPararm1);
                json.put("iPararm2", iPararm2);
                json.put("iPararm3", iPararm3);
                // Android's org.json removes a key whose value is null, so a null string parameter
                // is absent from the JSON.
                json.put("strParam1", strParam1);
                json.put("strParam2", strParam2);
                json.put("strParam3", strParam3);
                strRet = json.toString();
            }
            catch (JSONException e){
                Log.e(Constants.TAG, "Json error" + e.toString());
            }
            return strRet;
        }

        @Override
        public void DoAction(int iMsgId, int iPararm1, int iPararm2, int iPararm3, String strParam1, String strParam2, String strParam3) {
            Log.d(Constants.TAG, "Platform2Unity: iMsgId："+iMsgId+" iParam1:"+iPararm1+" iParam2:"+iPararm2+" iParam3:"+iPararm3
                    +" strParam1:"+strParam1+" strParam2:"+strParam2+" strParam3:"+strParam3);
            String json = GetJsonStr(iMsgId, iPararm1, iPararm2, iPararm3,
                    strParam1, strParam2, strParam3);

            // Sends the JSON string to the named Unity object's method; the messageId already
            // carries the platform type, e.g. 305.
            UnityPlayer.UnitySendMessage(Constants.PLATFORM_OBJECT, Constants.METHOD_NAME, json);
        }
    }

    /**
     * Whichever caller comes first pays for constructing every platform;
     * KLTApplication.attachBaseContext is the earliest caller shown.
     */
    public static MessageMaster GetInstance() {
        if(null == m_Instance) {
            m_Instance = new MessageMaster();
        }
        return m_Instance;
    }

    /**
     * Gives every platform the Application; KLTApplication.onCreate calls this before firing the
     * application callbacks.
     */
    public void InitApplication(Application application) {
        Log.d(Constants.TAG, "MessageMaster.InitApplication Enter");
        Iterator<Map.Entry<Integer, PlatformBase>> iteration = platformMap.entrySet().iterator();
        while (iteration.hasNext()) {
            Map.Entry<Integer, PlatformBase> entry = iteration.next();
            PlatformBase platformbase = entry.getValue();
            platformbase.InitApplication(application);
        }
    }

    /**
     * Gives every platform the activity, replacing any earlier one; MainActivity calls this from
     * onCreate.
     */
    public void InitActivity(UnityPlayerActivity activity) {
        Log.d(Constants.TAG, "MessageMaster.InitActivity Enter");
        Iterator<Map.Entry<Integer, PlatformBase>> iter = platformMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, PlatformBase> entry = iter.next();
            PlatformBase platformbase = entry.getValue();
            platformbase.InitActivity(activity);
        }
    }

    /**
     * Returns the live list, or null if no platform offered an activity callback.
     */
    public List<IActivityLifeCallback> getActivityLifeCallbacks() {
        return this.activityLifeCallbacks;
    }

    /**
     * Returns the live list, or null if no platform offered an application callback.
     */
    public List<IApplicationLifeCallback> getApplicationLifeCallbacks() {
        return this.applicationLifeCallbacks;
    }

    /**
     * Creates the list lazily; duplicates are kept, so a callback registered twice is invoked
     * twice.
     */
    void RegisterActivityLifeCallback(IActivityLifeCallback callback) {
        if (activityLifeCallbacks == null) {
            activityLifeCallbacks = new ArrayList<>();
        }
        activityLifeCallbacks.add(callback);
    }

    void RegisterApplicationLifeCallback(IApplicationLifeCallback callback) {
        if (applicationLifeCallbacks == null) {
            applicationLifeCallbacks = new ArrayList<>();
        }
        applicationLifeCallbacks.add(callback);
    }

    /**
     * unity向java发送消息
     * @param iMsgId    消息Id
     * @param iPararm1  参数1
     * @param iPararm2  参数2
     * @param iPararm3  参数3
     * @param iPararm4  参数4
     * @param strParam1 字符串参数1
     * @param strParam2 字符串参数2
     * @param strParam3 字符串参数3
     * @param strParam4 字符串参数4
     * @param strParam5 字符串参数5
     */
    public void SendUnityMessageToPlatform(int iMsgId, int iPararm1, int iPararm2, int iPararm3, int iPararm4,
                                           String strParam1, String strParam2, String strParam3, String strParam4, String strParam5) {
        Log.d(Constants.TAG, "SendUnityMessageToPlatform: iMsgId："+iMsgId+" iParam1:"+iPararm1+" iParam2:"+iPararm2+" iParam3:"+iPararm3
                +" iParam4:"+iPararm4+" strParam1:"+strParam1+" strParam2:"+strParam2+" strParam3:"+strParam3+" strParam4:"+strParam4+" strParam5:"+strParam5);
        // Splits the ID back into type and message, e.g. 305 gives platform 3 and message 5; an ID
        // under 100 maps to type 0, which no common platform uses.
        int platformType = iMsgId / 100;
        int checkMsgId = iMsgId % 100;
        PlatformBase platformbase = platformMap.get(platformType);
        if (platformbase != null) {
            platformbase.ReceiveMessageFromUnity(checkMsgId, iPararm1, iPararm2, iPararm3, iPararm4,
                    strParam1, strParam2, strParam3, strParam4, strParam5);
        }
        else {
            // An unknown type is only logged at info level, and no platform sees the message.
            Log.i(Constants.TAG, "SendUnityMessageToPlatform platformType out of range, platformType:"+platformType);
        }
    }

    /**
     * unity向java请求获取数据
     * @param iMsgId    消息Id
     * @param iPararm1  参数1
     * @param iPararm2  参数2
     * @param iPararm3  参数3
     * @param iPararm4  参数4
     * @param strParam1 字符串参数1
     * @param strParam2 字符串参数2
     * @param strParam3 字符串参数3
     * @param strParam4 字符串参数4
     */
    public String GetValueByKeyFromPlatform(int iMsgId, int iPararm1, int iPararm2, int iPararm3, int iPararm4,
                                            String strParam1, String strParam2, String strParam3, String strParam4) {
        Log.d(Constants.TAG, "GetValueByKeyFromPlatform: iMsgId："+iMsgId+" iParam1:"+iPararm1+" iParam2:"+iPararm2+" iParam3:"+iPararm3
                +" iParam4:"+iPararm4+" strParam1:"+strParam1+" strParam2:"+strParam2+" strParam3:"+strParam3+" strParam4:"+strParam4);
        String strRet = "";
        // Same split as in SendUnityMessageToPlatform, e.g. 402 asks platform 4 for key 2.
        int platformType = iMsgId / 100;
        int checkMsgId = iMsgId % 100;
        PlatformBase platformbase = platformMap.get(platformType);
        if (platformbase != null) {
            strRet = platformbase.GetValueByKey(checkMsgId, iPararm1, iPararm2, iPararm3, iPararm4, strParam1, strParam2, strParam3, strParam4);
            // A null from the platform becomes an empty string, and unknown types also yield an
            // empty string, so the caller always gets a string.
            if (strRet == null) strRet = "";
        }
        else {
            Log.i(Constants.TAG, "GetValueByKeyFromPlatform platformType out of range, platformType:"+platformType);
        }
        return strRet;
    }
}
