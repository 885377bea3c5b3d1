/*
 * Adds a list of houses, empty by default rather than null, to the result-code envelope inherited
 * from BaseRet.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The houses of a unit.
 */
public class HouseInfoRet extends BaseRet {
    private List<HouseInfoBean> houses = new ArrayList<>();

    public List<HouseInfoBean> getHouses() {
        return houses;
    }

    public void setHouses(List<HouseInfoBean> houses) {
        this.houses = houses;
    }
}
