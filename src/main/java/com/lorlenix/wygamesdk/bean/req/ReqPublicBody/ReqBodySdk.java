package com.lorlenix.wygamesdk.bean.req.ReqPublicBody;

/**
 * The sdk section of every request.
 */
public class ReqBodySdk {
    private String version;
    private String environment;

    public ReqBodySdk(String version, String environment) {
        this.version = version;
        this.environment = environment;
    }
}
