package com.rensanex.health.bean;

import java.util.List;

/**
 * Answer of pension/wristAlert/getWristAlertType: the kinds of voice reminder.
 * JSON: {"resultCode":10000,"message":"...","object":[{"alertId":"1","alertName":"...","alertValue":"a#b#c" or ""}]}
 * A type with an alertValue offers those "#"-separated values to choose from.
 */
public class WristAlertTypeResultBean {

    public List<WristAlertType> object;

    public static class WristAlertType {
        private String alertId;
        private String alertName;
        private String alertValue;
        /**
         * Not sent by the server: the chosen type in the reminder screen.
         */
        private boolean select;

        public String getAlertId() {
            return alertId;
        }

        public void setAlertId(String alertId) {
            this.alertId = alertId;
        }

        public String getAlertName() {
            return alertName;
        }

        public void setAlertName(String alertName) {
            this.alertName = alertName;
        }

        public String getAlertValue() {
            return alertValue;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
