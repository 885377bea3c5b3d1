/*
 * Flattens one house binding into string fields that name its community, building, unit and house
 * by both id and display name, plus the bound person's details and the binding's review state and
 * user type. Every value, the coded ones included, is a string with a plain getter and setter and
 * no validation.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

/**
 * One house binding of a user. state: "0" under review, "1" approved, "2" refused;
 * userTypeId: "0" owner, "1" family member, "2" tenant.
 */
public class HouseInfo {
    /**
     * Ids and names come in pairs: buildingId with buildingName, communityId with communityName,
     * unitId with unitName, houseId with houseName; nothing keeps a pair consistent, so setting
     * one without its partner leaves them out of step.
     */
    private String buildingId;
    private String buildingName;
    /**
     * cardId, email, facePath, phoneNo, sex and userName describe the bound person rather than the
     * place; the fields are ordered alphabetically, not grouped, so the person fields sit among
     * the place fields.
     */
    private String cardId;
    private String communityId;
    private String communityName;
    private String email;
    private String facePath;
    private String houseId;
    private String houseName;
    private String houseUserId;
    private String phoneNo;
    private String sex;
    /**
     * The state codes are strings, so compare them with equals, as in "1".equals(state); a null or
     * any other value matches none of the three states.
     */
    private String state;
    private String unitId;
    private String unitName;
    private String userName;
    /**
     * Same rule as state: userTypeId is a string code, and an unexpected or null value matches
     * none of owner, family member or tenant.
     */
    private String userTypeId;

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacePath() {
        return facePath;
    }

    public void setFacePath(String facePath) {
        this.facePath = facePath;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getHouseUserId() {
        return houseUserId;
    }

    public void setHouseUserId(String houseUserId) {
        this.houseUserId = houseUserId;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(String userTypeId) {
        this.userTypeId = userTypeId;
    }
}
