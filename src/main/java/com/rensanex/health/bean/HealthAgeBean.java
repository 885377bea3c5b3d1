package com.rensanex.health.bean;

/**
 * One age band of the age picker.
 */
public class HealthAgeBean {

    private String age;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
