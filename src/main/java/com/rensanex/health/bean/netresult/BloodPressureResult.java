package com.rensanex.health.bean.netresult;

import java.util.HashMap;
import java.util.Map;

/**
 * Answer of pension/getBloodPressureData, as HealthHistoryPre's parse(...) walks it.
 * JSON: {"resultCode":10000,"object":{"bloodPressure":{"bloodPressureData":{"yyyy-MM-dd":{...}}}}}
 * The day entries are keyed by date, so they are kept in a map.
 */
public class BloodPressureResult {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {
        private BloodPressureBean bloodPressure;

        public BloodPressureBean getBloodPressure() {
            return bloodPressure;
        }

        public static class BloodPressureBean {
            private BloodPressureDataBean bloodPressureData;

            public BloodPressureDataBean getBloodPressureData() {
                return bloodPressureData;
            }

            public static class BloodPressureDataBean {
                private HashMap<String, Map<String, String>> map;

                public HashMap<String, Map<String, String>> getMap() {
                    return map;
                }
            }
        }
    }
}
