/*
 * Public entry points for recording an event. event(...) wraps its arguments in an EventTask and
 * hands it to DTPoolExecutor, returning without waiting for it. eventSendNow instead builds a
 * DTEventBean through EventDecorator on the calling thread and passes it to
 * DTPushEventService.executePushEvent. Both catch every Throwable and only log its message, so a
 * failure never reaches the caller.
 */
package com.dt.client.android.analytics;

import com.dt.client.android.analytics.bean.DTEventBean;
import com.dt.client.android.analytics.thread.DTPoolExecutor;

import java.util.Map;

public final class DTEvent {


    public static void event(String category, String action, String label) {
        event(category, action, label, 0L);
    }

    public static void event(final String category, final String action, final String label, final long value) {
        event(category, action, label, value, null);
    }

    public static void event(final String category, final String action, final String label, final long value, final Map dimensions) {
        try {
            EventTask eventTask = new EventTask(category, action, label, value, dimensions);
            DTPoolExecutor.getInstance().execute(eventTask);
        } catch (Throwable throwable) {
            DTLogger.logWrite(DTConstant.TAG, "event error " + throwable.getMessage());
        }

    }


    /**
     * Synchronized on the class, so concurrent eventSendNow calls build and hand off one bean at a
     * time.
     */
    public static synchronized void eventSendNow(String category, String action, String label, long value, Map dimensions) {
        try {
            DTEventBean dtEventBean = EventDecorator.generateDTEventBean(EventDecorator.generateDataBean(category, action, label, value, dimensions));
            //实时推送上传数据
            DTPushEventService.getSingleInstance().executePushEvent(dtEventBean);

        } catch (Throwable throwable) {
            DTLogger.logWrite(DTConstant.TAG, "eventSendNow " + throwable.getMessage());
        }
    }


    public static void eventSendNow(String category, String action, String label) {
        eventSendNow(category, action, label, 0, null);
    }


}
