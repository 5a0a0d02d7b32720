/*
 * A Runnable that records one tracked event: it checks initialization and the switch, builds the
 * beans through EventDecorator, stores the event in the database and then counts it toward a batch
 * push.
 */
package com.dt.client.android.analytics;

import java.util.Map;

public class EventTask implements Runnable {
    private String ec;
    private String ea;
    private String el;
    private long value;
    private Map ecp;

    public EventTask(String eventCategory, String eventAction, String eventLabel, long eventValue, Map extra) {
        this.ec = eventCategory;
        this.ea = eventAction;
        this.el = eventLabel;
        this.value = eventValue;
        this.ecp = extra;
    }

    @Override
    public void run() {
        // Nothing is built or stored until DTEventManager has been initialized.
        if (!DTEventManager.getInstance().hasInit) {
            //没有初始化
            DTLogger.logError("DTEvent-->", "please init DTEventManager!");
            return;
        }

        if(DTConstant.SWITCH_OFF){
            DTLogger.logWrite("DTEvent-->", "the sdk is SWITCH_OFF");
            return;
        }
        // The event is stored before counting, so a push triggered by the count reads it too; any
        // Throwable is printed instead of escaping run.
        try {
            //打点
            DTDBHelper.addEventData(EventDecorator.generateDTEventBean(EventDecorator.generateDataBean(ec, ea, el, value,
                    ecp)));
            //判断是否达到上报数量
            EventDecorator.pushEventByNum();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Used for logging; ecp is printed through the Map's own toString.
        return "EventTask{" +
                "category =" + "'" + ec + "'" +
                ", action =" + "'" + ea + "'" +
                ", label =" + "'" + el + "'" +
                ", value =" + "'" + value + "'" +
                ", ecp =" + ecp +
                "}";
    }
}
