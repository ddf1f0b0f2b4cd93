package com.lorlenix.wygamesdk.subscribe.MqttMessage;

/**
 * A popup's size in dp; 0 leaves the layout's own.
 */
public class MqttMessageStyle {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
