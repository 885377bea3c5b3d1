package com.rensanex.health.bean.netresult;

import java.util.List;

/**
 * Answer of pension/getLocationData: the places the watch reported in a time range.
 * JSON: {"resultCode":10000,"message":"...","object":{"location":[{"lat":22.54,"lon":114.05,
 * "address":"...","locationTime":"yyyy-MM-dd HH:mm:ss"}]}}
 * lat and lon are numbers here.
 */
public class LocationBeans {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {
        private List<LocationBean> location;

        public List<LocationBean> getLocation() {
            return location;
        }

        public static class LocationBean {
            private double lat;
            private double lon;
            private String address;
            private String locationTime;

            public double getLat() {
                return lat;
            }

            public double getLon() {
                return lon;
            }

            public String getAddress() {
                return address;
            }

            public String getLocationTime() {
                return locationTime;
            }
        }
    }
}
