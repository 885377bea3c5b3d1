package com.rensanex.health.bean;

/**
 * One blood pressure reading of the history list.
 */
public class HealthHistoryBean {

    /**
     * "sbp/dbp", for example "120/80".
     */
    private String value;
    /**
     * The day, "yyyy-MM-dd".
     */
    private String date;
    /**
     * The measure time, "yyyy-MM-dd HH:mm:ss".
     */
    private String time;
    /**
     * 1 inside the day's bounds, 2 outside them.
     */
    private int staus;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStaus() {
        return staus;
    }

    public void setStaus(int staus) {
        this.staus = staus;
    }
}
