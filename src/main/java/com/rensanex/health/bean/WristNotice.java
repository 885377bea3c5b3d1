/*
 * Carries the same notice fields as AlarmRoot.Items, but as public Serializable fields with no
 * accessors.
 */
package com.rensanex.health.bean;

import java.io.Serializable;

public class WristNotice implements Serializable{

    public String noticeTitle;
    public String noticeText;
    public String noticeType;
    public String topFlag;
    public int readCount;
    public String createTime;
    public String wristNoticeId;
    public String communityId;

    public String location ;//所在位置

    public String deviceId;
}
