/*
 * Holds one analytics event record: the event payload string, user, session, app, device, OS and
 * country details, a sign value, and eight spare string slots, mapped to the dt_event_list table
 * through the Table annotation. Callers fill it through setters and read it back through getters.
 * There are no setters named after backup1 or backup2: setIsp and setTimestamp write those two
 * slots, and getBackup1 and getBackup2 read them. Serializable lets instances pass through
 * standard Java serialization.
 */
package com.dt.client.android.analytics.bean;

import com.dt.client.android.analytics.db.annotations.Table;
import com.dt.client.android.analytics.db.annotations.Transient;

import java.io.Serializable;

@Table(name = "dt_event_list")
public class DTEventBean implements Serializable {
    @Transient
    private static final long serialVersionUID = 9009411034336334765L;
    /**
     * No method in this class assigns id, so a newly built instance returns 0 from getId.
     */
    private long id;
    private long userid;     // 用户id
    private String data;     // 事件对象
    private String sessionid;     // 会话id
    private String appVersion;     // 应用程序版本号
    private String country;     // 设备国家
    private String sign;     // 签名
    private String bid;
    private String osVersion;   //应用安装系统版本
    /**
     * Primitive int, so an instance whose setOsType was never called reports 0 rather than null.
     */
    private int osType;  // 操作系统类型
    private String idfa;     //idfa
    private String appName;
    private String deviceid;
    // backup1 holds the ISP, backup2 the timestamp
    private String backup1;
    /**
     * Written only by setTimestamp, which takes the timestamp as a String rather than a number.
     */
    private String backup2;
    /**
     * backup3 to backup8 have plain setters and getters, carry no fixed meaning in this class and
     * are not printed by toString.
     */
    private String backup3;
    private String backup4;
    private String backup5;
    private String backup6;
    private String backup7;
    private String backup8;

    @Override
    public String toString() {
        // Builds a single line of " name = value" pairs in a fixed order, with null fields printed
        // as the text null. backup1 and backup2 appear under the labels isp and timestamp, and id,
        // appName and backup3 to backup8 do not appear.
        return (new StringBuffer())
                .append(" userid = ").append(this.userid)
                .append(" data = ").append(this.data)
                .append(" sessionid = ").append(this.sessionid)
                .append(" appVersion = ").append(this.appVersion)
                .append(" country = ").append(this.country)
                .append(" sign = ").append(this.sign)
                .append(" bid = ").append(this.bid)
                .append(" osVersion = ").append(this.osVersion)
                .append(" osType = ").append(this.osType)
                .append(" idfa = ").append(this.idfa)
                .append(" isp = ").append(this.backup1)
                .append(" timestamp = ").append(this.backup2)
                .append(" deviceid = ").append(this.deviceid)
                .append(" sessionid = ").append(this.sessionid)
                .toString();
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public void setAppName(String app) {
        this.appName = app;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Stores the ISP in backup1; read it back with getBackup1, because there is no getIsp.
     */
    public void setIsp(String isp) {
        this.backup1 = isp;
    }

    /**
     * Stores the timestamp string in backup2; read it back with getBackup2.
     */
    public void setTimestamp(String timestamp) {
        this.backup2 = timestamp;
    }

    public void setBackup3(String backup3) {
        this.backup3 = backup3;
    }

    public void setBackup4(String backup4) {
        this.backup4 = backup4;
    }

    public void setBackup5(String backup5) {
        this.backup5 = backup5;
    }

    public void setBackup6(String backup6) {
        this.backup6 = backup6;
    }

    public void setBackup7(String backup7) {
        this.backup7 = backup7;
    }

    public void setBackup8(String backup8) {
        this.backup8 = backup8;
    }

    public long getId() {
        return id;
    }

    public long getUserid() {
        return userid;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCountry() {
        return country;
    }

    public String getSign() {
        return sign;
    }

    public String getBid() {
        return bid;
    }

    public String getIdfa() {
        return idfa;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public int getOsType() {
        return osType;
    }

    public String getAppName() {
        return appName;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getData() {
        return data;
    }

    /**
     * Returns the value last passed to setIsp, or null if setIsp was never called.
     */
    public String getBackup1() {
        return backup1;
    }


    /**
     * Returns the value last passed to setTimestamp, or null if it was never set.
     */
    public String getBackup2() {
        return backup2;
    }


    public String getBackup3() {
        return backup3;
    }
    public String getBackup4() {
        return backup4;
    }
    public String getBackup5() {
        return backup5;
    }
    public String getBackup6() {
        return backup6;
    }
    public String getBackup7() {
        return backup7;
    }
    public String getBackup8() {
        return backup8;
    }
}
