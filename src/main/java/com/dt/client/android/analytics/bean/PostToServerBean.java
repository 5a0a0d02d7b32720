package com.dt.client.android.analytics.bean;

/**
 * The body of a push: the topic, the msg as a JSON string, and the sign computed over that string.
 */
public class PostToServerBean {
    private String topic;
    private String msg;
    /**
     * This is the SHA-256 of the first 64 plus the last 64 characters of msg, as the push test
     * checks.
     */
    private String sign;

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
