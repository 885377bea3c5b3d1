/*
 * Bottom-sheet picker that shows one of four wheel layouts, chosen by setType: a year/month/day
 * date, a single numeric value, a start and end time in hours and minutes, or a lowest/highest
 * numeric pair. setType stores the mode and runs init, which binds the views, fills the wheels
 * from the string arguments and then shows or hides the layout rows for that mode. Each wheel's
 * selection listener copies the chosen item into a string field. The confirm button hands the
 * fields for the current mode to mListener and dismisses. init runs only from setType, so setType
 * must be called before the dialog is confirmed, because the wheels and the confirm listener are
 * bound only there.
 */
package com.rensanex.health.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.rensanex.health.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class HealthWheelDialog extends BottomDialog implements View.OnClickListener {
    /**
     * The single-value mode reuses the month wheel, and the low/high mode reuses the year and day
     * wheels; the four time wheels are used only in the start/end mode.
     */
    private WheelView wYear, wMonth, wDay, wStartH, wstartM, wEndH, wEndM;

    private WheelAdapter yadapter;
    private WheelAdapter madapter;
    private WheelAdapter dayAdapter;

    private TextView tipYear, tipM, tipDay;

    private LinearLayout llYMD, llSE;
    /**
     * These are the mode codes accepted by setType. An unmatched code leaves the wheels unfilled,
     * shows the date rows, and makes the confirm button report nothing before it dismisses.
     */
    public static final int TYPE_YMD_WHEEL = 1;
    public static final int TYPE_SINGLE = 2;
    public static final int TYPE_SE_WHEEL = 3;
    public static final int TYPE_LH_WHEEL = 5;
    private int type = TYPE_YMD_WHEEL;

    /**
     * These hold the last chosen text for each wheel and are what onClick reports. They are set to
     * the initial values during setup and then updated by each selection listener.
     */
    private String myear, mMonth, mday, mshvalue, memvalue, mehvalue, msmvalue, mSinglevalue
            ;
    private String title;

    RelativeLayout rlY, rlM, rlD;
    private TextView tvSure;

    public HealthWheelDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected HealthWheelDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public HealthWheelDialog(Context context) {
        this(context, R.style.dialog);
    }

    @Override
    protected boolean attachToParent() {
        return false;
    }

    @Override
    protected ViewGroup getParentRoot() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.health_dialog_time;
    }


    /**
     * The order matters: views must be looked up before initData sets adapters on them, and
     * initPage runs last so it can set the row visibility and labels for the mode.
     */
    private void init(String... values) {
        initView();
        initData(values);
        initPage();
    }

    private void initData(String... values) {
        switch (type) {
            case TYPE_YMD_WHEEL:
                initYMD();
                break;
            case TYPE_SINGLE:
                initSingle(values);
                break;
            case TYPE_SE_WHEEL:
                initSE(values);
                break;
            case TYPE_LH_WHEEL:
                initHL(values);
                break;
            default:
                break;
        }
    }


    private WheelAdapter singleAdapter;


    /**
     * Expects five arguments: start, inclusive end, step, an optional label for the wheel and an
     * optional default. For example, 40, 60 and 5 give the items 40, 45, 50, 55 and 60. An empty
     * default becomes "0", which selects the first item when "0" is not in the list.
     */
    private void initSingle(String... values) {

        final List<String> singleList = new ArrayList<>();
        int mMaxValue = Integer.parseInt(values[0]);
        int mMinValue = Integer.parseInt(values[1]);
        int step = Integer.parseInt(values[2]);
        String defaultValue = "";
        if (!TextUtils.isEmpty(values[4])) {
            defaultValue = values[4];
        } else {
            defaultValue = "0";
        }

        // A start above the bound produces an empty list.
        for (int i = mMaxValue; i <= mMinValue; i+=step) {
            singleList.add(i + "");
        }
        singleAdapter = new ArrayWheelAdapter(singleList);
        wMonth.setAdapter(singleAdapter);
        wMonth.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mSinglevalue = singleList.get(index);
            }
        });

        // A non-empty label replaces the month tip text, but initPage runs afterwards and
        // overwrites it with the title from setTitleText when one is set.
        if (!TextUtils.isEmpty(values[3])) {
            tipM.setText(values[3]);
        }

        wMonth.setCyclic(false);
        int defaultIndex = fitchIndex(defaultValue, singleList);
        wMonth.setCurrentItem(defaultIndex);
        // The default text itself is reported, not the wheel item it matched, until the user
        // scrolls.
        mSinglevalue = defaultValue;
    }


    private WheelAdapter shAdapter, smAdapter, ehAdapter, emAdapter;

    /**
     * Expects four arguments in this order: start hour, start minute, end hour and end minute.
     * Each is matched against zero-padded items such as "08".
     */
    private void initSE(String... values) {
        final List<String> shList = new ArrayList<>();
        final List<String> smList = new ArrayList<>();
        final List<String> ehList = new ArrayList<>();
        final List<String> emList = new ArrayList<>();
        // Values under 10 get a leading zero, so hour 7 becomes the item "07".
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                shList.add("0" + i);
                ehList.add("0" + i);
            } else {
                shList.add("" + i);
                ehList.add(i + "");
            }
        }

        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                smList.add("0" + i);
                emList.add("0" + i);
            } else {
                smList.add("" + i);
                emList.add(i + "");
            }
        }

        shAdapter = new ArrayWheelAdapter(shList);
        smAdapter = new ArrayWheelAdapter(smList);
        ehAdapter = new ArrayWheelAdapter(ehList);
        emAdapter = new ArrayWheelAdapter(emList);

        wStartH.setAdapter(shAdapter);
        wstartM.setAdapter(smAdapter);
        wEndH.setAdapter(ehAdapter);
        wEndM.setAdapter(emAdapter);

        wStartH.setCyclic(false);
        wstartM.setCyclic(false);
        wEndH.setCyclic(false);
        wEndM.setCyclic(false);

        mshvalue="00";
        msmvalue="00";
        mehvalue="00";
        memvalue="00";

        wStartH.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mshvalue = shList.get(index);
            }
        });
        wstartM.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                msmvalue = smList.get(index);
            }
        });
        wEndH.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mehvalue = ehList.get(index);
            }
        });
        wEndM.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                memvalue = emList.get(index);
            }
        });


        String h1 = values[0];
        String m1 = values[1];
        String h2 = values[2];
        String m2 = values[3];

        int index_h1 = fitchIndex(h1, shList);
        int index_m1 = fitchIndex(m1, smList);
        int index_h2 = fitchIndex(h2, ehList);
        int index_m2 = fitchIndex(m2, emList);

        wStartH.setCurrentItem(index_h1);
        wstartM.setCurrentItem(index_m1);
        wEndH.setCurrentItem(index_h2);
        wEndM.setCurrentItem(index_m2);

        // The raw arguments are reported until a wheel moves. An argument of "7" therefore selects
        // index 0 through fitchIndex but is still reported as "7".
        mshvalue = h1;
        msmvalue = m1;
        mehvalue = h2;
        memvalue = m2;
    }

    /**
     * Returns the position of an equal item, or the first position when the value is absent or
     * null. For a non-empty list this means setCurrentItem always receives a valid index.
     */
    private int fitchIndex(String value, List<String> list) {
        int index = list.indexOf(value);
        return index >= 0 ? index : 0;
    }

    private WheelAdapter ladapter, hadapter;
    private String mlowValue;
    private String mhighValue;
    /**
     * Expects seven arguments: lowest start, lowest bound, highest start, highest bound, a shared
     * step, then the default lowest and the default highest. The year wheel holds the low range
     * and the day wheel holds the high range. For example, 60, 90, 100, 140 and 10 give low items
     * 60 to 90 and high items 100 to 140.
     */
    private void initHL(String... values) {
        int lowest = Integer.parseInt(values[0]);
        int lowestMin = Integer.parseInt(values[1]);
        int highest = Integer.parseInt(values[2]);
        int highestMin = Integer.parseInt(values[3]);
        int unit = Integer.parseInt(values[4]);
        String defaultLowest = values[5];
        String defaultHighest = values[6];

        List<String> lList = new ArrayList<>();
        for (int i = lowest; i <= lowestMin; i += unit) {
            lList.add(i + "");
        }

        List<String> hList = new ArrayList<>();
        for (int i = highest; i <= highestMin; i += unit) {
            hList.add(i + "");
        }

        ladapter = new ArrayWheelAdapter(lList);
        hadapter = new ArrayWheelAdapter(hList);
        wYear.setAdapter(ladapter);
        wDay.setAdapter(hadapter);

        // Reads the first item, so an empty range throws IndexOutOfBoundsException here, before
        // the defaults are applied.
        mlowValue = lList.get(0);
        mhighValue = hList.get(0);

        wYear.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mlowValue = lList.get(index);
            }
        });

        wDay.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mhighValue = hList.get(index);
            }
        });

        wDay.setCyclic(false);
        wYear.setCyclic(false);

        int lowestIndex = fitchIndex(defaultLowest, lList);
        int highestIndex = fitchIndex(defaultHighest, hList);
        wYear.setCurrentItem(lowestIndex);
        wDay.setCurrentItem(highestIndex);

        // As in the other modes, the default strings are reported as given even when fitchIndex
        // fell back to index 0.
        mlowValue = defaultLowest;
        mhighValue = defaultHighest;
    }


    /**
     * Years run from 1950 to 2099 and months from 1 to 12, without padding. The day wheel starts
     * with the days of the current month, and the initial selection is today.
     */
    private void initYMD() {
        final List<String> yList = new ArrayList<>();
        for (int i = 1950; i < 2100; i++) {
            yList.add(i + "");
        }
        final List<String> mList = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            mList.add(i + "");
        }
        final List<String> dList = new ArrayList<>();
        int currentYear = DateUtils.getInstance().getCurrentYear();
        int currentMonth = DateUtils.getInstance().getCurrentMonth();
        int day = DateUtils.getInstance().getLastDayOfMonth(currentYear, currentMonth);
        for (int i = 1; i <= day; i++) {
            dList.add(i + "");
        }

        yadapter = new ArrayWheelAdapter(yList);
        madapter = new ArrayWheelAdapter(mList);
        dayAdapter = new ArrayWheelAdapter(dList);

        wYear.setCyclic(false);
        wMonth.setCyclic(false);
        wDay.setCyclic(false);

        // 添加"年"监听
        wYear.setAdapter(yadapter);
        wYear.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                myear = yList.get(index);
                refreshDayWheel();
            }
        });

        wMonth.setAdapter(madapter);
        wMonth.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mMonth = mList.get(index);
                refreshDayWheel();
            }
        });

        wDay.setAdapter(dayAdapter);
        // Reads through the dayAdapter field rather than a captured list, because refreshDayWheel
        // swaps that field.
        wDay.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // the day list is replaced whenever year or month changes
                mday = (String) dayAdapter.getItem(index);
            }
        });

        // yearDelta evaluates to 2020 - 1950 = 70, so the year index becomes currentYear - 1950.
        // In 2024 that is index 74, which is the item "2024".
        int yearDelta =
                DateUtils.getInstance().getCurrentYear() - Integer.parseInt(yList.get(0)) - (DateUtils.getInstance().getCurrentYear() - 2020);
        wYear.setCurrentItem(DateUtils.getInstance().getCurrentYear() - 2020 + yearDelta);
        myear = yList.get(DateUtils.getInstance().getCurrentYear() - 2020 + yearDelta);
        // Month and day indices are the one-based current values minus one. For example, day 15 is
        // index 14 in the day list built above.
        wMonth.setCurrentItem(DateUtils.getInstance().getCurrentMonth() - 1);
        mMonth = mList.get(DateUtils.getInstance().getCurrentMonth() - 1);
        wDay.setCurrentItem(DateUtils.getInstance().getCurrentDay() - 1);
        mday = dList.get(DateUtils.getInstance().getCurrentDay() - 1);
    }

    /**
     * 根据当前的年、月，调整日期界面
     */
    private void refreshDayWheel() {
        // Falls back to the current year or month while the matching field is still null. The days
        // built here are zero-padded, so day 5 reads "05", unlike the unpadded initial list.
        DateUtils dateUtils = DateUtils.getInstance();
        int currentYear = dateUtils.getCurrentYear();
        int currentMonth = dateUtils.getCurrentMonth();

        int year = myear != null ? Integer.parseInt(myear) : currentYear;
        int month = mMonth != null ? Integer.parseInt(mMonth) : currentMonth;

        int lastDayOfMonth = dateUtils.getLastDayOfMonth(year, month);

        final List<String> dList = new ArrayList<>();
        for (int i = 1; i <= lastDayOfMonth; i++) {
            dList.add(i < 10 ? "0" + i : i + "");
        }
        // Both the wheel position and mday go back to the first day on any year or month change,
        // so a previously chosen day is not carried over.
        wDay.setCurrentItem(0);
        dayAdapter = new ArrayWheelAdapter(dList);
        wDay.setAdapter(dayAdapter);
        mday = dList.get(0);
    }


    /**
     * Looks up the wheels and rows for every mode, whatever the current type, so the later steps
     * can use them.
     */
    private void initView() {
        wYear = contentView.findViewById(R.id.wheelYear);
        wMonth = contentView.findViewById(R.id.wheelMonth);
        wDay = contentView.findViewById(R.id.wheelDay);

        wStartH = contentView.findViewById(R.id.wheelShour);
        wstartM = contentView.findViewById(R.id.wheelSminute);
        wEndH = contentView.findViewById(R.id.wheelEhour);
        wEndM = contentView.findViewById(R.id.wheelEminute);

        tipYear = contentView.findViewById(R.id.tvTipYear);
        tipM = contentView.findViewById(R.id.tvTipMonth);
        tipDay = contentView.findViewById(R.id.tvTipDay);

        llYMD = contentView.findViewById(R.id.LL_YMD);
        llSE = contentView.findViewById(R.id.LL_SE);

        rlY = contentView.findViewById(R.id.rl_Y);
        rlM = contentView.findViewById(R.id.rl_M);
        rlD = contentView.findViewById(R.id.rl_D);

        tvSure = contentView.findViewById(R.id.tv_ensure);
        tvSure.setOnClickListener(this);
    }

    private void initPage() {

        // The start/end mode shows only the time rows; every other mode, including unknown codes,
        // shows the date rows.
        if (type != TYPE_SE_WHEEL) {
            llSE.setVisibility(View.GONE);
            llYMD.setVisibility(View.VISIBLE);
        } else {
            llSE.setVisibility(View.VISIBLE);
            llYMD.setVisibility(View.GONE);
        }

        switch (type) {
            case TYPE_YMD_WHEEL:
                rlY.setVisibility(View.VISIBLE);
                rlD.setVisibility(View.VISIBLE);
                rlM.setVisibility(View.VISIBLE);
                // The labels come from the host activity. When its reference is missing or
                // cleared, the tips keep their layout text.
                if (activity != null && activity.get() != null) {
                    tipM.setText(activity.get().fitString(R.string.month));
                    tipYear.setText(activity.get().fitString(R.string.year));
                    tipDay.setText(activity.get().fitString(R.string.day));
                }
                break;
            case TYPE_SINGLE:
                rlY.setVisibility(View.GONE);
                rlM.setVisibility(View.VISIBLE);
                rlD.setVisibility(View.GONE);
                if (activity != null && activity.get() != null) {
                    if (!TextUtils.isEmpty(title)) {
                        tipM.setText(title);
                    }
                }
                break;
            case TYPE_SE_WHEEL:
                break;
            case TYPE_LH_WHEEL:
                rlY.setVisibility(View.VISIBLE);
                rlM.setVisibility(View.GONE);
                rlD.setVisibility(View.VISIBLE);
                if (activity != null && activity.get() != null) {
                    tipYear.setText(activity.get().fitString(R.string.lowest));
                    tipDay.setText(activity.get().fitString(R.string.highest));
                }
                break;
            default:
                break;
        }
    }

    /**
     * This is the entry point. values carries the mode's string arguments as listed at each init
     * method, and date mode reads none of them. Calling it again rebuilds the wheels and listeners
     * for the new mode.
     */
    public void setType(int type, String... values) {
        this.type = type;
        init(values);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            switch (type) {
                case TYPE_YMD_WHEEL:
                    mListener.onValues(myear, mMonth, mday);
                    break;
                case TYPE_SINGLE:
                    mListener.onValues(mSinglevalue);
                    break;
                case TYPE_SE_WHEEL:
                    mListener.onValues(mshvalue, msmvalue, mehvalue, memvalue);
                    break;
                case TYPE_LH_WHEEL:
                    mListener.onValues(mlowValue, mhighValue);
                    break;
                default:
                    break;
            }
        }
        // The dialog dismisses even when no listener is set.
        dismissDialog();
    }


    /**
     * The title is read only by initPage in single mode, so it takes effect only if set before
     * setType.
     */
    public void setTitleText(String title) {
        this.title = title;
    }

}
