package com.rensanex.health.bean;

/**
 * Answer of notice/getWristNoticeById: one alarm of the watch.
 * JSON: {"resultCode":"10000","message":"...","object":{"wristNoticeId":"...","noticeType":"3",
 * "noticeTitle":"...","noticeText":"...","createTime":"yyyy-MM-dd HH:mm:ss","deviceId":"...",
 * "communityId":"...","readCount":0,"topFlag":"0","location":"{\"lat\":22.54,\"lon\":114.05,\"address\":\"...\"}"}}
 * location is a string that holds JSON (see AddressBean).
 */
public class WristNoticeResultBean {

    private String resultCode;
    private WristNotice object;

    public String getResultCode() {
        return resultCode;
    }

    public WristNotice getObject() {
        return object;
    }
}
