/*
 * Maps the watch's latest-readings answer into one object: an online flag and five nested readings
 * for location, steps, sleep, heart rate and blood pressure. Each reading carries its own
 * createTime, so the five may come from different moments. Values are kept as the strings the
 * server sent, so callers parse numbers themselves. Any reading the server leaves out stays null.
 * Only the location part can be put into an intent.
 */
package com.rensanex.health.bean.netresult;

import java.io.Serializable;

/**
 * Answer of pension/getBraceletDates: the watch's latest readings.
 * JSON: {"resultCode":"10000","message":"...","object":{"online":true,
 * "location":{"lat":"22.54","lon":"114.05","address":"...","createTime":"yyyy-MM-dd HH:mm:ss"},
 * "pedometer":{"pedometer":"3000","createTime":"..."},"sleep":{"sleepTime":"420","createTime":"..."},
 * "heartrate":{"heartrate":"72","createTime":"..."},"bloodPressure":{"sbp":"120","dbp":"80","createTime":"..."}}}
 * sleepTime is in minutes; lat and lon are text here.
 */
public class BraceletDates {

    /**
     * This stays null when the JSON has no object key, so callers check it before reading a
     * reading.
     */
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {
        /**
         * This is a primitive, so a missing online key reads as false, not as unknown.
         */
        private boolean online;
        private LocationBean location;
        private PedometerBean pedometer;
        private SleepBean sleep;
        private HeartrateBean heartrate;
        private BloodPressureBean bloodPressure;

        public boolean isOnline() {
            return online;
        }

        public LocationBean getLocation() {
            return location;
        }

        public PedometerBean getPedometer() {
            return pedometer;
        }

        public SleepBean getSleep() {
            return sleep;
        }

        public HeartrateBean getHeartrate() {
            return heartrate;
        }

        public BloodPressureBean getBloodPressure() {
            return bloodPressure;
        }

        /**
         * Serializable: handed to LocationDetailActivity as an intent extra.
         */
        public static class LocationBean implements Serializable {
            /**
             * These coordinates are text, unlike the numeric lat and lon of LocationBeans, so
             * parse them before use. For example, Double.parseDouble("22.54") gives 22.54.
             */
            private String lat;
            private String lon;
            private String address;
            private String createTime;

            public String getLat() {
                return lat;
            }

            public String getLon() {
                return lon;
            }

            public String getAddress() {
                return address;
            }

            public String getCreateTime() {
                return createTime;
            }
        }

        public static class PedometerBean {
            /**
             * The step count is text, for example "3000". Parse it before doing arithmetic.
             */
            private String pedometer;
            private String createTime;

            public String getPedometer() {
                return pedometer;
            }

            public String getCreateTime() {
                return createTime;
            }
        }

        public static class SleepBean {
            /**
             * The sleep time is minutes as text. For example, "420" is 7 hours, since 420 / 60 =
             * 7.
             */
            private String sleepTime;
            private String createTime;

            public String getSleepTime() {
                return sleepTime;
            }

            public String getCreateTime() {
                return createTime;
            }
        }

        public static class HeartrateBean {
            private String heartrate;
            private String createTime;

            public String getHeartrate() {
                return heartrate;
            }

            public String getCreateTime() {
                return createTime;
            }
        }

        public static class BloodPressureBean {
            /**
             * Systolic and diastolic come as separate strings. Joined as sbp + "/" + dbp, they
             * give "120/80", the form HealthHistoryBean uses for a reading.
             */
            private String sbp;
            private String dbp;
            private String createTime;

            public String getSbp() {
                return sbp;
            }

            public String getDbp() {
                return dbp;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
