/*
 * Holds one event's device, app and session facts together with its own data as a nested DataBean.
 * Each field is set through its setter and the class has no getters, so nothing here reads the
 * values back.
 */
package com.dt.client.android.analytics.bean;

/**
 * One event as it is sent to the collect server.
 */
public class EventBean {
    private String sessionid;
    private String userid;
    private String country;
    private String deviceid;
    private String isp;
    private String idfa;
    private String appName;
    private int osType;
    private String bid;
    private String osVersion;
    private String appVersion;
    /**
     * Kept as text, unlike the long time inside DataBean.
     */
    private String timestamp;
    private DataBean data;

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
}
