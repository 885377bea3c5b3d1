/*
 * Models one page of notice records returned as a result: a result code and a message, the paging
 * counters, and the list of Items for that page. Every member is a plain getter or setter with no
 * checks, so the counters and the list length are never compared with each other. Items is an
 * inner class that is not static, so code outside an AlarmRoot can only create one through an
 * enclosing instance.
 */
package com.rensanex.health.bean;

import java.util.List;

public class AlarmRoot {

    /**
     * Kept as a String, so callers compare codes as text rather than as numbers.
     */
    private String resultCode;
    /**
     * The four paging counters are ints that stay 0 until set. Nothing here derives pageTotal from
     * itemTotal and pageSize, so each value is only what was supplied.
     */
    private int itemTotal;
    private int pageTotal;
    private int pageIndex;
    private int pageSize;
    private String message;
    /**
     * Stays null until setItems is called. getItems returns this same list reference, so changes
     * made through it change this object.
     */
    private List<Items> items;


    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultCode() {
        return this.resultCode;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public List<Items> getItems() {
        return this.items;
    }

    public void setItemTotal(int itemTotal) {
        this.itemTotal = itemTotal;
    }

    public int getItemTotal() {
        return this.itemTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public int getPageTotal() {
        return this.pageTotal;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Each instance holds a reference to its enclosing AlarmRoot, as every non-static inner class
     * does in Java.
     */
    public class Items {

        private String topFlag;
        private String noticeText;
        private String noticeTitle;
        private String noticeType;
        /**
         * Stored as text exactly as received; no parsing or format check is done here.
         */
        private String createTime;
        /**
         * Defaults to 0 when never set, unlike the String fields, which default to null.
         */
        private int readCount;
        private String communityId;
        private String wristNoticeId;
        private String deviceId;
        private String location;

        public void setWristNoticeId(String wristNoticeId) {
            this.wristNoticeId = wristNoticeId;
        }

        public String getWristNoticeId() {
            return this.wristNoticeId;
        }

        public void setCommunityId(String communityId) {
            this.communityId = communityId;
        }

        public String getCommunityId() {
            return this.communityId;
        }

        public void setNoticeTitle(String noticeTitle) {
            this.noticeTitle = noticeTitle;
        }

        public String getNoticeTitle() {
            return this.noticeTitle;
        }

        public void setNoticeText(String noticeText) {
            this.noticeText = noticeText;
        }

        public String getNoticeText() {
            return this.noticeText;
        }

        public void setNoticeType(String noticeType) {
            this.noticeType = noticeType;
        }

        public String getNoticeType() {
            return this.noticeType;
        }

        public void setTopFlag(String topFlag) {
            this.topFlag = topFlag;
        }

        public String getTopFlag() {
            return this.topFlag;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
        }

        public int getReadCount() {
            return this.readCount;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCreateTime() {
            return this.createTime;
        }


        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceId() {
            return this.deviceId;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getLocation() {
            return this.location;
        }
    }
}
