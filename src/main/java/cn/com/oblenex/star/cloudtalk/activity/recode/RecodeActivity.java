/*
 * Shows one of three kinds of records (alarms, calls or unlocks) from the cloud server for a
 * chosen date range. Selecting a tab sets current_button_state, restyles the tab bar and column
 * headers, and calls getRecodes. The request callback stores the returned list in the shared
 * recodes field and posts a handler message whose id is the record type, or 3 on failure. The
 * handler then rebuilds the list, newest entry first. Both the callback and the handler drop
 * results for a type other than the selected tab. getRecodes needs the date fields and the
 * handler, which initView sets up, so initView must run before initData.
 */
package cn.com.oblenex.star.cloudtalk.activity.recode;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.LoginInfoBean;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.RecodeInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.RecodeRet;
import cn.com.oblenex.star.cloudtalk.utils.CheckUtils;
import cn.com.oblenex.star.cloudtalk.utils.DateUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecodeActivity extends BaseActivity {

    private String TAG = RecodeActivity.class.getSimpleName();
    // top menu
    protected LinearLayout menuBackButton;
    protected LinearLayout menuAddButton;
    protected TextView menuTitle;

    private ImageView recode_call_img, recode_lock_img, recode_warn_img;
    private TextView recode_warn_text, recode_call_text, recode_lock_text;
    private TextView title_no_1, title_no_2, title_no_3;
    private LinearLayout recode_list_layout;

    /**
     * Holds the list from the most recent successful response. The callback writes it and the
     * handler reads it when rendering.
     */
    private List<RecodeInfo> recodes = null;

    private TextView start_data, end_data;
    private ImageButton recode_search_button;

    // 0 = warn, 1 = call, 2 = unlock
    private int current_button_state = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recode;
    }

    @Override
    protected void initView() {
        menuBackButton = findViewById(R.id.menu_back_button);
        menuAddButton = findViewById(R.id.menu_add_button);
        menuTitle = findViewById(R.id.menu_title);
        menuTitle.setText(R.string.call_bottom_call_recode);
        menuAddButton.setVisibility(View.GONE);

        recode_call_img = findViewById(R.id.recode_call_img);
        recode_lock_img = findViewById(R.id.recode_lock_img);
        recode_warn_img = findViewById(R.id.recode_warn_img);

        recode_warn_text = findViewById(R.id.recode_warn_text);
        recode_call_text = findViewById(R.id.recode_call_text);
        recode_lock_text = findViewById(R.id.recode_lock_text);

        title_no_1 = findViewById(R.id.title_no_1);
        title_no_2 = findViewById(R.id.title_no_2);
        title_no_3 = findViewById(R.id.title_no_3);

        recode_list_layout = findViewById(R.id.recode_list_layout);

        start_data = findViewById(R.id.start_data);
        recode_search_button = findViewById(R.id.recode_search_button);
        // Start defaults to six days before today and end to today, so the first query covers
        // seven calendar days including today. If today is day 10, the range is day 4 to day 10.
        start_data.setText(getTime(-6));
        end_data = findViewById(R.id.end_data);
        end_data.setText(DateUtils.format(new Date(), "yyyy-MM-dd"));

        // Creates the handler that getRecodes' callback posts to, so it has to exist before
        // initData triggers the first request.
        initHandle();
    }

    /**
     * Shifts today's date by date_diff days through Calendar, which handles month and year
     * rollover, and formats the result as yyyy-MM-dd.
     */
    private static String getTime(int date_diff) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, date_diff);
        Date date = calendar.getTime();
        return DateUtils.format(date, "yyyy-MM-dd");
    }

    @Override
    protected void initData() {
        menuBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    onBackPressed();
                }
            }
        });

        initSearcheButton();
        // Loads call records first, matching the default current_button_state of 1 and the call
        // title set in initView.
        getRecodes(1);
    }

    private void getRecodes(final int type) {
        final String startTime;
        final String endTime;
        String startDate = start_data.getText().toString().trim();
        String endDate = end_data.getText().toString().trim();
        // Each date becomes a whole-day bound: start at 00:00:00 and end at 23:59:59, so records
        // on both end days are included. An empty field is sent as an empty string rather than a
        // bound.
        if (CheckUtils.isNullOrEmpty(startDate)) {
            startTime = "";
        } else {
            startTime = startDate + " 00:00:00";
        }
        if (CheckUtils.isNullOrEmpty(endDate)) {
            endTime = "";
        } else {
            endTime = endDate + " 23:59:59";
        }
        // Clears the old rows at once, so the previous tab's records never stay on screen while
        // the new request is pending.
        recode_list_layout.removeAllViews();
        ICloudServerRequestCallBack callBack = new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean result, BaseRet ret) {
                // A null response or any result code other than CODE_OK posts message 3, a failure
                // toast, no matter which type was requested.
                if (ret == null || (!ret.getResultCode().equals(AppConstants.CODE_OK))) {
                    handler.sendEmptyMessage(3);
                } else {
                    if (type != current_button_state) {
                        return;
                    }
                    // The cast assumes that every successful response to these three requests is a
                    // RecodeRet.
                    RecodeRet recodeRet = (RecodeRet) ret;
                    recodes = recodeRet.getLogList();
                    // The message id equals the record type, so the handler renders with the same
                    // type that was requested. A response for a type that is no longer selected
                    // is dropped.
                    handler.sendEmptyMessage(type);
                }
            }
        };

        // Only types 0 to 2 send a request. Any other value clears the list and sends nothing.
        switch (type) {
            case 0:
                CloudServerRequest.requestAlarmRecord(startTime, endTime, callBack);
                break;
            case 1:
                CloudServerRequest.requestCallRecord(startTime, endTime, callBack);
                break;
            case 2:
                CloudServerRequest.requestUnlockRecord(startTime, endTime, callBack);
                break;
        }
    }

    private void initHandle() {
        handler = new android.os.Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 3 always passes, so a failure toast shows even for a tab the user has
                // since left. Record messages pass only if they match the tab selected when the
                // message is handled.
                if (msg.what != 3 && msg.what != current_button_state) {
                    return;
                }
                switch (msg.what) {
                    case 0:
                        initRecodeList(recodes, 0);
                        break;
                    case 1:
                        initRecodeList(recodes, 1);
                        break;
                    case 2:
                        initRecodeList(recodes, 2);
                        break;
                    case 3:
                        CustomDialog.showToast(context, getResources().getString(R.string.GET_RECODE_FAILED));
                        break;
                }
            }
        };
    }

    /**
     * The list is drawn in reverse: with three records, indexes 2, 1 and 0 are added in that
     * order. The loop counter is passed on as the row's display position. A null or empty list
     * leaves the area blank.
     */
    private void initRecodeList(List<RecodeInfo> recodes, int type) {
        recode_list_layout.removeAllViews();
        if (recodes == null || recodes.size() == 0) {
            return;
        }
        for (int i = 0; i < recodes.size(); i++) {
            View recode_layout = addRecode(recodes.get(recodes.size() - i - 1),type, i);
            recode_list_layout.addView(recode_layout);
        }
    }

    private View addRecode(RecodeInfo recode,int type, int iterator) {
        // Inflating with a null parent means the root layout attributes of the row XML are not
        // applied; addView then gives the row default layout params.
        LinearLayout recode_layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.machine_recode_content, null);
        TextView recode_content_1, recode_content_2, recode_content_3;
        recode_content_1 = recode_layout.findViewById(R.id.recode_content_1);
        recode_content_2 = recode_layout.findViewById(R.id.recode_content_2);
        recode_content_3 = recode_layout.findViewById(R.id.recode_content_3);
        // Stripes the table: display positions 1, 3, 5… (the 2nd, 4th, 6th rows) get the shaded
        // background, and the others keep the layout default.
        if ((iterator + 1) % 2 == 0) {
            recode_content_1.setBackgroundColor(getResources().getColor(R.color.recode_list_log_color));
            recode_content_2.setBackgroundColor(getResources().getColor(R.color.recode_list_log_color));
            recode_content_3.setBackgroundColor(getResources().getColor(R.color.recode_list_log_color));
        }

        // Clears any text the inflated layout carries, so a column whose data is missing stays
        // blank.
        recode_content_1.setText("");
        recode_content_2.setText("");
        recode_content_3.setText("");
        String strContent_1 = "";
        String strContent_2 = "";
        String strContent_3 = "";
        switch (type) {
            case 0:
                // An alarm row shows the location as community, then building-unit-house, the
                // defence number with the alarm-type name, and the alarm time.
                strContent_1 = recode.getCommunityName() + " "
                        + recode.getBuildingName() + "-"
                        + recode.getUnitName() + "-"
                        + recode.getHouseName();
                recode_content_1.setText(strContent_1);
                if (recode.getWarnTypeId() != null) {
                    String[] warn_types = getResources().getStringArray(R.array.warn_type);
                    String warn_type = "";
                    // The id is parsed as an index into the warn_type array. If it is at or past
                    // the array end, the name is left empty, but "defenceNo:" is still shown.
                    if (Integer.valueOf(recode.getWarnTypeId()) < warn_types.length) {
                        warn_type = warn_types[Integer.valueOf(recode.getWarnTypeId())];
                    }
                    strContent_2 = recode.getDefenceNo() + ":" + warn_type;
                    recode_content_2.setText(strContent_2);
                }
                strContent_3 = recode.getWarnDt();
                recode_content_3.setText(strContent_3);
                break;
            case 1:
                LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
                String type_text;
                // A call whose source is the logged-in account counts as outgoing and shows the
                // destination device; any other call counts as incoming and shows the source
                // device.
                if (recode.getSourceAddr().equals(loginInfoBean.getAccount())) {
                    type_text = getResources().getString(R.string.call_out);
                    if (recode.getDestType() != null && recode.getDestAddr() != null) {
                        String[] device_types = getResources().getStringArray(R.array.device_type);
                        // When the type index is in range, the device-type label comes first,
                        // followed by the address. Otherwise only the address is shown.
                        if (Integer.valueOf(recode.getDestType()) < device_types.length) {
                            strContent_1 = device_types[Integer.valueOf(recode.getDestType())] + " ";
                        }
                        strContent_1 += recode.getDestAddr();
                    }
                } else {
                    type_text = getResources().getString(R.string.call_in);
                    if (recode.getSourceType() != null && recode.getSourceAddr() != null) {
                        String[] device_types = getResources().getStringArray(R.array.device_type);
                        if (Integer.valueOf(recode.getSourceType()) < device_types.length) {
                            strContent_1 = device_types[Integer.valueOf(recode.getSourceType())] + " ";
                        }
                        strContent_1 += recode.getSourceAddr();
                    }
                }
                // The talk length is shown in seconds after the direction, e.g. the call-out text
                // followed by " (35s)".
                strContent_2 = type_text + " (" + recode.getTalkLenght() + "s)";
                recode_content_1.setText(strContent_1);
                recode_content_2.setText(strContent_2);
                strContent_3 = recode.getCallDt();
                recode_content_3.setText(strContent_3);
                break;
            case 2:
                if (recode.getDestType() != null && recode.getDestAddr() != null) {
                    String[] device_types = getResources().getStringArray(R.array.device_type);
                    if (Integer.valueOf(recode.getDestType()) < device_types.length) {
                        strContent_1 = device_types[Integer.valueOf(recode.getDestType())] + " ";
                    }
                    strContent_1 += recode.getDestAddr();
                    recode_content_1.setText(strContent_1);
                }

                if (recode.getUnlockTypeId() != null) {
                    String[] unlock_types = getResources().getStringArray(R.array.unlock_type);
                    String unlock_type = "";
                    // Unlock type ids are offset by 129 from the unlock_type array: id 129 maps to
                    // index 0 and id 130 to index 1. An index at or past the array end leaves the
                    // type blank.
                    if (Integer.valueOf(recode.getUnlockTypeId()) - 128 - 1 < unlock_types.length) {
                        unlock_type = unlock_types[Integer.valueOf(recode.getUnlockTypeId()) - 128 - 1];
                    }
                    strContent_2 = unlock_type;
                    recode_content_2.setText(strContent_2);
                }

                strContent_3 = recode.getUnlockDt();
                recode_content_3.setText(strContent_3);
                // Only unlock rows are clickable. A click opens the detail screen with the record
                // as an extra, which requires RecodeInfo to be Serializable or Parcelable.
                recode_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(context, UnlockRecordActivity.class).putExtra("record", recode));
                    }
                });
                break;
        }
        return recode_layout;
    }

    private void initSearcheButton() {
        recode_search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String start = start_data.getText().toString().trim();
                String end = end_data.getText().toString().trim();
                // A start later than the end only triggers a warning toast; the reload below runs
                // either way.
                if (!CheckUtils.isNullOrEmpty(start) && !CheckUtils.isNullOrEmpty(end) && compare(end, start)) {
                    Toast.makeText(context, getResources().getString(R.string.end_time_error), Toast.LENGTH_LONG).show();
                }

                // Re-runs the current tab's selection, which restyles the tab and re-queries with
                // the dates now in the fields.
                if (current_button_state == 0) {
                    current_button_state = 0;
                    warnClick();
                } else if (current_button_state == 1) {
                    current_button_state = 1;
                    callClick();
                } else if (current_button_state == 2) {
                    current_button_state = 2;
                    lockClick();
                }
            }
        });
    }

    // 点击底部菜单点击事件
    public void bottomMenuClick(View view) {
        // Dispatches on the clicked view's id; any id other than the three tab layouts is ignored.
        switch (view.getId()) {
            case R.id.call_layout:
                callClick();
                break;
            case R.id.lock_layout:
                lockClick();
                break;
            case R.id.warn_layout:
                warnClick();
                break;
        }
    }

    private void warnClick() {
        // The state is set before the request is sent, so responses still pending for the old tab
        // fail the type check and are dropped.
        current_button_state = 0;
        menuTitle.setText(R.string.call_bottom_warn_recode);
        recode_call_img.setImageDrawable(getResources().getDrawable(R.drawable.recode_phone_icon));
        recode_lock_img.setImageDrawable(getResources().getDrawable(R.drawable.unlock_icon));
        recode_warn_img.setImageDrawable(getResources().getDrawable(R.drawable.recode_warn_icon_press));
        recode_call_text.setTextColor(getResources().getColor(R.color.recode_bottom_text_color));
        recode_lock_text.setTextColor(getResources().getColor(R.color.recode_bottom_text_color));
        recode_warn_text.setTextColor(getResources().getColor(R.color.red_button));
        title_no_1.setText(R.string.warn_machine_house);
        title_no_2.setText(R.string.warn_machine_type);
        title_no_3.setText(R.string.warn_machine_time);
        getRecodes(0);
    }

    private void callClick() {
        current_button_state = 1;
        menuTitle.setText(R.string.call_bottom_call_recode);
        recode_call_img.setImageDrawable(getResources().getDrawable(R.drawable.recode_phone_icon_press));
        recode_lock_img.setImageDrawable(getResources().getDrawable(R.drawable.unlock_icon));
        recode_warn_img.setImageDrawable(getResources().getDrawable(R.drawable.recode_warn_icon));
        recode_call_text.setTextColor(getResources().getColor(R.color.red_button));
        recode_lock_text.setTextColor(getResources().getColor(R.color.recode_bottom_text_color));
        recode_warn_text.setTextColor(getResources().getColor(R.color.recode_bottom_text_color));
        title_no_1.setText(R.string.call_machine_name);
        title_no_2.setText(R.string.call_machine_talk_time);
        title_no_3.setText(R.string.call_machine_time);
        getRecodes(1);
    }

    private void lockClick() {
        current_button_state = 2;
        menuTitle.setText(R.string.call_bottom_lock_recode);
        recode_call_img.setImageDrawable(getResources().getDrawable(R.drawable.recode_phone_icon));
        recode_lock_img.setImageDrawable(getResources().getDrawable(R.drawable.unlock_icon_press2));
        recode_warn_img.setImageDrawable(getResources().getDrawable(R.drawable.recode_warn_icon));
        recode_call_text.setTextColor(getResources().getColor(R.color.recode_bottom_text_color));
        recode_lock_text.setTextColor(getResources().getColor(R.color.red_button));
        recode_warn_text.setTextColor(getResources().getColor(R.color.recode_bottom_text_color));
        title_no_1.setText(R.string.lock_machine_name);
        title_no_2.setText(R.string.lock_machine_type);
        title_no_3.setText(R.string.lock_machine_time);
        getRecodes(2);
    }

    public void dataSelect(View view) {
        switch (view.getId()) {
            case R.id.start_data_layout :
                initDataOptions(start_data);
                break;
            case R.id.end_data_layout :
                initDataOptions(end_data);
                break;
        }
    }

    /**
     * The chosen day is written into the target field as yyyy-MM-dd, matching the format
     * getRecodes expects. Nothing is reloaded until the search button or a tab is pressed.
     */
    private void initDataOptions(final TextView target) {
        TimePickerView pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String date_s = DateUtils.format(date, "yyyy-MM-dd");
                target.setText(date_s);
            }
        })
                .setSubmitText(getResources().getString(R.string.machine_popup_confirm))
                .setCancelText(getResources().getString(R.string.machine_popup_cancel))
                .build();
        pvTime.show();
    }

    /**
     * Returns true only when date1 falls strictly before date2. The same day returns false, and
     * text that fails to parse as yyyy-MM-dd is caught and also gives false. For example, an end
     * on day 3 with a start on day 5 returns true.
     */
    public boolean compare(String date1, String date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = sdf.parse(date1);
            Date dt2 = sdf.parse(date2);
            if (dt1.before(dt2)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception exception) {
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The back button's listener and this method both check isFinishing, so a repeated back
        // press while finishing does not call the default handling again.
        if (!isFinishing()) {
            super.onBackPressed();
        }
    }
}
