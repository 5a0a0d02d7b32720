/*
 * Base for each platform integration that MessageMaster creates, configures and routes messages
 * to. Right after construction MessageMaster sets the channel, app ID, server type, URLs, message
 * type and Unity sender, and later supplies the Application and Activity. Subclasses handle Unity
 * messages in ReceiveMessageFromUnity and may answer queries through GetValueByKey. Outgoing
 * messages go through SendMessageToUnity, which prefixes the local ID with the platform's message
 * type; lifecycle hooks are offered by overriding the two Register methods, which return null
 * here.
 */
package com.torvatec.craftleague.base;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public abstract class PlatformBase {

    /**
     * These defaults hold only until MessageMaster's setters run, which happens right after the
     * instance is created.
     */
    protected int m_Channel = ChannelMessage.CHANNEL_GOOGLEPLAY;
    protected String m_AppId = "";
    protected String m_ServerType = "";
    protected String m_CheckVersionUrl = "";
    protected String m_AndroidAppUrl = "";

    protected IPlatform2Unity m_IPlatform2Unity;

    public void SetChannel(int channel) { this.m_Channel = channel; }
    public void SetAppId(String appid) { this.m_AppId = appid; }
    public void SetServerType(String serverType) { this.m_ServerType = serverType; }

    public void SetCheckVersionUrl(String phpurl) {
        this.m_CheckVersionUrl = phpurl;
    }

    public void SetAndroidAppUrl(String appurl) {
        this.m_AndroidAppUrl = appurl;
    }
    /**
     * 获得参数处理接口
     * @param iMsgId 消息ID
     * @param iPararm1 整型参数1
     * @param iPararm2 整型参数2
     * @param iPararm3 整型参数3
     * @param iPararm4 整型参数4
     * @param strParam1 字符串参数1
     * @param strParam2 字符串参数2
     * @param strParam3 字符串参数3
     * @param strParam4 字符串参数4
     * @param strParam5 字符串参数5
     */
    public abstract void ReceiveMessageFromUnity(int iMsgId, int iPararm1, int iPararm2, int iPararm3, int iPararm4, String strParam1, String strParam2, String strParam3, String strParam4, String strParam5);

    /**
     * Null until InitActivity runs; the Application is set earlier, from KLTApplication.onCreate,
     * so application hooks cannot use this field.
     */
    protected Activity m_Activity;
    protected Application m_Application;

    public void InitActivity(Activity activity) {
        m_Activity = activity;
    }

    public void InitApplication(Application application) {
        m_Application = application;
    }

    /**
     * MessageMaster calls this twice per platform and registers the object from the second call;
     * null means the platform has no activity hooks.
     */
    public IActivityLifeCallback RegisterActivityLife() {
        return null;
    }

    public IApplicationLifeCallback RegisterApplicationLife() {
        return null;
    }

    //指定m_IPlatform2Unity
    public void InitCallBack(IPlatform2Unity iPlatform2Unity) {
        m_IPlatform2Unity = iPlatform2Unity;
    }

    /**
     * Zero means unset; GetMessageId refuses to build IDs until MessageMaster stores the
     * platform's map key here.
     */
    protected int m_PlatformMessageType = 0;

    public void SetPlatformType(int iMessageType) {
        m_PlatformMessageType = iMessageType;
    }

    protected void LogError(String str) {
        Log.e(Constants.TAG, str);
    }

    protected void LogInfo(String str) {
        Log.i(Constants.TAG, str);
    }

    protected void LogDebug(String str) {
        Log.d(Constants.TAG, str);
    }

    protected void LogWarning(String str) {
        Log.w(Constants.TAG, str);
    }


    /**
     * 通过平台传递过来的消息ID值计算算返回给unity的MessageID
     *
     * @param iMsgId     消息ID,取值范围1-99
     *
     * @return m_PlatformMessageType*100+iMsgId, 出错时返回-1
     */
    private int GetMessageId(int iMsgId) {
        int iRetId = -1;
        if (0 == m_PlatformMessageType) {
            LogError("没有初始化messagetype！");
            return iRetId;
        }
        // Keeping the local ID within 1-99 keeps it inside its type's block of a hundred, so
        // MessageMaster can split a full ID back with /100 and %100.
        if (iMsgId < 1 || iMsgId > 99) {
            LogError("msgid取值范围不对！ msgid：" + iMsgId);
            return iRetId;
        }
        // For example, type 4 and message 7 give 407.
        iRetId = m_PlatformMessageType*100+iMsgId;
        return iRetId;
    }

    /**
     * 把消息传递给unity
     *
     * @param iMsgId    消息Id
     * @param iPararm1  参数1
     * @param iPararm2  参数2
     * @param iPararm3  参数3
     * @param strParam1 字符串参数1
     * @param strParam2 字符串参数2
     * @param strParam3 字符串参数3
     */
    protected final void SendMessageToUnity(int iMsgId, int iPararm1, int iPararm2, int iPararm3, String strParam1, String strParam2, String strParam3) {
        final int messageId = GetMessageId(iMsgId);

        // An invalid ID and a missing sender both drop the message after logging; the caller gets
        // no error back.
        if (messageId == -1) {
            LogError("Message id error，return -1, msgtype:" + m_PlatformMessageType);
            return;
        }

        // 检查m_IPlatform2Unity
        if (m_IPlatform2Unity == null) {
            LogError("m_IPlatform2Unity is null, msgtype:" + m_PlatformMessageType);
            return;
        }

        m_IPlatform2Unity.DoAction(messageId, iPararm1, iPararm2, iPararm3, strParam1, strParam2, strParam3);
    }

    public String GetValueByKey(int iMsgId, int iPararm1, int iPararm2, int iPararm3, int iPararm4, String strParam1, String strParam2, String strParam3, String strParam4) {
        // Default answer for queries; MessageMaster also turns a null returned by an override into
        // an empty string.
        return "";
    }

}
