/*
 * Data of the role answer: a single status string, null if the answer leaves it out.
 */
package com.lorlenix.wygamesdk.bean.result.ResultSendRoleInfo;

public class ResultSendRoleInfoBody {
    private String status;

    public String getStatus() {
        return status;
    }
}
