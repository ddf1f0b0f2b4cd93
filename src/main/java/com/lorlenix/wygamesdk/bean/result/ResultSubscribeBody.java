package com.lorlenix.wygamesdk.bean.result;

/**
 * The data of the subscribe answer: the broker to connect to and the user's topic.
 */
public class ResultSubscribeBody {
    private String host;
    private int port;
    private String topic;

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getTopic() {
        return topic;
    }
}
