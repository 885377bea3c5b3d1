/*
 * Adds a list of records, empty by default rather than null, to the result-code envelope inherited
 * from BaseRet.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm, call or unlock records.
 */
public class RecodeRet extends BaseRet {
    private List<RecodeInfo> logList = new ArrayList<>();

    public List<RecodeInfo> getLogList() {
        return logList;
    }

    public void setLogList(List<RecodeInfo> logList) {
        this.logList = logList;
    }
}
