package com.rensanex.health.bean;

/**
 * The JSON part of a pushed health notification's title:
 * {"messageType":3,"deviceId":"...","wristNoticeId":"..."}
 * messageType: 3 SOS, 4 fall, 5/6 heart rate, 7/8 blood pressure, 9 low battery.
 */
public class PushHealthBean {

    private int messageType;
    private String deviceId;
    private String wristNoticeId;

    public int getMessageType() {
        return messageType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getWristNoticeId() {
        return wristNoticeId;
    }
}
