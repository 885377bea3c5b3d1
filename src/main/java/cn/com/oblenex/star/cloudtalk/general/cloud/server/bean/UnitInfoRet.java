/*
 * Wraps BaseRet with a list of UnitInfoBean entries, initially empty so getUnits gives no null
 * before setUnits replaces it.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The units of a building.
 */
public class UnitInfoRet extends BaseRet {
    private List<UnitInfoBean> units = new ArrayList<>();

    public List<UnitInfoBean> getUnits() {
        return units;
    }

    public void setUnits(List<UnitInfoBean> units) {
        this.units = units;
    }
}
