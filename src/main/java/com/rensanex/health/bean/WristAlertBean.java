/*
 * Keeps a wristband alarm in two forms: the alertTime string and the parsed week mask plus Date.
 * initTime turns alertTime into week and date, and setTime goes the other way and rebuilds
 * alertTime. getDate and getWeek call initTime lazily while their field is still empty, and
 * getRepeatString always reparses first, so it follows alertTime rather than any earlier week
 * value. None of this logic reads the remaining fields, which are plain request data.
 */
package com.rensanex.health.bean;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 手环闹铃
 */

public class WristAlertBean implements Serializable {
    private String alertId;
    private String alertTime;//闹铃时间

    public String getAlertId() {
        return alertId;
    }

    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    private String token;
    private String userId;
    private File amrFile;
    private String deviceId;
    private int seqId;
    private int cycle;
    private String name;
    /**
     * Selects the branch in initTime, setTime and getRepeatString. Values other than 0 and 1 make
     * initTime do nothing and make getRepeatString return an empty string.
     */
    private int alertType;//0-重 复闹铃，1-单次闹铃

    /**
     * Filled by initTime from alertTime or passed to setTime. week is the seven-character day mask
     * for repeating alarms, and initTime sets it to null for one-shot ones.
     */
    private Date date;
    private String week;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public File getAmrFile() {
        return amrFile;
    }

    public void setAmrFile(File amrFile) {
        this.amrFile = amrFile;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getSeqId() {
        return seqId;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAlertType() {
        return alertType;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public String getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(String alertTime) {
        this.alertTime = alertTime;
    }

    /**
     * For a repeating alarm, splitting "1100000+08+00+" on '+' yields three parts, because
     * String.split drops the trailing empty string. That gives week "1100000" and today's date at
     * 08:00:00. Any other part count leaves week and date untouched, and a non-numeric hour or
     * minute part throws NumberFormatException.
     */
    public void initTime() {
        if (alertType == 0) {
            String datestr[] = alertTime.split("\\+");
            if (datestr.length != 3) {
                return;
            }
            week = datestr[0];
            Calendar ca = Calendar.getInstance();
            ca.set(Calendar.HOUR_OF_DAY, Integer.parseInt(datestr[1]));
            ca.set(Calendar.MINUTE, Integer.parseInt(datestr[2]));
            // Seconds are zeroed, but milliseconds keep the value from the current clock.
            ca.set(Calendar.SECOND, 0);
            date = ca.getTime();
        } else if (alertType == 1) {
            week = null;
            // For example, "20160512073000" parses to 12 May 2016 07:30:00. An unparseable value
            // falls back to the current time instead of failing.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            try {
                date = sdf.parse(alertTime);
            } catch (ParseException e) {
                e.printStackTrace();
                date = new Date();
            }
        }
    }


    /**
     * A null date keeps the stored one, and a repeating alarm takes only the hour and minute from
     * whichever date ends up in this.date. The week mask is likewise kept when null is passed for
     * a repeating alarm.
     */
    public void setTime(int alertType, String week, Date date) {
        this.alertType = alertType;
        if (date != null) {
            this.date = date;
        }
        if (alertType == 0) {
            /**
             * 0-重 复闹铃，1-单次闹铃
             但闹铃时间格式即alertTime参数的值对不同闹铃类型意义不同；
             对于重复闹铃，该值格式为：AAAAAAA+XX+YY+；
             前7个A为1个字节，表示从周日-周六是否勾选，1=勾选，0=不勾选
             XX为2个字节，表示小时（24小时）
             YY为2个字节，表示分钟
             表示每周某天的某分钟执行。如：1100000+08+00+
             对于一次性闹铃，该值格式为YYYYMMDDHHmmSS
             表示在某分钟执行。如：20160512073000
             */

            if (week != null) {
                this.week = week;
            }
            Calendar ca = Calendar.getInstance();
            ca.setTime(this.date);
            String x = String.valueOf(ca.get(Calendar.HOUR_OF_DAY));
            String y = String.valueOf(ca.get(Calendar.MINUTE));
            // Pads single digits so each part has two digits. For example, 8:05 gives x "08" and y
            // "05", and with mask "1100000" alertTime becomes "1100000+08+05+".
            if (x.length() == 1) {
                x = "0" + x;
            }
            if (y.length() == 1) {
                y = "0" + y;
            }
            alertTime = new StringBuilder().append(this.week).append("+").append(x).append("+").append(y).append("+").toString();
        } else {

            // Unlike the repeating branch, a null week is stored as is here, clearing any previous
            // mask.
            this.week = week;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            alertTime = sdf.format(this.date);
        }
    }

    public Date getDate() {
        if (date == null) {
            this.initTime();
        }
        return date;
    }

    /**
     * Lazy parsing runs only for repeating alarms, since initTime sets week to null for one-shot
     * ones.
     */
    public String getWeek() {
        if (week == null && alertType == 0) {
            this.initTime();
        }
        return week;
    }

    /**
     * Reads week one character at a time, so a repeating alarm needs a mask of at least seven
     * characters, with index 0 for Sunday. Mask "1100000" gives " 周日 周一", with a space before
     * every name, including the first.
     */
    public String getRepeatString() {
        this.initTime();
        if (alertType == 0) {
            final StringBuilder repeatStr = new StringBuilder();

            for (int i = 0; i < 7; ++i) {
                if ("1".equals(String.valueOf(week.charAt(i)))) {
                    repeatStr.append(" ");
                    switch (i) {
                        case 0:
                            repeatStr.append("周日");
                            break;
                        case 1:
                            repeatStr.append("周一");
                            break;
                        case 2:
                            repeatStr.append("周二");
                            break;
                        case 3:
                            repeatStr.append("周三");
                            break;
                        case 4:
                            repeatStr.append("周四");
                            break;
                        case 5:
                            repeatStr.append("周五");
                            break;
                        case 6:
                            repeatStr.append("周六");
                            break;
                    }
                }
            }
            return repeatStr.toString();
        } else if (alertType == 1) {
            return "仅一次";
        }
        return "";
    }

}
