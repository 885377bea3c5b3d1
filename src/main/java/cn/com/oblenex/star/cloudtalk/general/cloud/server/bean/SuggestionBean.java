/*
 * Data holder for a page of suggestions or complaints: an item list on top of BaseRet, each item
 * four String fields with plain accessors.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's suggestions or complaints.
 */
public class SuggestionBean extends BaseRet {
    /**
     * Not null at first; setItems replaces the list reference itself, so a caller's later changes
     * to that list show up here.
     */
    private List<Items> items = new ArrayList<>();

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    /**
     * One suggestion or complaint.
     */
    public static class Items {
        /**
         * Items does not implement Serializable, so an entry cannot go through Java serialization
         * the way RepairListRet.Items can.
         */
        private String communityId;
        private String createTime;
        private String info;
        private String suggestionId;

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

        public String getSuggestionId() {
            return suggestionId;
        }

        public void setSuggestionId(String suggestionId) {
            this.suggestionId = suggestionId;
        }
    }
}
