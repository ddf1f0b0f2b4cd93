/*
 * Generic envelope whose T is set by each caller's TypeToken; callers treat only the status "ok"
 * as success.
 */
package com.lorlenix.wygamesdk.bean.result;

/**
 * Every server answer: {"status":"ok"|"error","msg":...,"data":...}.
 */
public class ResultContent<T> {
    private String status;
    private String msg;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
