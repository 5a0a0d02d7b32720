/*
 * Singleton that starts and stops the SDK and tracks whether the app is in the foreground. Builder
 * setters write straight into DTConstant; start calls init, which stores the Application, sets
 * debug mode and INIT_TIME and starts the regular push timer, then registers activity lifecycle
 * callbacks. Those callbacks count started activities: when the count falls to 0 the app counts as
 * backgrounded and events are pushed. When an activity starts again, the manager retries a failed
 * push, pushes if the interval has passed, or restarts the timer, using the fail count and last
 * push time set through the public setters.
 */
package com.dt.client.android.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dt.client.android.analytics.exception.EventException;

public class DTEventManager {
    /**
     * Set by init and cleared by destoryEventService and cancelEventPush; while true, a second
     * init only logs and returns.
     */
    public volatile boolean hasInit = false;
    private boolean isRunInBackground = false;//是否是后台运行
    /**
     * Starts at object creation, so until setLastTimePushEvent is called the interval in
     * checkNeedPushEvent is measured from then.
     */
    private long lastTimePushEvent = System.currentTimeMillis();
    private int appCount = 0;//当前app内部不同activity对应数量，切换activity会造成-1 +1操作
    private Application app;

    /**
     * volatile lets the double-checked locking in getInstance hand out a fully built instance.
     */
    private static volatile DTEventManager sInstance;

    public static DTEventManager getInstance() {
        if (sInstance == null) {
            synchronized (DTEventManager.class) {
                if (sInstance == null) {
                    sInstance = new DTEventManager();
                }
            }
        }

        return sInstance;
    }

    public Context getContext() {
        if (app != null) {
            return app;
        } else {
            throw new EventException("请先在application中实例化DTEventManager");
        }
    }

    /**
     * The null check comes before the hasInit test, so a null application throws even after a
     * successful init. The flag is set before the rest runs, so a repeat call leaves DTConstant
     * and the timer untouched.
     */
    public void init(Application application, boolean debug) {
        if (application == null) {
            DTLogger.logWrite(DTConstant.TAG, " DTEventManager application==null!");
            throw new EventException("DTEventManager init application is null");
        }
        if (hasInit) {
            DTLogger.logWrite(DTConstant.TAG, " DTEventManager has been init!!!!!!");
            return;
        } else {
            hasInit = true;
        }
        // Resets the switch that destoryEventService sets, so an init after destroy puts it back
        // to false.
        DTConstant.SWITCH_OFF = false;
        DTConstant.DEVELOP_MODE = debug;
        DTConstant.INIT_TIME = System.currentTimeMillis();
        this.app = application;
        DTLogger.logWrite(DTConstant.TAG, " DTEventManager run  on thread-->" + Thread.currentThread().getName());
        DTLogger.logWrite(DTConstant.TAG, "----DTEvent sdk init  success!----");
        DTPushEventService.getSingleInstance().startRegularPushEvent();
    }


    public static void pushEvent() {
        DTPushEventService.getSingleInstance().executePushEvent();
    }


    public boolean isInBackground() {
        return isRunInBackground;
    }


    /**
     * Unlike cancelEventPush it also sets SWITCH_OFF; both clear hasInit and stop the push
     * service, so a later init runs fully again.
     */
    public void destoryEventService() {
        hasInit = false;
        DTConstant.SWITCH_OFF = true;
        DTPushEventService.getSingleInstance().stopEventService();
        DTLogger.logWrite(DTConstant.TAG, " ----DTEvent sdk is destoryEventService!---");
    }


    public void cancelEventPush() {
        hasInit = false;
        //有上传流程此接口仅是停止定时上传，下次调用Builder.start会重新定时上传
        DTPushEventService.getSingleInstance().stopEventService();
        DTLogger.logWrite(DTConstant.TAG, " ----DTEvent sdk is cancelEventPush---");
    }


    private Application.ActivityLifecycleCallbacks backgroundCallBack;

