/*
 * A name paired with a url, both exposed only through getters.
 */
package com.lorlenix.wygamesdk.subscribe.MqttMessage;

public class MqttMessageButtons {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
