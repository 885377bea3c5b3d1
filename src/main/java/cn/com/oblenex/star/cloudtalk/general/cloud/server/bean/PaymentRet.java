/*
 * Holds one page of payment notices under the inherited result code; each nested item has four
 * string fields, money, noticeTime, paymentDetails and paymentMonthly.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of payment notices.
 */
public class PaymentRet extends BaseRet {
    /**
     * Empty rather than null when a page has no notices, and returned as the live list rather than
     * a copy.
     */
    private List<Items> items = new ArrayList<>();

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    /**
     * One payment notice.
     */
    public static class Items {
        /**
         * money is a string, not a number; parse it before any sum or comparison, since as text
         * "10" sorts before "9".
         */
        private String money;
        private String noticeTime;
        private String paymentDetails;
        private String paymentMonthly;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getNoticeTime() {
            return noticeTime;
        }

        public void setNoticeTime(String noticeTime) {
            this.noticeTime = noticeTime;
        }

        public String getPaymentDetails() {
            return paymentDetails;
        }

        public void setPaymentDetails(String paymentDetails) {
            this.paymentDetails = paymentDetails;
        }

        public String getPaymentMonthly() {
            return paymentMonthly;
        }

        public void setPaymentMonthly(String paymentMonthly) {
            this.paymentMonthly = paymentMonthly;
        }
    }
}
