/*
 * Adds the list of bound door devices to the result-code envelope; the list starts empty, so an
 * answer without devices gives zero entries, not null.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The door devices bound to the logged-in user.
 */
public class MachineListRet extends BaseRet {
    private List<MachineInfo> deviceList = new ArrayList<>();

    public List<MachineInfo> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<MachineInfo> deviceList) {
        this.deviceList = deviceList;
    }
}
