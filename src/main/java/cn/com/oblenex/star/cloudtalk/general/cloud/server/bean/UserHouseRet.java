/*
 * Wraps BaseRet with a list of HouseInfo entries that starts empty; setList swaps in the caller's
 * list itself, not a copy.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The houses bound to the logged-in user.
 */
public class UserHouseRet extends BaseRet {
    private List<HouseInfo> list = new ArrayList<>();

    public List<HouseInfo> getList() {
        return list;
    }

    public void setList(List<HouseInfo> list) {
        this.list = list;
    }
}
