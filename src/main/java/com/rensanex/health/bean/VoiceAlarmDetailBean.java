package com.rensanex.health.bean;

/**
 * One day of a voice reminder's repeat list: the day's name and whether it is chosen.
 */
public class VoiceAlarmDetailBean {

    private String time;
    private boolean select;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
