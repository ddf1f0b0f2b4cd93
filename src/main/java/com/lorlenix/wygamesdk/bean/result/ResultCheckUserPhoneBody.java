/*
 * Answer data with the user's phone and whether it is bound; bound defaults to false.
 */
package com.lorlenix.wygamesdk.bean.result;

public class ResultCheckUserPhoneBody {
    private String phone;
    private boolean bound;

    public String getPhone() {
        return phone;
    }

    public boolean isBound() {
        return bound;
    }
}