    /**
     * Does nothing if init never stored an app. start calls it after init; a repeated start
     * replaces the earlier callback set, so each activity is counted once.
     */
    private void initBackgroundCallBack() {
        if (app == null) {
            return;
        }
        DTLogger.logWrite(DTConstant.TAG, " initBackgroundCallBack");
        if (backgroundCallBack != null) {
            app.unregisterActivityLifecycleCallbacks(backgroundCallBack);
        }
        app.registerActivityLifecycleCallbacks(backgroundCallBack = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Switching from activity A to B runs B's onActivityStarted (count 2) before A's
                // onActivityStopped (count 1), so the count does not reach 0 during a switch.
                appCount++;//+1
                DTLogger.logWrite(DTConstant.TAG, " registerActivityLifecycleCallbacks onActivityStarted appCount" + appCount);
                // isRunInBackground starts false, so only a return from background, not the first
                // start, runs back2App.
                if (isRunInBackground) {
                    back2App();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                DTLogger.logWrite(DTConstant.TAG, " registerActivityLifecycleCallbacks onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {


            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;//-1
                DTLogger.logWrite(DTConstant.TAG, " registerActivityLifecycleCallbacks onActivityStopped appCount " + appCount);
                // 0 means no started activity remains, which is taken as the app leaving the
                // foreground.
                if (appCount == 0) {
                    leaveApp();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {


            }

            @Override
            public void onActivityDestroyed(Activity activity) {


            }
        });
    }


    //从后台到前台
    private void back2App() {
        isRunInBackground = false;
        DTLogger.logWrite(DTConstant.TAG, " isRunInBackground from background to foreground");
        checkNeedPushEvent();
    }


    //从前台到后台
    private void leaveApp() {
        isRunInBackground = true;
        DTLogger.logWrite(DTConstant.TAG, " isRunInBackground enter background ");
        DTPushEventService.getSingleInstance().executePushEvent();
    }


    public long getLastTimePushEvent() {
        return lastTimePushEvent;
    }


    public void setLastTimePushEvent(long lastTimePushEvent) {
        this.lastTimePushEvent = lastTimePushEvent;
    }

    private int pushEventFailTimes = 0;//上报失败次数，少于3次时回到前台自动重传

    //检查是否需要再次上报
    private void checkNeedPushEvent() {
        // Order matters: 1 or 2 failures trigger a retry before the time check; at 3 or more
        // retries stop and only the interval can push. With the default 10 minutes and no
        // failures, a last push 11 minutes ago gives 660000 > 600000 and pushes, while 5 minutes
        // ago restarts the timer instead.
        if (pushEventFailTimes > 0 && pushEventFailTimes < 3) {//失败重传
            DTLogger.logWrite(DTConstant.TAG, "report again cause last failed");
            DTPushEventService.getSingleInstance().executePushEvent();
        } else if (System.currentTimeMillis() - lastTimePushEvent > DTConstant.PUSH_TIME_MINTERS * 60 * 1000) {//时间上传
            DTLogger.logWrite(DTConstant.TAG, "report regularly");
            DTPushEventService.getSingleInstance().executePushEvent();
        } else {//两种情况都不满足则重新启动定时器
            DTPushEventService.getSingleInstance().startRegularPushEvent();
        }
    }


    /**
     * Grows by one per call with no cap; checkNeedPushEvent stops retrying once it reaches 3.
     */
    public void addPushEventFailTimes() {
        pushEventFailTimes++;
    }


    public void clearPushEventFailTimes() {
        pushEventFailTimes = 0;
    }


    /**
     * Most setters write DTConstant at once, so they take effect even if start is never called;
     * only the debug flag is held here until init applies it.
     */
    public static class Builder {
        private boolean DEVELOP_MODE = DTConstant.DEVELOP_MODE;
        private Application application;

        public Builder(Application application) {
            this.application = application;
        }


        public Builder setDebug(boolean debug) {
            DEVELOP_MODE = debug;
            return this;
        }

        public Builder setPushLimitNum(int num) {
            DTConstant.PUSH_CUT_NUMBER = num;
            return this;
        }


        public Builder setPushAccumulationNum(int num) {
            DTConstant.PUSH_ACCUMULATION_NUMBER = num;
            return this;
        }


        public Builder setPushUrl(String url) {
            DTConstant.COLLECT_URL = url;
            return this;
        }

        public Builder setUserId(long userId) {
            DTConstant.USER_ID = userId;
            return this;
        }

        public Builder setCountryCode(String code) {
            DTConstant.COUNTRY_CODE_ID = code;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            DTConstant.DEVICE_ID = deviceId;
            return this;
        }

        public Builder setIdfa(String idfa) {
            DTConstant.IDFA = idfa;
            return this;
        }

        public Builder setPushTime(int minutes) {
            DTConstant.PUSH_TIME_MINTERS = minutes;
            return this;
        }


        public Builder setAppName(String appName) {
            DTConstant.APP_NAME = appName;
            return this;
        }

        public Builder setIsp(String isp) {
            DTConstant.ISP = isp;
            return this;
        }

        public Builder setDbName(String dbName) {
            DTConstant.FIX_DB_NAME = dbName;
            return this;
        }

        /**
         * A null application only logs and returns, unlike init, which throws. Because init
         * returns early when already initialised, a repeated start still re-registers the
         * lifecycle callbacks.
         */
        public void start() {
            DTLogger.logWrite(DTConstant.TAG, " DTEventManager.Builder#start() ");
            if (application == null) {
                DTLogger.logWrite(DTConstant.TAG, " DTEventManager.Builder#start() application is null");
                return;
            }

            DTEventManager.getInstance().init(application, DEVELOP_MODE);
            DTEventManager.getInstance().initBackgroundCallBack();
        }

    }


}
