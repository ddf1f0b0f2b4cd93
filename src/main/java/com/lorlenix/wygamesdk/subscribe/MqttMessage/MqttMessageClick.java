/*
 * An action name and a url, exposed only through getters, with no setters.
 */
package com.lorlenix.wygamesdk.subscribe.MqttMessage;

public class MqttMessageClick {
    private String action;
    private String url;

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }
}
