/*
 * Full-width pop-up with a confirm button that lets the user pick either one entry from a list of
 * strings or a date and time. The constructor used sets mType before init runs. The string form
 * shows the options in a three-column grid with single selection, and the other form embeds a time
 * picker whose scrolling updates the title. On confirm, string mode reports the chosen entry
 * through popuSaveMedicine, while time mode asks the picker to return its date, which reaches
 * popuSaveTime. Both modes then dismiss the window, which restores the activity's full opacity.
 */
package cn.com.oblenex.star.cloudtalk.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.rensanex.health.adapter.SimpleAdapter;
import com.rensanex.health.bean.SimpleBean;
import com.rensanex.health.wrapper.BayMaxWrapper;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;
import com.rensanex.health.wrapper.layoutmanager.LayoutManagerFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChoicePopupWindow extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private Activity mActivity;
    private View mPopView;
    private int mAlertType;
    private TimePickerView pvTime;
    /**
     * Six flags in year, month, day, hour, minute, second order, matching the labels set on the
     * picker; initTimePicker replaces this default.
     */
    private boolean[] mTimeType = new boolean[]{false, true, true, true, true, false};
    private TextView title;
    private String[] lsValue;
    private SimpleAdapter adapter;
    private String strMedicine;
    /**
     * Compared against POP_STRING and POP_TIME in init and onClick; the default of 2 puts the
     * alert-type constructor into time mode.
     */
    private int mType = 2;//1是选择药，2是选择时间

    public static final int POP_STRING = 1;
    public static final int POP_TIME = 2;

    private ChoicePopupWindow.saveListener listener;

    /**
     * @param activity
     * @param alertType   1 显示月日时分，其他值只显示时分
     * @param listener
     */
    public ChoicePopupWindow(Activity activity, int alertType,saveListener listener) {
        super(activity);
        mActivity = activity;
        mContext = activity.getBaseContext();
        mAlertType = alertType;
        this.listener = listener;
        init();
        setPopupWindow();
    }

    /**
     * @param activity
     * @param values
     * @param listener
     */
    public ChoicePopupWindow(Activity activity, String values,saveListener listener) {
        super(activity);
        // Set before init, because init chooses what to build by mType.
        this.mType = 1;
        mActivity = activity;
        mContext = activity.getBaseContext();
        // Options are separated by '#': "a#b#c" gives three entries, and an empty string gives a
        // single empty entry.
        lsValue = values.split("#");
        this.listener = listener;
        init();
        setPopupWindow();
    }

    /**
     * 初始化布局
     */
    private void init() {
        // Inflated with the activity's base context and no parent; setPopupWindow later installs
        // it as the content view.
        mPopView = LayoutInflater.from(mContext).inflate(R.layout.popu_choice, null);
        TextView sure = mPopView.findViewById(R.id.confirm);
        sure.setOnClickListener(this);
        title = mPopView.findViewById(R.id.title);

        RecyclerView recyclerView = mPopView.findViewById(R.id.recyclerView);

        if (mType == POP_STRING) {
            title.setText("请选择吃药类型");
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new SimpleAdapter(getMedicineList(), mContext);
            new BayMaxWrapper(mContext, recyclerView)
                    .adapter(adapter)
                    .layoutManager(LayoutManagerFactory.grid(mContext, 3))
                    .removeItemDecoration()
                    .itemClickListener(new BayMaxBaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Selection is single: the clicked item's name is kept in strMedicine,
                            // and every other item is unmarked before the grid redraws.
                            strMedicine = ((SimpleBean) adapter.getAllDatas().get(position)).getName();

                            List<SimpleBean> lsAllData = adapter.getAllDatas();
                            for (int i = 0; i < lsAllData.size(); i++) {
                                lsAllData.get(i).setSelect(i == position);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    })
                    .end();

        } else if (mType == POP_TIME) {
            title.setText("请选择时间");
            recyclerView.setVisibility(View.GONE);
            initTimePicker();
        }
    }

    /**
     * 初始化时间选择控件
     */
    private void initTimePicker() {
        FrameLayout time_picker = mPopView.findViewById(R.id.time_picker);

        //当前时间
        Calendar selectedDate = Calendar.getInstance();

        if (mAlertType == 1) {
            mTimeType = new boolean[]{false, true, true, true, true, false};
        } else {
            mTimeType = new boolean[]{false, false, false, true, true, false};
        }
        // Reached when onClick calls pvTime.returnData() on confirm; nothing is reported if no
        // listener was given.
        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (listener != null) {
                    listener.popuSaveTime(date);
                }
            }
        })

                .setLayoutRes(R.layout.layout_pop_time_picker, new CustomListener() {
                    @Override
                    public void customLayout(View v) {

                    }
                })
                .setType(mTimeType)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setDividerColor(Color.DKGRAY)
                .setContentTextSize(20)
                .setDate(selectedDate)
                .setDecorView(time_picker)
                .setOutSideColor(0x00000000)
                .setOutSideCancelable(false)//点击外部不关闭
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        // The title follows the wheels as they turn, formatted by getTime.
                        title.setText(getTime(date));
                    }
                })
                .build();
        pvTime.setKeyBackCancelable(false);//系统返回键监听屏蔽掉
        // Shown at once, without animation, so the picker is visible as soon as the popup opens.
        pvTime.show(false);
    }

    /**
     * 获取吃药类型
     *
     * @return
     */
    private ArrayList<SimpleBean> getMedicineList() {
        // Only string mode calls this, after the string constructor has filled lsValue; the null
        // return covers the time-mode case.
        if (lsValue == null) {
            return null;
        }
        ArrayList<SimpleBean> list = new ArrayList<>();
        for (String value : lsValue) {
            SimpleBean bean = new SimpleBean();
            bean.setName(value);
            list.add(bean);
        }
        return list;
    }

    /**
     * 设置PopupWindow
     */
    private void setPopupWindow() {
        this.setContentView(mPopView);
        this.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.notAnimation);
        // Together with setFocusable and setOutsideTouchable, this lets a touch outside the popup
        // dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the activity window to full opacity whenever the popup closes, however
                // it was closed.
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1f; //0.0-1.0
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                mActivity.getWindow().setAttributes(lp);

            }
        });
    }

    /**
     * 选择结果回调接口
     */
    public interface saveListener {
        /**
         * popuSaveTime serves time mode and popuSaveMedicine serves string mode; each mode calls
         * only its own method.
         */
        public void popuSaveTime(Date date);
        public void popuSaveMedicine(String str);
    }

    /**
     * 时间转换
     *
     * @param date
     * @return
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Gives the year, month and day with Chinese unit characters, then 24-hour hours and
        // minutes, such as 09:05.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return format.format(date);
    }

    /**
     * 点击监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            if (mType == POP_STRING) {
                if (listener != null) {

                    // An empty or unset choice sends nothing, but the popup still closes below.
                    if (!TextUtils.isEmpty(strMedicine))
                        listener.popuSaveMedicine(strMedicine);
                }
                dismiss();
            } else if (mType == POP_TIME) {
                // returnData hands the picker's current date to onTimeSelect before the window
                // closes.
                pvTime.returnData();
                dismiss();
            }
        }

    }

}
