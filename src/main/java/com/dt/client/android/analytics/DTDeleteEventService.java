/*
 * Runs DTDBHelper.deleteEventListByLimit on a background HandlerThread, 500 ms after each request.
 * executeDeleteEvent packs a count into Message.what. startPushEvent creates the thread and
 * Handler on first use and queues the message. DeleteEventHandler passes offset 0 and that count
 * to the helper, then calls DTNetHelper.loadingEnd. stopEventService quits the thread and drops
 * queued messages, so the next request builds a fresh thread.
 */
package com.dt.client.android.analytics;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

class DTDeleteEventService {

    private Handler mDeleteEventEventHandler;

    //构建删除事件子线程
    private HandlerThread mDeleteEventEventHandlerThread;

    public synchronized void startPushEvent(Message message) {
        if (mDeleteEventEventHandlerThread == null) {
            mDeleteEventEventHandlerThread = new HandlerThread("delete event thread");
            mDeleteEventEventHandlerThread.start();
            //绑定删除事件子线程
            mDeleteEventEventHandler = new Handler(mDeleteEventEventHandlerThread.getLooper(), new DeleteEventHandler());
        }
        //延时500ms执行删除
        mDeleteEventEventHandler.sendMessageDelayed(message, 500L);

    }

    public void executeDeleteEvent(int count) {
        Message message = null;
        // The Handler exists only after the first startPushEvent and until stopEventService, so
        // outside that window a plain Message is made instead of a pooled one.
        if (mDeleteEventEventHandler != null) {
            message = mDeleteEventEventHandler.obtainMessage();
        } else {
            message = new Message();
        }
        // The count rides in what and reaches deleteEventListByLimit as its second argument.
        message.what = count;
        startPushEvent(message);
    }

    @SuppressLint("NewApi")
    public synchronized void stopEventService() {
        DTLogger.logWrite(DTConstant.TAG, " stopEventService is stop");
        if (mDeleteEventEventHandlerThread != null && mDeleteEventEventHandler != null) {
            // quitSafely lets messages already due finish, and removeCallbacksAndMessages(null)
            // then clears anything still queued, including delayed deletes.
            mDeleteEventEventHandlerThread.quitSafely();//兼容问题
            mDeleteEventEventHandler.removeCallbacksAndMessages(null);
            mDeleteEventEventHandlerThread = null;
            mDeleteEventEventHandler = null;
        }
    }

    class DeleteEventHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            DTLogger.logWrite(DTConstant.TAG, "ThreadName DeleteEventHandler current thread " + Thread.currentThread().getName() + " message.what = " + msg.what);
            DTDBHelper.deleteEventListByLimit(0, msg.what);

            DTNetHelper.loadingEnd();
            return false;
        }
    }

    //采用单例模式
    private DTDeleteEventService() {
    }

    private static DTDeleteEventService deleteEventService;

    public static DTDeleteEventService getSingleInstance() {
        if (deleteEventService == null) {
            synchronized (DTDeleteEventService.class) {
                if (deleteEventService == null) {
                    deleteEventService = new DTDeleteEventService();
                }
            }
        }
        return deleteEventService;
    }


}
