/*
 * Four device strings, os, osv, brand and model, that are set once by the constructor.
 */
package com.lorlenix.wygamesdk.bean.req.ReqPublicBody;

/**
 * The device section of every request.
 */
public class ReqBodyDevice {
    private String os;
    private String osv;
    private String brand;
    private String model;

    public ReqBodyDevice(String os, String osv, String brand, String model) {
        this.os = os;
        this.osv = osv;
        this.brand = brand;
        this.model = model;
    }
}
