/*
 * Models a watch settings response: a text result code, a message, and an ObjectBean holding the
 * device's configuration. ObjectBean groups the device and location ids, the report switches, the
 * fall, step, sleep and heart-rate settings, the location frequency, the SIM and two
 * blood-pressure values. Every member is a plain getter or setter that stores or returns the value
 * unchanged, and no field is validated or derived from another. ObjectBean is a static nested
 * class, so it can be created on its own without a WatchSettingInfo.
 */
package com.rensanex.health.bean.netresult;

public class WatchSettingInfo {

    private String resultCode;
    private String message;
    /**
     * Null until setObject is called, so callers of getObject must allow for null.
     */
    private ObjectBean object;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public static class ObjectBean {

        /**
         * The device and location ids are Strings and stay null until set.
         */
        private String imei;
        private String houseId;
        private String communityId;
        private String buildingId;
        private String unitId;
        /**
         * Boolean switches default to false. Their getters use the is prefix, which
         * JavaBeans-style mappers read as the properties communityHealthReport, fallEnable and so
         * on.
         */
        private boolean communityHealthReport;
        private boolean indoorMachineReport;

        private boolean fallEnable;

        private boolean pedometerEnable;
        /**
         * Int settings default to 0 when never set; the code gives them no unit or range.
         */
        private int frequencyStep;
        private int stepObjective;

        private boolean sleepEnable;
        /**
         * The sleep period bounds are kept as text. Nothing here parses them or checks that begin
         * comes before end.
         */
        private String sleepPeriodBegin;
        private String sleepPeriodEnd;

        private boolean heartrateEnable;
        private int frequencyHeartRate;
        /**
         * The high and low heart-rate thresholds are independent ints, and no check keeps the high
         * one above the low one. The spelling theshold carries into the accessor names, so
         * renaming the field alone would not rename the property.
         */
        private int thesholdHeartrateH;
        private int thesholdHeartrateL;

        private int frequencyLocation;
        private String sim;

        /**
         * The blood-pressure values are Strings, unlike the int heart-rate thresholds, so any
         * numeric comparison needs the caller to parse them first.
         */
        private String sbpH;

        public String getSbpH() {
            return sbpH;
        }

        public void setSbpH(String sbpH) {
            this.sbpH = sbpH;
        }

        public String getDbpL() {
            return dbpL;
        }

        public void setDbpL(String dbpL) {
            this.dbpL = dbpL;
        }

        /**
         * Declared after its accessors, which has no effect because field order in a Java class
         * does not matter to methods.
         */
        private String dbpL;

        public String getHouseId() {
            return houseId;
        }

        public void setHouseId(String houseId) {
            this.houseId = houseId;
        }

        public String getCommunityId() {
            return communityId;
        }

        public void setCommunityId(String communityId) {
            this.communityId = communityId;
        }

        public String getBuildingId() {
            return buildingId;
        }

        public void setBuildingId(String buildingId) {
            this.buildingId = buildingId;
        }

        public String getUnitId() {
            return unitId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }


        public boolean isCommunityHealthReport() {
            return communityHealthReport;
        }

        public boolean isIndoorMachineReport() {
            return indoorMachineReport;
        }

        public void setIndoorMachineReport(boolean indoorMachineReport) {
            this.indoorMachineReport = indoorMachineReport;
        }

        public void setCommunityHealthReport(boolean communityHealthReport) {
            this.communityHealthReport = communityHealthReport;
        }

        public boolean isFallEnable() {
            return fallEnable;
        }

        public void setFallEnable(boolean fallEnable) {
            this.fallEnable = fallEnable;
        }

        public boolean isPedometerEnable() {
            return pedometerEnable;
        }

        public void setPedometerEnable(boolean pedometerEnable) {
            this.pedometerEnable = pedometerEnable;
        }

        public int getFrequencyStep() {
            return frequencyStep;
        }

        public void setFrequencyStep(int frequencyStep) {
            this.frequencyStep = frequencyStep;
        }

        public int getStepObjective() {
            return stepObjective;
        }

        public void setStepObjective(int stepObjective) {
            this.stepObjective = stepObjective;
        }

        public boolean isSleepEnable() {
            return sleepEnable;
        }

        public void setSleepEnable(boolean sleepEnable) {
            this.sleepEnable = sleepEnable;
        }

        public String getSleepPeriodBegin() {
            return sleepPeriodBegin;
        }

        public void setSleepPeriodBegin(String sleepPeriodBegin) {
            this.sleepPeriodBegin = sleepPeriodBegin;
        }

        public String getSleepPeriodEnd() {
            return sleepPeriodEnd;
        }

        public void setSleepPeriodEnd(String sleepPeriodEnd) {
            this.sleepPeriodEnd = sleepPeriodEnd;
        }

        public boolean isHeartrateEnable() {
            return heartrateEnable;
        }

        public void setHeartrateEnable(boolean heartrateEnable) {
            this.heartrateEnable = heartrateEnable;
        }

        public int getFrequencyHeartRate() {
            return frequencyHeartRate;
        }

        public void setFrequencyHeartRate(int frequencyHeartRate) {
            this.frequencyHeartRate = frequencyHeartRate;
        }

        public int getThesholdHeartrateH() {
            return thesholdHeartrateH;
        }

        public void setThesholdHeartrateH(int thesholdHeartrateH) {
            this.thesholdHeartrateH = thesholdHeartrateH;
        }

        public int getThesholdHeartrateL() {
            return thesholdHeartrateL;
        }

        public void setThesholdHeartrateL(int thesholdHeartrateL) {
            this.thesholdHeartrateL = thesholdHeartrateL;
        }

        /**
         * Like frequencyStep and frequencyHeartRate, this is stored exactly as given, with no unit
         * attached.
         */
        public int getFrequencyLocation() {
            return frequencyLocation;
        }

        public void setFrequencyLocation(int frequencyLocation) {
            this.frequencyLocation = frequencyLocation;
        }

        /**
         * Kept as a String, so leading zeros or non-digit characters in the SIM value survive
         * unchanged.
         */
        public String getSim() {
            return sim;
        }

        public void setSim(String sim) {
            this.sim = sim;
        }




    }
}
