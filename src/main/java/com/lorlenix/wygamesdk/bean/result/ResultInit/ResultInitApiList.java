/*
 * Holds one string value for each of sixteen named operations, such as login, order, register and
 * sms_code. The values are set one by one and read back unchanged through plain getters and
 * setters. There are no defaults, so any entry that was never set reads as null. Accessor names
 * keep the underscores of the fields, for example getLogin_guest and setSms_code, so anything that
 * maps values by property name sees the same snake_case keys.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

public class ResultInitApiList {
    /**
     * login and the four login_ entries below it are separate values; setting one leaves the
     * others as they are.
     */
    private String login;

    private String login_guest;

    private String login_mobile;

    private String login_token;

    private String login_weixin;

    private String mobile;

    private String order;

    /**
     * order_check is independent of order and may be null while order is set.
     */
    private String order_check;

    /**
     * password_change and password_reset are two distinct entries, not one shared value.
     */
    private String password_change;

    private String password_reset;

    private String real_name;

    private String register;

    private String role;

    private String sms_code;

    private String subscribe;

    /**
     * weixin_auth is stored separately from login_weixin.
     */
    private String weixin_auth;

    public String getLogin() {
        return this.login;
    }

    public String getLogin_guest() {
        return this.login_guest;
    }

    public String getLogin_mobile() {
        return this.login_mobile;
    }

    public String getLogin_token() {
        return this.login_token;
    }

    public String getLogin_weixin() {
        return this.login_weixin;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getOrder() {
        return this.order;
    }

    public String getOrder_check() {
        return this.order_check;
    }

    public String getPassword_change() {
        return this.password_change;
    }

    public String getPassword_reset() {
        return this.password_reset;
    }

    public String getReal_name() {
        return this.real_name;
    }

    public String getRegister() {
        return this.register;
    }

    public String getRole() {
        return this.role;
    }

    public String getSms_code() {
        return this.sms_code;
    }

    public String getSubscribe() {
        return this.subscribe;
    }

    public String getWeixin_auth() {
        return this.weixin_auth;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setLogin_guest(String login_guest) {
        this.login_guest = login_guest;
    }

    public void setLogin_mobile(String login_mobile) {
        this.login_mobile = login_mobile;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public void setLogin_weixin(String login_weixin) {
        this.login_weixin = login_weixin;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setOrder_check(String order_check) {
        this.order_check = order_check;
    }

    public void setPassword_change(String password_change) {
        this.password_change = password_change;
    }

    public void setPassword_reset(String password_reset) {
        this.password_reset = password_reset;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }

    public void setSubscribe(String subscribe) {
        this.subscribe = subscribe;
    }

    public void setWeixin_auth(String weixin_auth) {
        this.weixin_auth = weixin_auth;
    }
}
