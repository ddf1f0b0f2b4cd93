/*
 * Holds a flat set of string values that describe the device, screen, network and various
 * identifiers. They are filled through setters and read back through matching getters, with no
 * checks or conversions. Every field is a String, so flag-like or numeric values such as
 * landscape, scale or simulator must already be formatted as text by the caller. toString prints
 * only some of the fields, each quoted and separated by a blank line, so it gives a partial view
 * of the object rather than a full dump.
 */
package com.lorlenix.wygamesdk.bean.req.ReqInit;

public class ReqInitExtend {

    private String adid;

    private String brand;

    private String hardware;

    private String imei;

    /**
     * imei2 is a separate entry from imei; setting one never fills the other.
     */
    private String imei2;

    /**
     * Kept as text rather than a boolean, so whatever string the caller stores is passed through
     * unchanged.
     */
    private String landscape;

    private String lang;

    private String mac;

    private String meid;

    /**
     * meid2 is independent of meid in the same way imei2 is independent of imei.
     */
    private String meid2;

    private String model;

    private String name;

    private String network;

    private String oaid;

    private String os;

    private String osv;

    private String product;

    /**
     * Stored as text; no number parsing or range check happens here.
     */
    private String scale;

    private String screen;

    /**
     * Like landscape, this is a plain string and is never interpreted by this class.
     */
    private String simulator;

    private String udid;

    private String vaid;

    private String vendor;

    private String version;

    private String wifi;

    public String getAdid() {
        return this.adid;
    }

    public String getBrand() {
        return this.brand;
    }

    public String getHardware() {
        return this.hardware;
    }

    public String getImei() {
        return this.imei;
    }

    public String getImei2() {
        return this.imei2;
    }

    public String getLandscape() {
        return this.landscape;
    }

    public String getLang() {
        return this.lang;
    }

    public String getMac() {
        return this.mac;
    }

    public String getMeid() {
        return this.meid;
    }

    public String getMeid2() {
        return this.meid2;
    }

    public String getModel() {
        return this.model;
    }

    public String getName() {
        return this.name;
    }

    public String getNetwork() {
        return this.network;
    }

    public String getOaid() {
        return this.oaid;
    }

    public String getOs() {
        return this.os;
    }

    public String getOsv() {
        return this.osv;
    }

    public String getProduct() {
        return this.product;
    }

    public String getScale() {
        return this.scale;
    }

    public String getScreen() {
        return this.screen;
    }

    public String getSimulator() {
        return this.simulator;
    }

    public String getUdid() {
        return this.udid;
    }

    public String getVaid() {
        return this.vaid;
    }

    public String getVendor() {
        return this.vendor;
    }

    public String getVersion() {
        return this.version;
    }

    public String getWifi() {
        return this.wifi;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public void setLandscape(String landscape) {
        this.landscape = landscape;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMeid(String meid) {
        this.meid = meid;
    }

    public void setMeid2(String meid2) {
        this.meid2 = meid2;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void setSimulator(String simulator) {
        this.simulator = simulator;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    /**
     * Prints only imei, imei2, meid, adid, oaid, model, hardware and osv; fields such as mac,
     * udid, vaid or wifi are left out. A null field prints as the text null inside the quotes, for
     * example imei='null', because Java string concatenation turns null into "null".
     */
    @Override
    public String toString() {
        return "imei='" + this.imei + "'\n\n imei2='" + this.imei2 + "'\n\n meid='" + this.meid + "'\n\n adid='" + this.adid + "'\n\n oaid='" + this.oaid + "'\n\n model='" + this.model + "'\n\n hardware='" + this.hardware + "'\n\n osv='" + this.osv + "'";
    }
}
