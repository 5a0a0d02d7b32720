/*
 * Does the upload work called from the push thread. The batch pushEvent reads up to
 * PUSH_CUT_NUMBER stored events, fills in missing device ids and sends them through DTNetHelper.
 * Its listener, on success, records the push time, asks DTDeleteEventService to delete the sent
 * count and resets EventDecorator's counter. The single-event pushEvent hands one event to
 * DTNetHelper with a listener that does nothing, since DTNetHelper stores that event itself on
 * failure.
 */
package com.dt.client.android.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.dt.client.android.analytics.bean.DTEventBean;
import com.dt.client.android.analytics.utils.DTDeviceUtils;

import java.util.List;

class DTPushTask {


    protected static void pushEvent() {
        // Locks the class, the same lock as the synchronized static pushEvent(DTEventBean), so the
        // two pushes never run at once.
        synchronized (DTPushTask.class) {
            DTLogger.logWrite("DTEvent-->", "pushEvent run " + " on thread-->" + Thread.currentThread().getName());

            List<DTEventBean> list = null;
            Context context = null;
            context = DTEventManager.getInstance().getContext();
            if (context == null) {
                DTLogger.logWrite("DTEvent-->", " DTEventManager.getContext() is null!");
                return;
            }
            //判断是否有网络
            if (!DTDeviceUtils.isNetworkConnected(context)) {
                // Without a network the stored rows stay where they are; a later push retries
                // them.
                DTLogger.logWrite("DTEvent-->", "connect error!");
                return;
            }
            //判断是否有推送线程在执行
            if (DTNetHelper.getIsLoading()) {
                DTLogger.logWrite("DTEvent-->", "isLoading is true, cancel request!");
                return;
            }
            // A read error is only printed; list stays null and is handled like an empty list.
            try {
                list = DTDBHelper.getEventListByLimit(0, DTConstant.PUSH_CUT_NUMBER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (list != null && list.size() != 0) {

                for (DTEventBean bean :
                        list) {
                    DTLogger.logWrite("DTEvent-->", "bean data : " + bean.getData());
                }

                // No event is sent until a device id is known; the rows stay stored.
                if (TextUtils.isEmpty(DTConstant.DEVICE_ID)) {
                    DTLogger.logWrite("DTEvent-->", "lDTConstant.DEVICE_ID is null,  cancel push");
                    return;
                }

                // Beans are filled in order until the first one that already has a device id; the
                // loop stops there and later beans are sent as read.
                for (DTEventBean bean :
                        list) {
                    if (!TextUtils.isEmpty(bean.getDeviceid())) {
                        break;
                    }
                    bean.setDeviceid(DTConstant.DEVICE_ID);
                }
                DTLogger.logWrite("DTEvent", "ThreadName " + Thread.currentThread().getName() + "pushEvent");
                DTNetHelper.create(DTEventManager.getInstance().getContext(), new OnNetResponseListener() {
                    @Override
                    public void onPushSuccess(final int size) {
                        try {
                            DTLogger.logWrite("DTEvent", "ThreadName " + Thread.currentThread().getName() + "onPushSuccess");
                            DTEventManager.getInstance().setLastTimePushEvent(System.currentTimeMillis());
                            // size is the count DTNetHelper reports as sent, passed on so that
                            // many stored rows are deleted.
                            DTDeleteEventService.getSingleInstance().executeDeleteEvent(size);
                            // 打点累计数量清零
                            EventDecorator.clearEventNum();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors and rejected batches do nothing here, so the rows stay in the
                    // database for the next push.
                    @Override
                    public void onPushError(int errorCode) {
                    }

                    @Override
                    public void onPushFailed() {
                    }
                }).sendEvent(list);

            } else {
                DTLogger.logWrite("DTEvent-->", "list.size() == 0  cancel push");
            }
        }
    }

    /**
     * Static synchronized, so it holds the same class lock as the batch push.
     */
    protected synchronized static void pushEvent(DTEventBean dtEventBean) {
        DTLogger.logWrite("DTEvent-->", "pushEvent run " + " on thread-->" + Thread.currentThread().getName());
        DTNetHelper.create(DTEventManager.getInstance().getContext(), new OnNetResponseListener() {
            @Override
            public void onPushSuccess(int size) {

            }

            @Override
            public void onPushError(int errorCode) {

            }

            @Override
            public void onPushFailed() {

            }

        }).sendEvent(dtEventBean);

    }
}
