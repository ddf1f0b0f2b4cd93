/*
 * Init answer data that InitActivity.saveInit reads field by field: the api list and the
 * float-view strings go to SpUtils, and the rest go to GameConfig. Both booleans stay false when
 * the answer leaves them out.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

/**
 * The data of the init answer.
 */
public class ResultInitBody {
    private ResultInitApiList api_list;
    private String float_url;
    private String float_width;
    private String h5_game_url;
    private boolean mqtt;
    private boolean float_ball_disable;
    private String alipay_type;

    public ResultInitApiList getApi_list() {
        return api_list;
    }

    public String getFloat_url() {
        return float_url;
    }

    public String getFloat_width() {
        return float_width;
    }

    public String getH5_game_url() {
        return h5_game_url;
    }

    public boolean isMqtt() {
        return mqtt;
    }

    public boolean isFloat_ball_disable() {
        return float_ball_disable;
    }

    public String getAlipay_type() {
        return alipay_type;
    }
}
