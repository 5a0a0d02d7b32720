/*
 * Runs push work on one background HandlerThread, created lazily by the first posted message.
 * Callers post three kinds of message: 1 carries one DTEventBean to send at once, 2 asks for a
 * batch push from the database, and REGULAR_PUSH is the same batch push delayed by
 * PUSH_TIME_MINTERS minutes. PushEventHandler passes each one to DTPushTask. DTNetHelper cancels
 * the regular message when a batch starts and schedules it again through startRegularPushEvent.
 * Every public entry point and the handler return early while DTConstant.SWITCH_OFF is set.
 */
package com.dt.client.android.analytics;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dt.client.android.analytics.bean.DTEventBean;

/**
 * 专门处理push事件的线程
 */
class DTPushEventService {
    //定时上传的消息类型
    private static final int REGULAR_PUSH = 3;
    /**
     * Created together with mPushEventHandler in startPushEvent and cleared together in
     * stopEventService; null means the service is stopped.
     */
    private HandlerThread mPushEventHandlerThread;
    private Handler mPushEventHandler;
    private static DTPushEventService pushService;

    public void startPushEvent(Message message) {
        // Non-regular messages are delayed by 500 ms.
        startPushEvent(message, 500);
    }

    /**
     * Synchronized so two callers cannot each create a thread; after stopEventService the next
     * call starts a fresh one.
     */
    public synchronized void startPushEvent(Message message, long delayMillis) {
        if (mPushEventHandlerThread == null) {
            //创建线程
            mPushEventHandlerThread = new HandlerThread("push event thread");
            //开启
            mPushEventHandlerThread.start();
            //初始化handler
            mPushEventHandler = new Handler(mPushEventHandlerThread.getLooper(), new PushEventHandler());
        }
        mPushEventHandler.sendMessageDelayed(message, delayMillis);
    }


    /**
     * 存完库开始上传
     */
    public void executePushEvent() {
        if (DTConstant.SWITCH_OFF) {
            DTLogger.logWrite("DTEvent-->", " executePushEvent  is SWITCH_OFF,please check SWITCH_OFF is true or false!");
            return;
        }

        Message message;
        // Before the first start the handler is null, so a plain Message is built;
        // sendMessageDelayed sets its target.
        if (null != mPushEventHandler) {
            message = mPushEventHandler.obtainMessage();
        } else {
            message = new Message();
        }
        message.what = 2;
        startPushEvent(message);
    }


    /**
     * 定时上传
     */
    public void startRegularPushEvent() {
        if (DTConstant.SWITCH_OFF) {
            DTLogger.logWrite("DTEvent-->", " executePushEvent  is SWITCH_OFF,please check SWITCH_OFF is true or false!");
            return;
        }

        // No timed push is scheduled while the app is in the background.
        if (DTEventManager.getInstance().isInBackground()) {
            return;
        }
        Message message;
        if (null != mPushEventHandler) {
            message = mPushEventHandler.obtainMessage();
        } else {
            message = new Message();
        }
        message.what = REGULAR_PUSH;
        // Converts minutes to milliseconds; for example 5 minutes gives 300 000 ms.
        startPushEvent(message, DTConstant.PUSH_TIME_MINTERS * 60 * 1000);
    }


    public synchronized void cancelRegularPushEvent() {
        if (DTConstant.SWITCH_OFF) {
            DTLogger.logWrite("DTEvent-->", " executePushEvent  is SWITCH_OFF,please check SWITCH_OFF is true or false!");
            return;
        }

        if (null != mPushEventHandlerThread && null != mPushEventHandler) {
            // Only pending REGULAR_PUSH messages are removed; queued type 1 and 2 messages still
            // run.
            mPushEventHandler.removeMessages(REGULAR_PUSH);
        }
    }

    /**
     * 直接上传事件
     */
    public void executePushEvent(DTEventBean dtEventBean) {
        if (DTConstant.SWITCH_OFF) {
            DTLogger.logWrite("DTEvent-->", " executePushEvent  is SWITCH_OFF,please check SWITCH_OFF is true or false!");
            return;
        }

        Message message;
        if (null != mPushEventHandler) {
            message = mPushEventHandler.obtainMessage();
        } else {
            message = new Message();
        }
        message.obj = dtEventBean;
        message.what = 1;
        startPushEvent(message);
    }


    @SuppressLint("NewApi")
    public synchronized void stopEventService() {
        DTLogger.logWrite("DTEvent-->", " DTPushService is stop");
        if (null != mPushEventHandlerThread && null != mPushEventHandler) {
            // quitSafely runs messages already due and drops later ones; removing callbacks then
            // clears whatever is still queued on the handler.
            mPushEventHandlerThread.quitSafely();
            mPushEventHandler.removeCallbacksAndMessages(null);
            mPushEventHandlerThread = null;
            mPushEventHandler = null;
        }
    }

    /**
     * Lazy singleton created under the class lock.
     */
    public static DTPushEventService getSingleInstance() {
        if (pushService == null) {
            synchronized (DTPushEventService.class) {
                if (pushService == null) {
                    pushService = new DTPushEventService();
                }
            }
        }
        return pushService;
    }

    private DTPushEventService() {

    }


    /**
     * Runs on the push thread; returning false lets Handler's own handleMessage run too, which
     * does nothing on a plain Handler.
     */
    class PushEventHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (DTConstant.SWITCH_OFF) {
                DTLogger.logWrite("DTEvent-->", " executePushEvent  is SWITCH_OFF,please check SWITCH_OFF is true or false!");
                return false;
            }

            if (msg.what == 1) {
                DTPushTask.pushEvent((DTEventBean) msg.obj);
            } else if (msg.what == 2) {
                DTPushTask.pushEvent();
            } else if (msg.what == REGULAR_PUSH) {
                DTPushTask.pushEvent();
            }
            return false;
        }
    }
}
