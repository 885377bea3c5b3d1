/*
 * Describes one door device with display strings for where it sits (community, building and unit
 * names), its device name and type name, plus two ids, a key, an online flag and a selection mark.
 * All fields have plain getters and setters with no checks; every field but the mark is a string.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

/**
 * A door device bound to the user. online "1" when reachable; key is its talk-back id;
 * selectState is the screens' own selection mark.
 */
public class MachineInfo {
    private String buildingName;
    private String unitName;
    private String deviceName;
    private String deviceTypeName;
    private String communityName;
    private String deviceId;
    private String deviceUserId;
    private String key;
    /**
     * As a string flag, "1".equals(online) gives false when the field is unset, while
     * online.equals("1") throws a NullPointerException in that case.
     */
    private String online;
    /**
     * Unlike the other fields this is a primitive int, so it is 0 rather than null on every new
     * object until setSelectState changes it.
     */
    private int selectState;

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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceUserId() {
        return deviceUserId;
    }

    public void setDeviceUserId(String deviceUserId) {
        this.deviceUserId = deviceUserId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public int getSelectState() {
        return selectState;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }
}
