package com.dt.client.android.analytics.bean;

import java.util.List;

/**
 * The versioned list of events that a push signs and sends as its msg.
 */
public class MsgBean {
    private String version;
    /**
     * The order is kept as given, and the test expects the oldest event first.
     */
    private List<EventBean> events;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setEvents(List<EventBean> events) {
        this.events = events;
    }
}
