package com.rensanex.health.bean.netresult;

/**
 * Answer of family/addFamily.
 * JSON: {"resultCode":10000,"message":"..."}; 10000 means success.
 */
public class AddFamilyResult {

    private int resultCode;
    private String message;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }
}
