/*
 * Holds one record of any of three kinds in a single flat Serializable class: place names shared
 * by all kinds (community, building, unit, house), then an alarm group, a call group and an unlock
 * group of fields, where each record fills only the group for its kind and the rest stay unset.
 * Every value is a string, times and lengths included. No serialVersionUID is declared, so the
 * identity of the serialized form is derived from the class shape and changes with any field edit.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

import java.io.Serializable;

/**
 * One alarm, call or unlock record; each kind fills its own fields.
 */
public class RecodeInfo implements Serializable {
    private String communityName;
    private String buildingName;
    private String unitName;
    private String houseName;
    /**
     * warnTypeId, defenceNo and warnDt make up the alarm group; any code read from them must be
     * compared as a string.
     */
    private String warnTypeId;
    private String defenceNo;
    private String warnDt;
    /**
     * sourceAddr with sourceType and destAddr with destType describe the two ends of a call;
     * talkLenght and callDt complete the call group.
     */
    private String sourceAddr;
    private String sourceType;
    private String destAddr;
    private String destType;
    /**
     * talkLenght is a string; convert it to a number before adding or comparing values, since as
     * text "9" sorts after "10".
     */
    private String talkLenght;
    private String callDt;
    /**
     * unlockTypeId, unlockDt, channel and unlock_log_id make up the unlock group; unlock_log_id is
     * the only underscore-separated field, and its getter and setter keep that spelling.
     */
    private String unlockTypeId;
    private String unlockDt;
    private String channel;
    private String unlock_log_id;

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getWarnTypeId() {
        return warnTypeId;
    }

    public void setWarnTypeId(String warnTypeId) {
        this.warnTypeId = warnTypeId;
    }

    public String getDefenceNo() {
        return defenceNo;
    }

    public void setDefenceNo(String defenceNo) {
        this.defenceNo = defenceNo;
    }

    public String getWarnDt() {
        return warnDt;
    }

    public void setWarnDt(String warnDt) {
        this.warnDt = warnDt;
    }

    public String getSourceAddr() {
        return sourceAddr;
    }

    public void setSourceAddr(String sourceAddr) {
        this.sourceAddr = sourceAddr;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getDestAddr() {
        return destAddr;
    }

    public void setDestAddr(String destAddr) {
        this.destAddr = destAddr;
    }

    public String getDestType() {
        return destType;
    }

    public void setDestType(String destType) {
        this.destType = destType;
    }

    public String getTalkLenght() {
        return talkLenght;
    }

    public void setTalkLenght(String talkLenght) {
        this.talkLenght = talkLenght;
    }

    public String getCallDt() {
        return callDt;
    }

    public void setCallDt(String callDt) {
        this.callDt = callDt;
    }

    public String getUnlockTypeId() {
        return unlockTypeId;
    }

    public void setUnlockTypeId(String unlockTypeId) {
        this.unlockTypeId = unlockTypeId;
    }

    public String getUnlockDt() {
        return unlockDt;
    }

    public void setUnlockDt(String unlockDt) {
        this.unlockDt = unlockDt;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUnlock_log_id() {
        return unlock_log_id;
    }

    public void setUnlock_log_id(String unlock_log_id) {
        this.unlock_log_id = unlock_log_id;
    }
}
