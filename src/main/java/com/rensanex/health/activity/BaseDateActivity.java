/*
 * Adds day and week date navigation to BaseActivity. It keeps a selected day and a selected week
 * as epoch milliseconds, steps them back or forward, writes a label into tv_date, and calls the
 * subclass's refreshData. A wheel dialog lets the user pick a specific day. getDayParams turns the
 * selection for the current mode into start and end timestamp strings. Subclasses must assign
 * tv_date before any step or pick happens.
 */
package com.rensanex.health.activity;

import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.utils.DateUtils;
import com.rensanex.health.widget.HealthWheelDialog;
import com.rensanex.health.widget.IDialogListener;

public abstract class BaseDateActivity<T extends IPresenter> extends BaseActivity<T> {

    /**
     * dateWeek is compared with DAY only, so any value other than DAY is treated as week mode.
     */
    public final int DAY = 0;
    public final int WEEK = 1;
    protected int dateWeek = 0; // 默认进入的时 日模式
    /**
     * Day and week both start at the current time and move independently; day steps and the picker
     * never change selectedWeek.
     */
    protected long selectedDay = System.currentTimeMillis();
    protected long selectedWeek = System.currentTimeMillis();
    protected HealthWheelDialog dialog;
    protected TextView tv_date;
    protected String dayStartStr;
    protected String dayEndStr;


    protected void showLastDay() {
        // 24*60*60*1000 is 86,400,000 ms, which fits in an int. The step is a fixed number of
        // milliseconds, not a calendar day.
        selectedDay = selectedDay - (24 * 60 * 60 * 1000);
        int month = DateUtils.getInstance().getMonth(selectedDay);
        int day = DateUtils.getInstance().getDay(selectedDay);
        String dateStr = DateUtils.getInstance().formatDate(0, 0, month, day, "", fitString(R.string.month), fitString(R.string.day));
        tv_date.setText(dateStr); // 选中的时间
        refreshData();
    }

    protected void showNextDay() {
        selectedDay = selectedDay + (24 * 60 * 60 * 1000);
        int month = DateUtils.getInstance().getMonth(selectedDay);
        int day = DateUtils.getInstance().getDay(selectedDay);
        String dateStr = DateUtils.getInstance().formatDate(0, 0, month, day, "", fitString(R.string.month), fitString(R.string.day));
        tv_date.setText(dateStr); // 选中的时间
        refreshData();
    }

    protected void showLastWeek() {
        // 86,400,000 * 7 = 604,800,000, still below the int maximum of 2,147,483,647, so the int
        // product does not overflow before it is widened to long.
        selectedWeek = selectedWeek - (24 * 60 * 60 * 1000) * 7;
        int[] date = DateUtils.getInstance().getLastWeek(selectedWeek);
        int[] startTime = new int[3];
        int[] endTime = new int[3];
        // The first three elements become the week start and the next three the week end, and both
        // feed the range label.
        System.arraycopy(date, 0, startTime, 0, 3);
        System.arraycopy(date, 3, endTime, 0, 3);
        String dateStr = DateUtils.getInstance().formatDate(startTime, endTime, fitString(R.string.month), fitString(R.string.day));
        tv_date.setText(dateStr);
        refreshData();
    }

    protected void showNextWeek() {
        selectedWeek = selectedWeek + (24 * 60 * 60 * 1000) * 7;
        int[] date = DateUtils.getInstance().getNextWeek(selectedWeek);
        int[] startTime = new int[3];
        int[] endTime = new int[3];
        System.arraycopy(date, 0, startTime, 0, 3);
        System.arraycopy(date, 3, endTime, 0, 3);
        String dateStr = DateUtils.getInstance().formatDate(startTime, endTime, fitString(R.string.month), fitString(R.string.day));
        tv_date.setText(dateStr);
        refreshData();
    }


    protected abstract void refreshData();

    /**
     * 弹出时间选择框
     */
    protected void showDatePicker() {
        // The dialog is built once and reused with the same listener; onDestroy detaches it.
        if (dialog == null) {
            dialog = new HealthWheelDialog(this);
            dialog.setLayoutParams(660, 570, 0, 875);
            dialog.setType(1);
            dialog.setValueSelectedListener(new IDialogListener() {
                @Override
                public void onValues(String... vals) {
                    // The three wheel values are joined with dashes and parsed into selectedDay.
                    // The label shows only month and day, each padded to two digits: vals[1]="3"
                    // and vals[2]="7" give "03-07".
                    String strDate = vals[0] + "-" + vals[1] + "-" + vals[2];
                    selectedDay = DateUtils.getInstance().formate(strDate);
                    String date = vals[1].length() < 2 ? "0" + vals[1] : vals[1];
                    String day = vals[2].length() < 2 ? "0" + vals[2] : vals[2];
                    tv_date.setText(date + "-" + day);
                    refreshData();
                }

                @Override
                public void onClickCancel() {

                }
            });
        }
        dialog.showDialog();
    }

    @Override
    protected void onDestroy() {
        // The dialog is detached before super.onDestroy runs.
        if (dialog != null) {
            dialog.dettachView();
        }
        super.onDestroy();
    }

    protected String[] getDayParams() {
        // Day mode takes its bounds from fitchDayStart and fitchDayEnd of selectedDay. Week mode
        // uses 00:00:00 on the first day and 23:59:59 on the last day, so the range covers the
        // whole week. Both strings are also kept in dayStartStr and dayEndStr.
        if (dateWeek == DAY) { // 天
            long fitchDayStart = DateUtils.getInstance().fitchDayStart(selectedDay);
            long fitchDayEnd = DateUtils.getInstance().fitchDayEnd(selectedDay);
            dayStartStr = DateUtils.getInstance().formateDate("yyyy-MM-dd HH:mm:ss", fitchDayStart);
            dayEndStr = DateUtils.getInstance().formateDate("yyyy-MM-dd HH:mm:ss", fitchDayEnd);
        } else { // 周
            int[] firstTime = DateUtils.getInstance().getFirstDayOfWeek(selectedWeek);
            int[] lastTime = DateUtils.getInstance().getLastDayOfWeek(selectedWeek);
            dayStartStr = DateUtils.getInstance().formatDate(firstTime[0], firstTime[1] - 1, firstTime[2], 0, 0, 0, "yyyy-MM-dd HH:mm:ss");
            dayEndStr = DateUtils.getInstance().formatDate(lastTime[0], lastTime[1] - 1, lastTime[2], 23, 59, 59, "yyyy-MM-dd HH:mm:ss");
        }


        return new String[]{dayStartStr, dayEndStr};
    }

}
