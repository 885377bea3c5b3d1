package com.rensanex.health.bean;

/**
 * The place of an alarm. An alarm carries it as a JSON string in its location field:
 * {"lat":22.54,"lon":114.05,"address":"..."}
 */
public class AddressBean {

    private double lat;
    private double lon;
    private String address;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getAddress() {
        return address;
    }
}
