/*
 * Bundles the app, device and sdk sections with an app list and a timestamp into one request body,
 * filled by setters and read by getters with no checks. The timestamp is kept as a String, so its
 * format is decided by whoever sets it.
 */
package com.lorlenix.wygamesdk.bean.req.ReqSendApl;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodySdk;

import java.util.List;

public class ReqSendAplBody {
    private ReqBodyApp app;

    /**
     * Raw List type: any element type can be stored, and code reading the list must cast elements
     * itself.
     */
    private List app_list;

    private ReqBodyDevice device;

    private ReqBodySdk sdk;

    private String timestamp;

    public ReqBodyApp getApp() {
        return this.app;
    }

    public List getApp_list() {
        return this.app_list;
    }

    public ReqBodyDevice getDevice() {
        return this.device;
    }

    public ReqBodySdk getSdk() {
        return this.sdk;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public void setApp(ReqBodyApp app) {
        this.app = app;
    }

    public void setApp_list(List app_list) {
        this.app_list = app_list;
    }

    public void setDevice(ReqBodyDevice device) {
        this.device = device;
    }

    public void setSdk(ReqBodySdk sdk) {
        this.sdk = sdk;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
