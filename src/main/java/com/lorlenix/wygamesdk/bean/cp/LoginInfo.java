package com.lorlenix.wygamesdk.bean.cp;

/**
 * What the game gets on login; also the data of the server's login answer.
 */
public class LoginInfo {
    private String uid;
    private String token;
    private String username;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }
}
