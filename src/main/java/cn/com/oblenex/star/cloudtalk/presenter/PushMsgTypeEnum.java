/*
 * Maps the numeric messageType codes 3 to 10 of health push notifications to constants;
 * CloudIntentService compares getType() with the parsed code to choose a screen.
 */
package cn.com.oblenex.star.cloudtalk.presenter;

public enum PushMsgTypeEnum {
    /**
     * 发起紧急呼救
     */
    SOS(3,"发起紧急呼救"),

    /**
     * 发生疑似姿态异常的情况，请及时确认！
     */
    FALL(4,"发生疑似姿态异常的情况，请及时确认！"),

    /**
     * 心率偏高，请及时确认！
     */
    HEART_RATE_OVER_LIMIT(5,"心率偏高，请及时确认！"),

    /**
     * 心率偏低，请及时确认！
     */
    HEART_RATE_BELOW_LOWER_LIMIT(6,"心率偏低，请及时确认！"),

    /**
     * 收缩压偏高，请及时确认！
     */
    SBP_OVER_LIMIT(7,"收缩压偏高，请及时确认！"),

    /**
     * 舒张压偏低，请及时确认！
     */
    DBP_OVER_LIMIT(8,"舒张压偏低，请及时确认！"),

    /**
     * 低电量通知，请尽快充电
     */
    LOW_BATTERY(9,"低电量通知，请尽快充电"),

    /**
     * 语音提醒已确认
     */
    ALERT_CONFIRM(10,"语音提醒已确认");

    /**
     * desc has no getter here, so only type is read.
     */
    private int type;

    private String desc;

    PushMsgTypeEnum(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }
}
