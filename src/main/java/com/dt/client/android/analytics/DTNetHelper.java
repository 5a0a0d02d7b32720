/*
 * Uploads analytics events to the collect endpoint through one Volley request queue. Stored
 * DTEventBeans are turned into EventBeans, wrapped in a versioned message, serialized to JSON,
 * signed with SHA-256 and posted. The static isLoading flag marks an upload in flight, so the
 * other push paths skip a push or store the event instead of sending it. The batch path cancels
 * the regular timed push in DTPushEventService while it runs, and loadingEnd schedules it again on
 * failure. Results reach the caller through the static responseListener.
 */
package com.dt.client.android.analytics;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dt.client.android.analytics.bean.DTEventBean;
import com.dt.client.android.analytics.bean.DataBean;
import com.dt.client.android.analytics.bean.EventBean;
import com.dt.client.android.analytics.bean.MsgBean;
import com.dt.client.android.analytics.bean.PostToServerBean;
import com.dt.client.android.analytics.utils.DTDeviceUtils;
import com.dt.client.android.analytics.utils.DTMD5Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class DTNetHelper {
    /**
     * Volatile because create reads it outside the lock for double-checked creation.
     */
    private static volatile DTNetHelper mDTNetHelper = null;
    /**
     * Static and shared by all callers; set at the start of a send and cleared by loadingEnd or
     * the single-event callbacks; DTPushTask reads it through getIsLoading to avoid overlapping
     * pushes.
     */
    private static volatile boolean isLoading;
    /**
     * The Volley callbacks read this field when the response arrives, not when the request was
     * queued.
     */
    private static OnNetResponseListener responseListener;
    /**
     * Built once from the context of the first create call and reused for every request.
     */
    private RequestQueue queue;


    /**
     * Double-checked creation: only the first call's context is used; each call's listener
     * replaces responseListener, so the answer to a push goes to the listener of that push.
     */
    public static DTNetHelper create(Context context, OnNetResponseListener responseListener) {
        if (mDTNetHelper == null) {
            synchronized (DTNetHelper.class) {
                if (mDTNetHelper == null)
                    mDTNetHelper = new DTNetHelper(context, responseListener);
            }
        }
        DTNetHelper.responseListener = responseListener;
        return mDTNetHelper;
    }

    private DTNetHelper(Context context, OnNetResponseListener responseListener) {
        DTNetHelper.responseListener = responseListener;
        queue = Volley.newRequestQueue(context);
    }


    public void sendEvent(List<DTEventBean> list) {
        sendEventToServer(list);
    }

    public void sendEvent(DTEventBean dtEventBean) {
        sendEventToServer(dtEventBean);
    }

    public void sendEventToServer(final List<DTEventBean> list) {
        // Set first, so a push started from another thread sees a send in progress even before the
        // request is queued.
        isLoading = true;
        // 取消定时任务
        DTPushEventService.getSingleInstance().cancelRegularPushEvent();
        final List<EventBean> eventBeans = parseEventBeanFromDTEventBeanList(list);
        // An empty input list still reports onPushError(0) and runs loadingEnd, which clears the
        // flag and restarts the timer.
        if (eventBeans.size() == 0) {
            responseListener.onPushError(0);
            loadingEnd();
            return;
        }
        final PostToServerBean postToServerBean = generatePostToServerBean(eventBeans);
        final String postToServerJson = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(postToServerBean);

        DTLogger.logPartly("DTEvent-->", "--postToServerJson--" + postToServerJson);
        try {
            // The Gson text is parsed again because JsonObjectRequest takes its body as an
            // org.json JSONObject.
            JSONObject postToServerJsonObject = new JSONObject(postToServerJson);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, DTConstant.COLLECT_URL,
                    postToServerJsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // optInt returns 0 when "Result" is missing or not a number, so only
                            // an explicit 1 counts as success.
                            if (response.optInt("Result") == 1) {
                                // The size passed here is the number of events sent; DTPushTask's
                                // listener uses it to delete that many stored rows.
                                responseListener.onPushSuccess(eventBeans.size());
                                DTLogger.logWrite("DTEvent-->", "--onPushSuccess--" + response.toString() + "eventBeans.size() = " + eventBeans.size());
                                DTEventManager.getInstance().clearPushEventFailTimes();
                            } else {
                                responseListener.onPushFailed();
                                DTLogger.logWrite("DTEvent-->", "--onPushError--" + response.toString());
                                // A rejected batch is counted as a failed push; loadingEnd then
                                // clears the flag and reschedules the timed push.
                                DTEventManager.getInstance().addPushEventFailTimes();
                                loadingEnd();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network errors and timeouts are counted the same way as a response
                            // the server rejects.
                            DTEventManager.getInstance().addPushEventFailTimes();
                            responseListener.onPushError(0);
                            DTLogger.logWrite("DTEvent-->", "--onPushError--" + error.toString());
                            loadingEnd();
                        }
                    });
            // 10 000 ms initial timeout, 1 retry, backoff multiplier 1.0: Volley adds timeout ×
            // multiplier per retry, so the retry waits 20 000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
            queue.add(request);
        } catch (Exception e) {
            // An exception here, for example from JSONObject parsing, is only logged.
            DTLogger.logWrite("DTEvent-->", "--sendEventToServer Exception --" + e.getMessage());
        }
    }

    public void sendEventToServer(final DTEventBean dtEventBean) {
        //判断是否有网络
        Context context = null;

        try {
            // getContext may throw before the manager is ready; that is treated the same as a null
            // context.
            context = DTEventManager.getInstance().getContext();
        } catch (Exception e) {
            context = null;
            DTLogger.logWrite("DTEvent-->", " getContext " + e.toString());
        }
        if (context == null) {
            DTLogger.logWrite("DTEvent-->", " DTEventManager.getContext() is null!");
            return;
        }
        // Offline, the event is stored so a later batch push can send it.
        if (!DTDeviceUtils.isNetworkConnected(context)) {
            DTLogger.logWrite("DTEvent-->", "connect error!");
            //存数据库
            DTDBHelper.addEventData(dtEventBean);
            return;
        }
        //判断当前是否正在推送
        if (getIsLoading()) {
            // Another push is running, so the event is stored for the next batch instead of
            // opening a second request.
            DTLogger.logWrite("DTEvent-->", "isLoading is true, cancel request!");
            //存数据库
            DTDBHelper.addEventData(dtEventBean);
            return;
        }
        isLoading = true;
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();

        // A single event goes into a one-element list so it gets the same envelope and signature
        // as a batch.
        final EventBean eventBean = parseEventBeanFromDTEventBean(dtEventBean);
        List<EventBean> eventBeans = new ArrayList<>();
        eventBeans.add(eventBean);

        final PostToServerBean postToServerBean = generatePostToServerBean(eventBeans);
        final String postToServerJson = gson.toJson(postToServerBean);
        DTLogger.logWrite("DTEvent-->", "--postToServerJson--" + postToServerJson);
        try {
            JSONObject postToServerJsonObject = new JSONObject(postToServerJson);
            // No retry policy is set here, so Volley's default policy applies.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, DTConstant.COLLECT_URL,
                    postToServerJsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // On success nothing is stored, because this event was never written
                            // to the database.
                            if (response.optInt("Result") == 1) {

                                DTLogger.logWrite("DTEvent-->", "--onPushSuccess--" + response.toString());
                                //上传成功
                            } else {

                                DTLogger.logWrite("DTEvent-->", "--onPushError--" + response.toString());
                                //存数据库
                                DTDBHelper.addEventData(dtEventBean);

                            }
                            // The flag is cleared directly and the timer is not restarted, because
                            // this path never cancels it.
                            isLoading = false;
                        }
                    },
                    new Response.ErrorListener() {
                        // On a network error the event is saved to the database for a later batch
                        // push.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //存数据库
                            DTDBHelper.addEventData(dtEventBean);
                            DTLogger.logWrite("DTEvent-->", "--onPushError--" + error.toString());
                            isLoading = false;
                        }
                    });
            queue.add(request);
        } catch (Exception e) {
            DTLogger.logWrite("DTEvent-->", "--sendEventToServer Exception --" + e.getMessage());
        }
    }

    static boolean getIsLoading() {
        return isLoading;
    }

    /**
     * Ends a batch send: clears the flag and schedules the next regular push.
     */
    static void loadingEnd() {
        isLoading = false;
        DTPushEventService.getSingleInstance().startRegularPushEvent();
    }

    /**
     * Builds one EventBean per input bean, keeping the input order.
     */
    private List<EventBean> parseEventBeanFromDTEventBeanList(final List<DTEventBean> list) {
        List<EventBean> eventBeanArrayList = new ArrayList<>();
        for (DTEventBean bean :
                list) {
            eventBeanArrayList.add(parseEventBeanFromDTEventBean(bean));
        }
        return eventBeanArrayList;
    }

    private EventBean parseEventBeanFromDTEventBean(DTEventBean bean) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        EventBean eventBean = new EventBean();
        // Field-by-field copy: the ISP comes from getBackup1 and the timestamp from getBackup2.
        eventBean.setSessionid(bean.getSessionid());
        eventBean.setUserid(String.valueOf(bean.getUserid()));
        eventBean.setCountry(bean.getCountry());
        eventBean.setDeviceid(bean.getDeviceid());
        eventBean.setIsp(bean.getBackup1());
        eventBean.setIdfa(bean.getIdfa());
        eventBean.setAppName(bean.getAppName());
        eventBean.setOsType(bean.getOsType());
        eventBean.setBid(bean.getBid());
        eventBean.setOsVersion(bean.getOsVersion());
        eventBean.setAppVersion(bean.getAppVersion());
        eventBean.setTimestamp(bean.getBackup2());
        // The stored payload is JSON text; parsing it back into a DataBean makes it a nested
        // object in the upload, not a quoted string.
        eventBean.setData(gson.fromJson(bean.getData(), DataBean.class));
        return eventBean;
    }


    /**
     * msg is the JSON of version "1" plus the events, carried as a string field beside the topic
     * "ANALYSE" and its signature.
     */
    private PostToServerBean generatePostToServerBean(List<EventBean> eventBeans) {
        PostToServerBean postToServerBean = new PostToServerBean();
        final MsgBean msgBean = new MsgBean();
        msgBean.setVersion("1");
        msgBean.setEvents(eventBeans);
        String msg = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(msgBean);
        postToServerBean.setTopic("ANALYSE");
        postToServerBean.setMsg(msg);
        postToServerBean.setSign(getSignFromMsg(msg));
        return postToServerBean;
    }

    /**
     * Messages longer than 128 characters are signed over their first 64 and last 64 characters
     * only; for a 500-character msg, characters 0–63 and 436–499 are joined and hashed. Shorter
     * messages are hashed whole.
     */
    private String getSignFromMsg(String msg) {
        if (msg.length() > 128) {
            return DTMD5Utils.sha256(msg.substring(0, 64) + msg.substring(msg.length() - 64));
        }
        return DTMD5Utils.sha256(msg);
    }
}
