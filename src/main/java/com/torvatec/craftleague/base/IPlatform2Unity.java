package com.torvatec.craftleague.base;

/**
 * Outgoing bridge from Java to Unity; iMsgId already carries the platform type.
 */
public interface IPlatform2Unity {

    /**
     * java->unity的使用接口
     * @param iMsgId 消息Id
     * @param iPararm1 参数1
     * @param iPararm2 参数2
     * @param iPararm3 参数3
     * @param strParam1 字符串参数1
     * @param strParam2 字符串参数2
     * @param strParam3 字符串参数3
     */
    void DoAction(int iMsgId, int iPararm1, int iPararm2, int iPararm3, String strParam1, String strParam2, String strParam3);

}
