/*
 * Nests one repair request's details under the inherited result code: a single Items object with a
 * creation time, a list of pictures and a list of processing steps, each step with its own time
 * and text.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures and processing steps of one repair request.
 */
public class RepairInfoRet extends BaseRet {
    /**
     * Unlike the lists below, items has no default and stays null until set, so check it before
     * calling getPics or getRepairProcessPoList.
     */
    private Items items;

    public Items getItems() {
        return items;
    }

    public void setItems(Items items) {
        this.items = items;
    }

    /**
     * The repair request's details.
     */
    public static class Items {
        private String createTime;
        /**
         * Both lists start empty, so a request with no pictures or no steps yields zero entries
         * rather than null, unless a setter stores null.
         */
        private List<Pics> pics = new ArrayList<>();
        private List<RepairProcessPoList> repairProcessPoList = new ArrayList<>();

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public List<Pics> getPics() {
            return pics;
        }

        public void setPics(List<Pics> pics) {
            this.pics = pics;
        }

        public List<RepairProcessPoList> getRepairProcessPoList() {
            return repairProcessPoList;
        }

        public void setRepairProcessPoList(List<RepairProcessPoList> repairProcessPoList) {
            this.repairProcessPoList = repairProcessPoList;
        }
    }

    /**
     * A picture; imgPath is under the server's file URL.
     */
    public static class Pics {
        /**
         * imgPath is relative, so a displayable address needs the server's file URL in front of
         * it, just as notice attachments do.
         */
        private String imgPath;

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }
    }

    /**
     * One processing step or reply.
     */
    public static class RepairProcessPoList {
        private String createTime;
        private String repairInfo;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getRepairInfo() {
            return repairInfo;
        }

        public void setRepairInfo(String repairInfo) {
            this.repairInfo = repairInfo;
        }
    }
}
