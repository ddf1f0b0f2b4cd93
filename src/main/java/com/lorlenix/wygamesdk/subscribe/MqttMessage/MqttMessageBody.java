/*
 * Holds the fields of one pushed message as plain strings, a button list, and nested click and
 * style objects, exposed through paired getters and setters with no logic between them. The fields
 * cover popup placement and opening, marquee count, direction, speed and link, the title, body
 * text and small icon, and whether tapping the shaded area closes the popup. Each getter returns
 * the field exactly as it was last set, so any parsing of these numeric-looking strings happens in
 * the code that reads them.
 */
package com.lorlenix.wygamesdk.subscribe.MqttMessage;

import java.util.List;

public class MqttMessageBody {
    //弹窗打开方式
    private String action;
    //自定义按钮，数组格式
    private List<MqttMessageButtons> buttons;
    //消息点击事件
    private MqttMessageClick click;
    //跑马灯播放次数
    private String count;
    //跑马灯播放方向
    private String direction;
    //小图icon
    private String icon_url;
    //消息内容
    private String message;
    //弹窗弹出位置
    private String position;
    /**
     * Unlike every other field, retry starts at "0" instead of null, so getRetry returns "0" until
     * setRetry or whatever fills the object assigns another value; passing null to setRetry clears
     * that default.
     */
    private String retry = "0";
    //是否可以点击阴影关闭（点击空白区域可以关闭弹窗），1 可以
    private String shade_close;
    //跑马灯播放速度
    private String speed;
    //消息样式
    private MqttMessageStyle style;
    //消息标题
    private String title;
    //消息类型
    private String type;
    //跑马灯点击后跳转
    private String url;

    public String getAction() {
        return action;
    }

    /**
     * Returns the stored list reference itself, not a copy, so changes made through it show up in
     * this object; it is null if never set.
     */
    public List<MqttMessageButtons> getButtons() {
        return buttons;
    }

    public MqttMessageClick getClick() {
        return click;
    }

    public String getCount() {
        return count;
    }

    public String getDirection() {
        return direction;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getMessage() {
        return message;
    }

    public String getPosition() {
        return position;
    }

    public String getRetry() {
        return retry;
    }

    public String getShade_close() {
        return shade_close;
    }

    public String getSpeed() {
        return speed;
    }

    public MqttMessageStyle getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setButtons(List<MqttMessageButtons> buttons) {
        this.buttons = buttons;
    }

    public void setClick(MqttMessageClick click) {
        this.click = click;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRetry(String retry) {
        this.retry = retry;
    }

    public void setShade_close(String shade_close) {
        this.shade_close = shade_close;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setStyle(MqttMessageStyle style) {
        this.style = style;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
