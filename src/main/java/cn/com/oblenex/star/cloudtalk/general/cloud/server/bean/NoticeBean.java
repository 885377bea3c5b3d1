/*
 * Holds one page of notices under the inherited result code as a list of nested items, each with a
 * title, text, creation time and attachment path, all of them strings.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the community's notices.
 */
public class NoticeBean extends BaseRet {
    /**
     * Starts empty, not null; getItems returns this list itself, so adding to or removing from the
     * returned list changes this bean.
     */
    private List<Items> items = new ArrayList<>();

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    /**
     * One notice; attachment is a file path under the server's file URL.
     */
    public static class Items {
        /**
         * Held as a path, unlike RecordSnapInfo's file_path, which is already a full URL; treating
         * one like the other would double the server prefix or leave it off.
         */
        private String attachment;
        private String createTime;
        private String noticeText;
        private String noticeTitle;

        public String getAttachment() {
            return attachment;
        }

        public void setAttachment(String attachment) {
            this.attachment = attachment;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getNoticeText() {
            return noticeText;
        }

        public void setNoticeText(String noticeText) {
            this.noticeText = noticeText;
        }

        public String getNoticeTitle() {
            return noticeTitle;
        }

        public void setNoticeTitle(String noticeTitle) {
            this.noticeTitle = noticeTitle;
        }
    }
}
