/*
 * Answer data holding an order id and its pay_info string; it has only getters.
 */
package com.lorlenix.wygamesdk.bean.result;

public class ResultAlipayInitBody {
    private String order_id;
    private String pay_info;

    public String getOrder_id() {
        return order_id;
    }

    public String getPay_info() {
        return pay_info;
    }
}
