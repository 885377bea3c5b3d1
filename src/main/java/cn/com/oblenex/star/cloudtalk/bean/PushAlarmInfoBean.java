/*
 * Holds one pushed alarm. It records where the alarm happened (building, unit, house) and the
 * defence zone number and type. It also records the detector's ID, type name and raw state, the
 * event code, the upload time, the log ID and the alarm type ID. All twelve fields are Strings,
 * with plain getters and setters.
 */
package cn.com.oblenex.star.cloudtalk.bean;

public class PushAlarmInfoBean {

    /**
     * Building, unit and house are kept as separate strings, so a full address must be joined by
     * the caller.
     */
    private String building_name;//楼号
    private String defence_no; //防区号
    private String defence_type;//防区类型
    /**
     * This keeps the detector state as sent, with no mapping to the event code.
     */
    private String detectorstate; //原始状态
    private String device_no;//探测器id
    private String device_type_name;
    private String event_code;//状态事件
    private String house_name;//户号
    private String unit_name;//单元号
    /**
     * The time stays a raw string and is never parsed here. Sorting or comparing by time means
     * parsing it first.
     */
    private String warn_dt; //上传时间
    /**
     * This log ID is the only field named as an identifier for the alarm entry itself. device_no
     * identifies the detector instead.
     */
    private String warn_log_id; //id
    private String warn_type_id;

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setDefence_no(String defence_no) {
        this.defence_no = defence_no;
    }

    public String getDefence_no() {
        return defence_no;
    }

    public void setDefence_type(String defence_type) {
        this.defence_type = defence_type;
    }

    public String getDefence_type() {
        return defence_type;
    }

    public void setDetectorstate(String detectorstate) {
        this.detectorstate = detectorstate;
    }

    public String getDetectorstate() {
        return detectorstate;
    }

    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }

    public String getDevice_no() {
        return device_no;
    }

    public void setDevice_type_name(String device_type_name) {
        this.device_type_name = device_type_name;
    }

    public String getDevice_type_name() {
        return device_type_name;
    }

    public void setEvent_code(String event_code) {
        this.event_code = event_code;
    }

    public String getEvent_code() {
        return event_code;
    }

    public void setHouse_name(String house_name) {
        this.house_name = house_name;
    }

    public String getHouse_name() {
        return house_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getUnit_name() {
        return unit_name;
    }

    /**
     * No format check is made, so any string, including null, is accepted as the time.
     */
    public void setWarn_dt(String warn_dt) {
        this.warn_dt = warn_dt;
    }

    public String getWarn_dt() {
        return warn_dt;
    }

    public void setWarn_log_id(String warn_log_id) {
        this.warn_log_id = warn_log_id;
    }

    public String getWarn_log_id() {
        return warn_log_id;
    }

    public void setWarn_type_id(String warn_type_id) {
        this.warn_type_id = warn_type_id;
    }

    public String getWarn_type_id() {
        return warn_type_id;
    }


    /**
     * All twelve fields print in declaration order, each in single quotes, with null fields shown
     * as 'null'. This suits logging a received alarm as a whole.
     */
    @Override
    public String toString() {
        return "PushAlarmInfoBean{" +
                "building_name='" + building_name + '\'' +
                ", defence_no='" + defence_no + '\'' +
                ", defence_type='" + defence_type + '\'' +
                ", detectorstate='" + detectorstate + '\'' +
                ", device_no='" + device_no + '\'' +
                ", device_type_name='" + device_type_name + '\'' +
                ", event_code='" + event_code + '\'' +
                ", house_name='" + house_name + '\'' +
                ", unit_name='" + unit_name + '\'' +
                ", warn_dt='" + warn_dt + '\'' +
                ", warn_log_id='" + warn_log_id + '\'' +
                ", warn_type_id='" + warn_type_id + '\'' +
                '}';
    }
}
