/*
 * Builds the records stored for each tracked event and counts them to trigger batch pushes.
 * generateDataBean fills in the event payload and a persisted running index. generateDTEventBean
 * wraps that payload with app, device and user fields and keeps it as JSON text. pushEventByNum
 * increments eventNum and requests a batch push once it reaches PUSH_ACCUMULATION_NUMBER;
 * DTPushTask resets the count after a successful push.
 */
package com.dt.client.android.analytics;

import android.content.Context;
import android.os.Build;

import com.dt.client.android.analytics.bean.DTEventBean;
import com.dt.client.android.analytics.bean.DataBean;
import com.google.gson.GsonBuilder;
import com.dt.client.android.analytics.utils.DTDeviceUtils;
import com.dt.client.android.analytics.utils.DTMD5Utils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class EventDecorator {
    private static final String TAG = "DTEvent-->";
    /**
     * Number of events recorded since the last successful push.
     */
    private static volatile AtomicInteger eventNum = new AtomicInteger(0);//打点累计数量
    private static final AtomicInteger hitsCount = new AtomicInteger(0);


    public static DataBean generateDataBean(String eventCategory, String eventAction, String eventLabel, long eventValue, Map extra) {
        DataBean bean = new DataBean();
        // Null or empty strings and a zero value are left unset on the DataBean.
        if (eventCategory != null && !eventCategory.isEmpty())
            bean.setCategory(eventCategory);
        if (eventAction != null && !eventAction.isEmpty())
            bean.setEvent(eventAction);
        if (eventLabel != null && !eventLabel.isEmpty())
            bean.setLabel(eventLabel);
        if (eventValue != 0)
            bean.setValue(eventValue);
        if (extra != null && extra.size() > 0) {
            bean.setProperties(extra);
            DTLogger.logWrite(TAG, "setProperties  " + extra.toString());
        }
        // Read, increment and save happen under the class lock so two events never get the same
        // index; a stored 41 gives this event 42 and saves 42.
        synchronized (EventDecorator.class) {
            long index = DTDeviceUtils.getIndex(DTEventManager.getInstance().getContext());
            index++;
            bean.setIndex(index);
            DTDeviceUtils.saveIndex(index, DTEventManager.getInstance().getContext());
        }
        bean.setTime(System.currentTimeMillis());
        return bean;
    }


    public static DTEventBean generateDTEventBean(DataBean dataBean) {
        DTEventBean dtEventBean = new DTEventBean();
        Context context = DTEventManager.getInstance().getContext();
        dtEventBean.setAppName(DTConstant.APP_NAME);
        dtEventBean.setUserid(DTConstant.USER_ID);
        dtEventBean.setCountry(DTConstant.COUNTRY_CODE_ID);
        dtEventBean.setBid(DTDeviceUtils.getAppPackageName(context));
        dtEventBean.setIdfa(DTConstant.IDFA);
        dtEventBean.setIsp(DTConstant.ISP);
        dtEventBean.setOsVersion(Build.VERSION.RELEASE);
        dtEventBean.setOsType(2);
        dtEventBean.setAppVersion(DTDeviceUtils.getAppVersionName(context) + "-" + DTDeviceUtils.getAppVersionCode(context));
        dtEventBean.setDeviceid(DTConstant.DEVICE_ID);
        // The MD5 of user id + device id + init time, so the session id stays the same until one
        // of those three changes.
        dtEventBean.setSessionid(DTMD5Utils.MD5(DTConstant.USER_ID + DTConstant.DEVICE_ID + DTConstant.INIT_TIME));
        dtEventBean.setTimestamp(String.valueOf(dataBean.getTime()));
        // Stored as JSON text; DTNetHelper parses it back into a DataBean before upload.
        dtEventBean.setData(new GsonBuilder().disableHtmlEscaping().create().toJson(dataBean));
        DTLogger.logPartly(TAG, "create event " + dtEventBean.toString());
        return dtEventBean;
    }



    /**
     * 此方法保证同步
     */
    static synchronized void pushEventByNum() {
        addEventNum();
        // The counter is not reset here: once it reaches the threshold, every further event
        // requests another push until a successful push clears it.
        if (getEventNum() >= DTConstant.PUSH_ACCUMULATION_NUMBER) {
            DTLogger.logWrite(TAG, "report when cache number more than " + DTConstant.PUSH_ACCUMULATION_NUMBER);
            DTPushEventService.getSingleInstance().executePushEvent();
        }
    }

    public static int getEventNum() {
        return eventNum.get();
    }

    public static void addEventNum() {
        eventNum.incrementAndGet();
    }

    public static void clearEventNum(){
        eventNum.set(0);
    }
}
