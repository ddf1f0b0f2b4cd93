package com.lorlenix.wygamesdk.config;

/**
 * Process-wide settings. The game's values and the init answer are written here; the *Url fields
 * override the api list that init stores, when a game sets them.
 */
public class GameConfig {
    public static String appId = "";
    public static String appSecret = "";
    public static String uid = "";
    public static String token = "";
    public static String username = "";
    public static String campaignId = "";
    public static String environment = "";
    public static String baseUrl = "";
    public static String h5GameUrl = "";
    public static String roleInfoText = "";
    public static String floatH5Url = "";
    public static String floatH5Width = "";
    public static String wxAppId = "";
    public static String wxParam = "";
    /**
     * Stays null until init sets it.
     */
    public static String alipayType;
    public static boolean mqttEnabled;
    public static boolean disableFloatBall;

    public static String registerUrl = "";
    public static String loginUrl = "";
    public static String guestLoginUrl = "";
    public static String mobileLoginUrl = "";
    public static String tokenLoginUrl = "";
    public static String wxLoginUrl = "";
    public static String smsCodeUrl = "";
    public static String createOrderUrl = "";
    public static String checkOrderUrl = "";
    public static String resetPasswordUrl = "";
    public static String changePasswordUrl = "";
    public static String redirectUrl = "";
    public static String openCloseAppUrl = "";
    public static String realNameUrl = "";
    public static String sendRoleInfoUrl = "";
    public static String subscribeUrl = "";
    public static String wxBindUrl = "";
    public static String bindPhoneUrl = "";
}
