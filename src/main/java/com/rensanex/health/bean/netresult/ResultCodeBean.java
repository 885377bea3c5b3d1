package com.rensanex.health.bean.netresult;

/**
 * Plain answer of the health server.
 * JSON: {"resultCode":10000,"message":"..."}; 10000 means success.
 */
public class ResultCodeBean {

    private int resultCode;
    private String message;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }
}
