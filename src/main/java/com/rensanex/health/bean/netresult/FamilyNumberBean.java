/*
 * Maps the watch's family-number answer, whose list sits at the top level under items rather than
 * under object. Each entry has getters and setters, so the app can change an entry after parsing.
 */
package com.rensanex.health.bean.netresult;

import java.util.List;

/**
 * Answer of pension/getFamilyNumber: the watch's family (SOS) numbers, at the top level under items.
 * JSON: {"resultCode":10000,"message":"...","items":[{"seqid":1,"name":"...","phoneNumber":"138...","dialFlag":true}]}
 * dialFlag marks an SOS number.
 */
public class FamilyNumberBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * This is the entry's sequence number. A missing key reads as 0.
         */
        private int seqid;
        private String name;
        private String phoneNumber;
        /**
         * This is a primitive, so an entry without dialFlag reads as false, meaning not an SOS
         * number.
         */
        private boolean dialFlag;

        public int getSeqid() {
            return seqid;
        }

        public void setSeqid(int seqid) {
            this.seqid = seqid;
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

        public boolean isDialFlag() {
            return dialFlag;
        }

        public void setDialFlag(boolean dialFlag) {
            this.dialFlag = dialFlag;
        }
    }
}
