/*
 * Holds the request body for binding a watch to a wearer: the account and family ids, the watch's
 * IMEI and SIM, and a nested health profile. Callers fill it through the setters and the
 * serializer reads it back through the getters, so renaming a getter changes a key in the sent
 * JSON. Every value is a string, including age, height and weight. The caller therefore formats
 * numbers as text before setting them.
 */
package com.rensanex.health.bean;

/**
 * Request body of NetCall.bind (pension/addBracelet), written by fastjson through the getters:
 * {"token":"...","userId":"...","communityId":"...","familyId":"...","imei":"...","sim":"...",
 * "health":{"name":"...","sex":"0|1","age":"...","height":"...","weight":"...","medicalHistory":"...",
 * "imgPath":"...","bloodType":"..."}}
 */
public class Health {

    private String token;
    private String userId;
    private String communityId;
    private String familyId;
    /**
     * The imei and sim values name the watch being bound. They sit at the top level beside the
     * ids, not inside the health profile.
     */
    private String imei;
    private String sim;
    /**
     * Under fastjson's default settings, a null profile leaves the health key out of the body.
     */
    private HealthProfile health;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public HealthProfile getHealth() {
        return health;
    }

    public void setHealth(HealthProfile health) {
        this.health = health;
    }

    /**
     * The wearer's health profile.
     */
    public static class HealthProfile {
        private String name;
        /**
         * The request carries sex as the text "0" or "1". The setter accepts any string, so the
         * caller must supply the code.
         */
        private String sex;
        /**
         * Age, height and weight are held as strings, so they go out as JSON strings, not numbers.
         * For example, an age of 70 is sent as "70".
         */
        private String age;
        private String height;
        private String weight;
        private String medicalHistory;
        private String imgPath;
        private String bloodType;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getMedicalHistory() {
            return medicalHistory;
        }

        public void setMedicalHistory(String medicalHistory) {
            this.medicalHistory = medicalHistory;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public String getBloodType() {
            return bloodType;
        }

        public void setBloodType(String bloodType) {
            this.bloodType = bloodType;
        }
    }
}
