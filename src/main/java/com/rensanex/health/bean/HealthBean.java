package com.rensanex.health.bean;

/**
 * One row of a health report list (HelathAdapter): a title, a time and the reading.
 */
public class HealthBean {

    private String name;
    private String time;
    private String content;

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
