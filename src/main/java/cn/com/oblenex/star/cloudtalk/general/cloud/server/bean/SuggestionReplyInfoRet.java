/*
 * Data holder for one suggestion's reply thread: BaseRet plus a single Items object holding the
 * creation time and the list of replies, each reply an info text and a time.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies to one suggestion or complaint.
 */
public class SuggestionReplyInfoRet extends BaseRet {
    /**
     * A single object, not a list as in the other Ret classes, and null until setItems runs.
     */
    private Items items;

    public Items getItems() {
        return items;
    }

    public void setItems(Items items) {
        this.items = items;
    }

    /**
     * The suggestion's details.
     */
    public static class Items {
        private String createTime;
        /**
         * Starts empty, so a suggestion with no replies still yields an empty list rather than
         * null.
         */
        private List<SuggestionReplyPoList> suggestionReplyPoList = new ArrayList<>();

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public List<SuggestionReplyPoList> getSuggestionReplyPoList() {
            return suggestionReplyPoList;
        }

        public void setSuggestionReplyPoList(List<SuggestionReplyPoList> suggestionReplyPoList) {
            this.suggestionReplyPoList = suggestionReplyPoList;
        }
    }

    /**
     * One reply.
     */
    public static class SuggestionReplyPoList {
        private String info;
        /**
         * Raw time string; replies stay in the order the list was given, since nothing here sorts
         * them.
         */
        private String time;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
