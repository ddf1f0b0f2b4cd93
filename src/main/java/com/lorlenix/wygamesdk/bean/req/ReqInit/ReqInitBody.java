/*
 * Built in one constructor call from the shared app, device and sdk sections plus an init-only
 * extend part and a timestamp string; it has no getters or setters.
 */
package com.lorlenix.wygamesdk.bean.req.ReqInit;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodySdk;

/**
 * The init request: the shared sections, the device details and a timestamp.
 */
public class ReqInitBody {
    private ReqBodyApp app;
    private ReqBodyDevice device;
    private ReqBodySdk sdk;
    private ReqInitExtend extend;
    private String timestamp;

    public ReqInitBody(ReqBodyApp app, ReqBodyDevice device, ReqBodySdk sdk, ReqInitExtend extend, String timestamp) {
        this.app = app;
        this.device = device;
        this.sdk = sdk;
        this.extend = extend;
        this.timestamp = timestamp;
    }
}
