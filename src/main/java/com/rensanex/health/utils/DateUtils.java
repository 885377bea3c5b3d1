/*
 * Date arithmetic and formatting built on one static Calendar that every caller shares through the
 * singleton. Most methods set that calendar to a given time, read fields, and then set it back to
 * the current time, so callers should not rely on its state between calls. getLastDayOfWeek is the
 * one method that depends on the state getFirstDayOfWeek leaves behind. Months given to and
 * returned by these methods are 1-based unless noted, while Calendar itself uses 0-based months.
 */
package com.rensanex.health.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Static and mutable, so concurrent calls from different threads can overwrite each other's
     * fields.
     */
    private static Calendar calendar;
    private static DateUtils sInstance;

    public static DateUtils getInstance() {
        if (sInstance == null) {
            synchronized (DateUtils.class) {
                if (sInstance == null) {
                    sInstance = new DateUtils();
                }
            }
        }
        return sInstance;
    }

    private DateUtils() {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
    }

    /**
     * Expects three dash-separated numbers, year, 1-based month and day; "…-3-5" sets month index
     * 2 and day 5. The time of day stays whatever the calendar held.
     */
    public long formate(String times) {
        String[] strs = times.split("-");
        if (strs == null) return System.currentTimeMillis();
        calendar.set(Integer.parseInt(strs[0]), Integer.parseInt(strs[1]) - 1, Integer.parseInt(strs[2]));
        return calendar.getTimeInMillis();
    }

    public int getCurrentYear() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.YEAR);

    }

    public int getCurrentMonth() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int[] getLastWeek(long timeMillis) {
        int[] firstDay = getFirstDayOfWeek(timeMillis);
        int[] lastDay = getLastDayOfWeek(timeMillis);
        int[] week = new int[6];
        System.arraycopy(firstDay, 0, week, 0, 3);
        System.arraycopy(lastDay, 0, week, 3, 3);
        return week;
    }

    public int[] getNextWeek(long timeMillis) {
        int[] firstDay = getFirstDayOfWeek(timeMillis);
        int[] lastDay = getLastDayOfWeek(timeMillis);
        int[] week = new int[6];
        System.arraycopy(firstDay, 0, week, 0, 3);
        System.arraycopy(lastDay, 0, week, 3, 3);
        return week;
    }

    /**
     * week is 0 for Sunday through 6 for Saturday; Sunday counts as 7, the week's last day. With
     * day - week + 1 a Wednesday the 10th (week 3) gives 8, the Monday, and a Sunday the 14th gives
     * 8 too. A Wednesday the 1st gives -1, and adding the previous month's length (e.g. 30) gives 29.
     */
    public int[] getFirstDayOfWeek(long times) {
        calendar.setTimeInMillis(times);
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;//以星期天为第一天
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);

        int minusDay = day - (week == 0 ? 7 : week) + 1;
        // minusDay < 1 needs day < week ≤ 7, so day is at most 6 here; moving the calendar's month
        // cannot push that small day past the end of the month.
        if (minusDay < 1) {
            int monthDay = 0;
            month = month - 1;
            // For January the week starts in December of the previous year.
            if (month < 1) {
                month = 12;
                year = year - 1;
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, 11);
                monthDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            } else {
                // The calendar is left in the previous month, and getLastDayOfWeek reads its
                // length.
                calendar.set(Calendar.MONTH, month - 1);
                monthDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            minusDay = minusDay + monthDay;
        }

        return new int[]{year, month, minusDay};
    }

    public int[] getLastDayOfWeek(long times) {
        int[] day = getFirstDayOfWeek(times);
        int year = day[0];
        int month = day[1];
        int d = day[2];
        d += 6;
        // maxDay is the length of whichever month the calendar holds after getFirstDayOfWeek,
        // which is the month of the week's first day. If the first day is the 29th of a 30-day
        // month, d is 35, which becomes the 5th of the next month.
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (d > maxDay) {
            month += 1;
            if (month > 12) {
                month = 1;
                year += 1;
            }
            d = d - maxDay;
        }
        day[0] = year;
        day[1] = month;
        day[2] = d;
        return day;
    }

    /**
     * Uses only indexes 1 and 2 (month, day). For start {y,3,29}, end {y,4,4}, "/" and "" this
     * gives "03/29-04/04".
     */
    public String formatDate(int[] start, int[] end, String monthSign, String daySign) {
        int sm = start[1];
        int sd = start[2];
        int em = end[1];
        int ed = end[2];
        return formateNum(sm) + monthSign + formateNum(sd) + daySign + '-' + formateNum(em) + monthSign + formateNum(ed) + daySign;
    }

    /**
     * A showYear of 0 leaves the year out; any other value puts year and yearSign in front.
     */
    public String formatDate(int showYear, int year, int month, int day, String yearSign, String monthSign, String daySign) {
        String monthStr = formateNum(month);
        String dayStr = formateNum(day);
        StringBuilder sb = new StringBuilder();
        sb.append(monthStr);
        sb.append(monthSign);
        sb.append(dayStr);
        sb.append(daySign);
        if (showYear == 0) {
            return sb.toString();
        } else {
            return year + yearSign + sb.toString();
        }
    }

    /**
     * month goes straight to Calendar.set, so here it is 0-based.
     */
    public String formatDate(int year, int month, int day, int hour, int minute, int second, String format) {
        calendar.set(year, month, day, hour, minute, second);
        SimpleDateFormat s = new SimpleDateFormat(format);
        String date = s.format(calendar.getTimeInMillis());
        calendar.setTimeInMillis(System.currentTimeMillis());
        return date;
    }


    /**
     * The day is set to 1 first, so setting the month never rolls over; for year and month 2 the
     * result is 28 or 29.
     */
    public int getLastDayOfMonth(int year, int month) {
        calendar.set(year, month - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(System.currentTimeMillis());
        return days;
    }

    public int getCurrentDay() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.DAY_OF_MONTH);
    }


    public String formateDate(String format, long times) {
        SimpleDateFormat s = new SimpleDateFormat(format);
        return s.format(times);
    }

    public String formatDate(long times, String format) {
        SimpleDateFormat s = new SimpleDateFormat(format);
        return s.format(times);
    }

    public int getMonth(long times) {
        calendar.setTimeInMillis(times);
        int month = calendar.get(Calendar.MONTH) + 1;
        calendar.setTimeInMillis(System.currentTimeMillis());
        return month;
    }

    public int getYear(long times) {
        calendar.setTimeInMillis(times);
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(System.currentTimeMillis());
        return year;
    }

    public int getDay(long times) {
        calendar.setTimeInMillis(times);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(System.currentTimeMillis());
        return day;
    }

    /**
     * Returns midnight with milliseconds cleared, for the day that times falls on in the default
     * time zone.
     */
    public long fitchDayStart(long times) {
        int day = getDay(times);
        int month = getMonth(times) - 1;
        int year = getYear(times);
        calendar.set(year, month, day, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long t = calendar.getTimeInMillis();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return t;
    }

    public long fitchDayEnd(long times) {
        int day = getDay(times);
        int month = getMonth(times) - 1;
        int year = getYear(times);
        calendar.set(year, month, day, 23, 59, 59);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns 0 when the text does not parse.
     */
    public long unformateDate(String date, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        long time = 0;
        try {
            Date dt = sdf.parse(date);
            time = dt.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Pads one-digit values: 7 gives "07" and 12 gives "12".
     */
    private String formateNum(int num) {
        return num < 10 ? "0" + num : num + "";
    }

}
