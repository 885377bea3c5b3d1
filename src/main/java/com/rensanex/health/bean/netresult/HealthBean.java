package com.rensanex.health.bean.netresult;

import java.io.Serializable;

/**
 * Answer of pension/getHealthInfo: who wears the watch.
 * JSON: {"resultCode":"10000","message":"...","object":{"familyId":"1","familyName":"...",
 * "memberName":"...","imgPath":"...","health":{"name":"..."}}}
 * The presenter sets resultCode "-10010" itself when the request fails.
 */
public class HealthBean {

    private String resultCode;
    private ObjectBean object;

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public ObjectBean getObject() {
        return object;
    }

    /**
     * Serializable: the dashboard hands it to the voice reminder screens as an intent extra.
     */
    public static class ObjectBean implements Serializable {
        private String familyId;
        private String familyName;
        private String memberName;
        private String imgPath;
        private HealthInfo health;

        public String getFamilyId() {
            return familyId;
        }

        public String getFamilyName() {
            return familyName;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getImgPath() {
            return imgPath;
        }

        public HealthInfo getHealth() {
            return health;
        }

        public static class HealthInfo implements Serializable {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
