/*
 * Holds the JSON taken from a watch notification: a message type number, the device id and a
 * notice id. It has only getters, so deserialization fills it, not application code.
 */
package com.rensanex.health.bean;

/**
 * 手环通知推送的内容（通知标题中 "{" 之后的 JSON）：messageType 见 PushMsgTypeEnum
 */
public class PushHealthBean {

    /**
     * This is a primitive int, so a notification without messageType reads as 0.
     */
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
