/*
 * Data holder for a page of repair requests: an item list on top of whatever BaseRet carries, each
 * item a flat set of String fields with plain getters and setters and no logic.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's repair requests. state: "0" waiting, "1" in process, "2" finished.
 */
public class RepairListRet extends BaseRet {
    /**
     * Starts as an empty list, so getItems gives an empty list rather than null until setItems
     * runs; setItems keeps the very list it is given, not a copy, and accepts null.
     */
    private List<Items> items = new ArrayList<>();

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    /**
     * One repair request.
     */
    public static class Items implements Serializable {
        /**
         * Every field of Items is a String, which keeps it serializable with no extra work, unlike
         * SuggestionBean.Items, which does not implement Serializable.
         */
        private String area;
        private String communityId;
        /**
         * Kept as the raw string; nothing in this class parses or formats the time.
         */
        private String createTime;
        private String info;
        private String name;
        private String phoneNumber;
        private String repairId;
        /**
         * Held as text, so compare the state codes with equals on strings such as "0", not as
         * numbers.
         */
        private String state;

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getCommunityId() {
            return communityId;
        }

        public void setCommunityId(String communityId) {
            this.communityId = communityId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getRepairId() {
            return repairId;
        }

        public void setRepairId(String repairId) {
            this.repairId = repairId;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
