// Stand-in for Android-PickerView 4.x's TimePickerView (com.bigkoo.pickerview), which no registry
// serves: one WheelView per shown date field (year..second) laid over the activity (or the given
// decor view); returnData or the confirm button hands the picked date to OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    /** First value each wheel shows; months are shown from 1. */
    private static final int[] FIRST = {1900, 1, 1, 0, 0, 0};
    private static final int LAST_YEAR = 2100;

    private final TimePickerBuilder options;
    /** The picked date; fields without a wheel keep the start date's values. */
    private final Calendar calendar;
    private final WheelView[] wheels = new WheelView[FIELDS.length];
    private final FrameLayout container;
    private View clickView;
    private boolean keyBackCancelable = true;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        Context context = options.context;
        calendar = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < FIELDS.length; i++) {
            if (!options.type[i]) {
                continue;
            }
            final int field = i;
            WheelView wheel = new WheelView(context);
            wheel.setCyclic(false);
            wheel.setTextSize(options.contentTextSize);
            wheel.setDividerColor(options.dividerColor);
            wheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    select(field, index);
                }
            });
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView label = new TextView(context);
            label.setText(options.labels[i]);
            row.addView(label);
            wheels[i] = wheel;
        }
        for (int i = 0; i < FIELDS.length; i++) {
            fill(i);
        }

        View picker;
        if (options.layoutRes != 0) {
            // the custom layout brings its own buttons; the wheels go below its views
            picker = LayoutInflater.from(context).inflate(options.layoutRes, null);
            ((ViewGroup) picker).addView(row);
            if (options.customListener != null) {
                options.customListener.customLayout(picker);
            }
        } else {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            LinearLayout bar = new LinearLayout(context);
            TextView cancel = button(context, options.cancelText);
            TextView submit = button(context, options.submitText);
            submit.setGravity(Gravity.END);
            bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickView = v;
                    returnData();
                    dismiss();
                }
            });
            layout.addView(bar);
            layout.addView(row);
            picker = layout;
        }
        // keeps taps on the picker from reaching the outside area
        picker.setClickable(true);
        container = new FrameLayout(context);
        container.setBackgroundColor(options.outSideColor);
        container.addView(picker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimePickerView.this.options.outSideCancelable) {
                    dismiss();
                }
            }
        });
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setPadding(32, 24, 32, 24);
        return view;
    }

    /** Gives wheel i the values of its field and centres the calendar's value. */
    private void fill(int i) {
        if (wheels[i] == null) {
            return;
        }
        int last = i == 0 ? LAST_YEAR : calendar.getActualMaximum(FIELDS[i]) + (i == 1 ? 1 : 0);
        List<String> values = new ArrayList<>();
        for (int v = FIRST[i]; v <= last; v++) {
            values.add(i == 0 ? String.valueOf(v) : String.format(Locale.US, "%02d", v));
        }
        wheels[i].setAdapter(new ArrayWheelAdapter<>(values));
        wheels[i].setCurrentItem(calendar.get(FIELDS[i]) + (i == 1 ? 1 : 0) - FIRST[i]);
    }

    private void select(int i, int index) {
        int value = FIRST[i] + index - (i == 1 ? 1 : 0);
        if (i < 2) {
            // a new year or month keeps the day within that month
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(FIELDS[i], value);
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            fill(2);
        } else {
            calendar.set(FIELDS[i], value);
        }
        if (options.timeSelectChangeListener != null) {
            options.timeSelectChangeListener.onTimeSelectChanged(calendar.getTime());
        }
    }

    public void show() {
        show(true);
    }

    /**
     * withAnim is ignored, and the picker is added at once. When withAnim is true, the library
     * plays an in animation.
     */
    public void show(boolean withAnim) {
        if (container.getParent() != null) {
            return;
        }
        ViewGroup decorView = options.decorView != null ? options.decorView
                : (ViewGroup) ((Activity) options.context).findViewById(android.R.id.content);
        decorView.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (keyBackCancelable) {
            container.setFocusableInTouchMode(true);
            container.requestFocus();
            container.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public void setKeyBackCancelable(boolean cancelable) {
        keyBackCancelable = cancelable;
    }

    /** Hands the picked date to the OnTimeSelectListener. */
    public void returnData() {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(calendar.getTime(), clickView);
        }
    }

    /**
     * This is private and instant here. The library's dismiss is public and can run an out
     * animation before it removes the view.
     */
    private void dismiss() {
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }
}
