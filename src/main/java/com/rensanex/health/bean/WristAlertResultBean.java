package com.rensanex.health.bean;

import java.util.List;

/**
 * Answer of pension/wristAlert/getWristAlert: the watch's voice reminders.
 * JSON: {"resultCode":10000,"message":"...","object":[{"alertId":"...","name":"...","alertType":0,
 * "alertTime":"1001000+08+30+" or "yyyyMMddHHmmss","cycle":1,"seqId":1,"deviceId":"..."}]}
 * alertType 0 repeats (alertTime holds the week days, hour and minute), 1 rings once.
 */
public class WristAlertResultBean {

    private List<WristAlertBean> object;

    public List<WristAlertBean> getObject() {
        return object;
    }
}
