/*
 * Holds the id and display name of one house as two unchecked strings, each null until its setter
 * runs.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

/**
 * A house of a unit.
 */
public class HouseInfoBean {
    private String houseId;
    private String houseName;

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
}
