package com.dt.client.android.analytics.bean;

import java.util.Map;

/**
 * One event's own data, stored as JSON in DTEventBean.data and sent as an object.
 */
public class DataBean {
    private String category;
    private String event;
    private String label;
    // Unset (null) is left out of the JSON.
    private Long value;
    private Map properties;
    private long index;
    private long time;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The method takes a primitive but stores a Long, so value is non-null only after this call.
     */
    public void setValue(long value) {
        this.value = value;
    }

    public void setProperties(Map properties) {
        this.properties = properties;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * time is the only field read back here. The others are only written.
     */
    public long getTime() {
        return time;
    }
}
