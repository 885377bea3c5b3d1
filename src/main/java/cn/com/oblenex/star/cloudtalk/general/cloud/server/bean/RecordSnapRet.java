/*
 * Adds a list of file entries, each a full picture or video URL, to the result-code envelope; the
 * list starts empty rather than null.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures or videos taken at an unlock.
 */
public class RecordSnapRet extends BaseRet {
    private List<RecordSnapInfo> listFile = new ArrayList<>();

    public List<RecordSnapInfo> getListFile() {
        return listFile;
    }

    public void setListFile(List<RecordSnapInfo> listFile) {
        this.listFile = listFile;
    }
}
