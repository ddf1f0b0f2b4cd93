/*
 * Four strings set once by the constructor, with no accessors; the constructor checks none of them
 * for null.
 */
package com.lorlenix.wygamesdk.bean.req.ReqPublicBody;

/**
 * The app section of every request: who is asking.
 */
public class ReqBodyApp {
    private String app_id;
    private String campaign_id;
    private String package_name;
    private String version;

    public ReqBodyApp(String app_id, String campaign_id, String package_name, String version) {
        this.app_id = app_id;
        this.campaign_id = campaign_id;
        this.package_name = package_name;
        this.version = version;
    }
}
