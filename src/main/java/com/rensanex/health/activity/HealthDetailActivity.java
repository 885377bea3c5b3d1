/*
 * Shows the health dashboard for one wristband device. Each onResume asks the presenter for the
 * user's device list. Based on that list, the screen either shows the no-device panel, opens a
 * device picker, or requests the latest readings and member details for a remembered device that
 * is still bound to a member. Results come back through the listener built in getNetCallBack, and
 * most view updates are posted through handler. deviceId, userId and communityId are not declared
 * here, so they come from BaseActivity; they are shared by the callbacks and by onClick, which
 * passes them as extras to the other health screens. The chosen device id and its call number are
 * persisted under "health_deviceId" and "health_call_number" so that later visits and the call
 * button reuse them.
 */
package com.rensanex.health.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.activity.user.AddHouseActivity;
import cn.com.oblenex.star.cloudtalk.activity.user.QrcodeHouseActivity;
import cn.com.oblenex.star.cloudtalk.utils.DateUtils;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import com.bumptech.glide.Glide;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.rensanex.health.bean.netresult.BraceletDates;
import com.rensanex.health.bean.netresult.FamilyListBean;
import com.rensanex.health.bean.netresult.HealthBean;
import com.rensanex.health.bean.netresult.WatchListBean;
import com.rensanex.health.presenter.HealthDetailPresenter;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.utils.CallUtils;
import com.rensanex.health.widget.IDialogListener;
import com.rensanex.health.widget.SelectDeviceDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The type argument gives BaseActivity's mPresenter the type HealthDetailPresenter, which is the
 * instance createPresenter returns.
 */
public class HealthDetailActivity extends BaseActivity<HealthDetailPresenter>{

    private RelativeLayout rl_info;

    private ImageView icon_strp;
    private ImageView icon_strp_next;
    private ImageView icon_sleep;
    private ImageView icon_sleep_next;
    private ImageView icon_xl;
    private ImageView icon_xl_next;
    private ImageView icon_xy;
    private ImageView icon_xy_next;

    private CircleImageView user_icon;
    private TextView tv_user_nick;

    private RelativeLayout rl_location;
    private TextView tv_family;

    private RelativeLayout rl_step;
    private RelativeLayout rl_sleep;
    private RelativeLayout rl_xl;
    private RelativeLayout rl_xy;
    private LinearLayout rl_qqhm;
    private LinearLayout rl_shgj;
    private LinearLayout rl_voice_alarm;
    private LinearLayout rl_call;

    private RelativeLayout rl_title_step;
    private RelativeLayout rl_title_sleep;
    private RelativeLayout rl_title_xl;
    private RelativeLayout rl_title_xy;

    private TextView tv_step_count;
    private TextView tv_sleep_count_hour;
    private TextView tv_sleep_count_1;
    private TextView tv_sleep_count_min;
    private TextView tv_xl_count;
    private TextView tv_xy_count;

    private TextView tv_time;
    private TextView tv_time_sleep;
    private TextView tv_time_xl;
    private TextView tv_time_xy;
    private TextView tv_location;

    private ImageView iv_location;
    private ImageView iv_family;
    private ImageView iv_dev;
    private ImageView iv_baojing;
    private TextView tv_health_submit;

    private TextView tv_health_submit2;
    /**
     * lat and lon keep the raw strings of the last location received while the device was online.
     * They stay null until such a result arrives, and rl_location then sends 0 for each.
     */
    private String lat;
    private String lon;
    /**
     * Set from every health result, even when the device is offline. It is passed unchanged to
     * LocationDetailActivity.
     */
    private BraceletDates.ObjectBean.LocationBean location;

    private ImageView iconBack;

   private RelativeLayout rl_nodevice;
    private ImageView iv_nodevice;
    private TextView tv_nodevice;
    private TextView tv_addnow;
    private RelativeLayout rl_ct;
    private RelativeLayout op;
    /**
     * Set in onQueryFamilyList only when a member wearing deviceId is found: true when userId
     * equals that family's createBy. It is not reset otherwise, so a later lookup with no match
     * keeps the previous value. It controls the edit menu and the MANAGER_EXTAR extra in toQqhm.
     */
    private boolean isManager;
    /**
     * Member details from onGetMenberHealth. While this is null, tapping rl_voice_alarm does
     * nothing.
     */
    private HealthBean.ObjectBean mBraceletData;
    /**
     * Set by onMenuClick so that the next device-list result always opens the picker instead of
     * reusing the remembered device. It is cleared once the picker is shown.
     */
    private boolean click;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate has run. If nothing is stored, userId is the empty string, and
        // every presenter request and extra uses that value.
        this.userId = SharedPreferencesTool.getString("health_userId", "");
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        // Four callbacks handle the presenter's results: family list, device list, health readings
        // and member details.
        return new HealthDetailPresenter.OnQueryDataListener() {
            @Override
            public void onQueryFamilyList(FamilyListBean familyListBean) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismisses the loading dialog shown by the rl_qqhm tap. This is posted
                        // before any branch, so the dialog closes whichever way the lookup ends.
                        dismissLoading();
                    }
                });
                // A null or empty family list still opens the screen, with isManager left as it
                // was.
                if (familyListBean == null){
                    toQqhm();
                    return;
                }
                List<FamilyListBean.ObjectBean> object = familyListBean.getObject();
                if (object == null || object.size() == 0){
                    toQqhm();
                    return;
                }
                // Walks every family and member, looking for a wristband whose id equals deviceId.
                // The first match decides isManager and opens the screen straight away; later
                // families are not checked.
                for (int i=0;i<object.size();i++){
                    FamilyListBean.ObjectBean objectBean = object.get(i);
                    if (objectBean == null){
                        continue;
                    }
                    List<FamilyListBean.ObjectBean.MembersBean> members = objectBean.getMembers();
                    for (int j = 0;j < members.size();j++){
                        FamilyListBean.ObjectBean.MembersBean membersBean = members.get(j);
                        // With no selected device nothing can match, so every member is skipped
                        // and the loop falls through to the final toQqhm.
                        if (deviceId == null){
                            continue;
                        }
                        if (membersBean.getWristDevice() == null){
                            continue;
                        }
                        String deviceId1 = membersBean.getWristDevice().getDeviceId();
                        if (deviceId.equals(deviceId1)){
                            String createBy = objectBean.getCreateBy();
                            isManager = userId.equals(createBy);
                            toQqhm();
                            return;
                        }
                    }
                }
                // No member wears the selected device, so the screen opens with the previous
                // isManager value.
                toQqhm();
            }

            @Override
            public void onQueryDeviceListList(WatchListBean watchListBean) {
                // The whole body runs on handler. It picks one of three outcomes: the no-device
                // panel, the picker dialog, or loading data for the remembered device.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            dismissLoading();
                            // When the result code equals the fail constant, a disconnection
                            // message is shown and the current views stay as they are.
                            if (watchListBean != null && watchListBean.getResultCode().equals(AppConstants.HEALTH_RQ_FAIL_STRING)){
                                showMessage(fitString(R.string.disconnrcted));
                                return;
                            }
                            // With no result or no families, the content area, the op panel and
                            // the right menu are hidden and the no-device panel is shown.
                            if (watchListBean == null || (watchListBean.getObject()==null) || watchListBean.getObject().size()<1){
                                rl_ct.setVisibility(View.GONE);
                                op.setVisibility(View.GONE);
                                rl_nodevice.setVisibility(View.VISIBLE);
                                rightMenuText.setVisibility(View.GONE);
                                return;
                            }
                            rl_ct.setVisibility(View.VISIBLE);
                            op.setVisibility(View.VISIBLE);
                            rl_nodevice.setVisibility(View.GONE);
                            rightMenuText.setVisibility(View.VISIBLE);
                            if (watchListBean.getObject().size() == 0){
                                rl_ct.setVisibility(View.GONE);
                                op.setVisibility(View.GONE);
                                rl_nodevice.setVisibility(View.VISIBLE);
                                rightMenuText.setVisibility(View.GONE);
                                return;
                            }
                            // Keeps only families with at least one member. For example, families
                            // with member counts 0, 2 and 1 give a list of two.
                            List<WatchListBean.ObjectBean> object = watchListBean.getObject();
                            List<WatchListBean.ObjectBean> list = new ArrayList<>();
                            for (int i=0;i<object.size();i++){
                                int size = object.get(i).getMembers().size();
                                if (size > 0){
                                    list.add(object.get(i));
                                }
                            }
                            if (list.size() > 0){
                                // After a menu tap the picker always opens, even if the remembered
                                // device is still valid.
                                if (click){
                                    showNima(watchListBean);
                                    click = false;
                                } else{
                                    // When the field is empty, it falls back to the id saved by an
                                    // earlier selection.
                                    if (TextUtils.isEmpty(deviceId)){
                                        deviceId = SharedPreferencesTool.getString("health_deviceId", "");
                                    }
                                    if (TextUtils.isEmpty(deviceId)){
                                        showNima(watchListBean);
                                    } else{
                                        // check whether the remembered device is still bound to a member
                                        boolean found = false;
                                        // break only leaves the inner members loop; the outer loop
                                        // keeps running, but found stays true once set.
                                        for (WatchListBean.ObjectBean object1 : list){
                                            List<WatchListBean.ObjectBean.MembersBean> members = object1.getMembers();
                                            for (WatchListBean.ObjectBean.MembersBean bean : members) {
                                                if (bean.getWristDevice() == null) {
                                                    continue;
                                                }
                                                String deviceId1 = bean.getWristDevice().getDeviceId();
                                                if (deviceId1.equals(deviceId)) {
                                                    found = true;
                                                    break;
                                                }
                                            }
                                        }
                                        // The remembered device is no longer bound to any member,
                                        // so the user must choose again.
                                        if (!found){
                                            showNima(watchListBean);
                                        } else{

                                            // Each selection triggers two requests: health
                                            // readings come back in onGetHealthyInfo, and member
                                            // details in onGetMenberHealth.
                                            mPresenter.getBraceletDates(communityId, userId, deviceId);
                                            mPresenter.getMenberHealth(userId,communityId, deviceId);
                                        }
                                    }
                                }
                            } else{
                                // No family has members, so the persisted device id and call
                                // number are cleared. Later visits and the call button then stop
                                // using them.
                                rl_ct.setVisibility(View.GONE);
                                op.setVisibility(View.GONE);
                                rl_nodevice.setVisibility(View.VISIBLE);
                                rightMenuText.setVisibility(View.GONE);
                                SharedPreferencesTool.putString("health_deviceId",null);
                                SharedPreferencesTool.putString("health_call_number",null);
                            }
                        }catch (Exception e){
                            // Any exception in the block is only logged, so views changed before
                            // it stay in their new state.
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onGetHealthyInfo(final BraceletDates.ObjectBean object) {

                if (object == null){
                    return;
                }
                location = object.getLocation();
                // When offline, lat and lon are not updated and keep earlier values. The "device
                // off" text is posted first, so setTitleInfo in the later runnable replaces it if
                // the location has an address.
                if (!object.isOnline()){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_location.setText(fitString(R.string.device_off));
                        }
                    });
                } else{
                    if (location != null){
                        lat = location.getLat();
                        lon = location.getLon();
                    }
                }
                // Steps, sleep, heart rate, blood pressure and address are all updated in a single
                // posted runnable, in this order.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setStepCount(object);
                        setSleepVount(object);
                        setHeartCount(object);
                        setXyCount(object);
                        setTitleInfo(object);
                    }
                });
            }

            @Override
            public void onGetMenberHealth(final HealthBean menberDetailInfo) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // Missing details leave the current header texts and mBraceletData
                        // unchanged.
                        if (menberDetailInfo == null || menberDetailInfo.getObject() == null){
                            return;
                        }
                        mBraceletData = menberDetailInfo.getObject();
                        String familyName = menberDetailInfo.getObject().getFamilyName();
                        if (!TextUtils.isEmpty(familyName)){
                            tv_family.setText(familyName);
                        }
                        String name;
                        // The name from the health record is preferred. The member name is used
                        // only when there is no health record.
                        if (menberDetailInfo.getObject().getHealth()!=null){
                            name = menberDetailInfo.getObject().getHealth().getName();
                        } else{
                            name = menberDetailInfo.getObject().getMemberName();
                        }
                        if (!TextUtils.isEmpty(name)){
                            tv_user_nick.setText(name);
                        }
                        String imgPath = menberDetailInfo.getObject().getImgPath();
                        // Loads imgPath as a bitmap into the round avatar and falls back to the
                        // default health icon on error.
                        Glide.with(HealthDetailActivity.this).load(imgPath).asBitmap().error(R.mipmap.health_icon_default).into(user_icon);
                    }
                });
            }
        };
    }

    /**
     * Fills the picker with every family from the device list, including families with no members.
     * The listener receives the device id in values[0] and the phone number in values[1].
     */
    private void showNima(WatchListBean watchListBean) {
        SelectDeviceDialog selectDeviceDialog = new SelectDeviceDialog(this);
        selectDeviceDialog.setData(watchListBean.getObject());
        selectDeviceDialog.setValueSelectedListener(new IDialogListener() {
            @Override
            public void onValues(String... values) {
                // deviceId is assigned before the emptiness check, so an empty selection clears
                // the field without persisting anything or requesting data.
                deviceId = values[0];
                String phone_num = values[1];
                if (!TextUtils.isEmpty(deviceId)){
                    SharedPreferencesTool.putString("health_deviceId",deviceId);
                    SharedPreferencesTool.putString("health_call_number",phone_num);

                    // Both requests go out after the selection is saved. Their results arrive in
                    // onGetHealthyInfo and onGetMenberHealth.
                    mPresenter.getBraceletDates(communityId, userId, deviceId);
                    mPresenter.getMenberHealth(userId,communityId, deviceId);
                }
            }

            @Override
            public void onClickCancel() {

            }
        });
        selectDeviceDialog.showDialog();
    }

    /**
     * Replaces the location text only when the location carries a non-empty address.
     */
    private void setTitleInfo(BraceletDates.ObjectBean object) {
        BraceletDates.ObjectBean.LocationBean location1 = object.getLocation();
        if (location1 != null){
            String address = location1.getAddress();
            if (!TextUtils.isEmpty(address)){
                tv_location.setText(address);
            }
        }
    }

    /**
     * Builds the systolic/diastolic text. For example, sbp "120" and dbp "80" give "120/80"; only
     * dbp "80" gives "/80"; both empty leave the old text.
     */
    private void setXyCount(BraceletDates.ObjectBean object) {
        BraceletDates.ObjectBean.BloodPressureBean bloodPressure = object.getBloodPressure();
        if (bloodPressure != null){
            String createTime = bloodPressure.getCreateTime();
            String dbp = bloodPressure.getDbp();
            String sbp = bloodPressure.getSbp();
            String text = "";
            if (!TextUtils.isEmpty(sbp)){
                text += sbp;
            }
            if (!TextUtils.isEmpty(dbp)){
                text += "/" + dbp;
            }
            if (!TextUtils.isEmpty(text)){
                tv_xy_count.setText(text);
            }
            // time2Date returns the current time for a null or unparsable createTime, so the
            // timestamp label then shows the moment of display.
            Date date = time2Date(createTime);
            String format = DateUtils.format(date, "MM-dd HH:mm");
            tv_time_xy.setText(format);
        }
    }

    /**
     * Shows the latest heart-rate value, if it is non-empty, and its time formatted as MM-dd
     * HH:mm.
     */
    private void setHeartCount(BraceletDates.ObjectBean object) {
        BraceletDates.ObjectBean.HeartrateBean heartrate = object.getHeartrate();
        if (heartrate != null){
            String createTime = heartrate.getCreateTime();
            String heartrate1 = heartrate.getHeartrate();
            if (!TextUtils.isEmpty(heartrate1)){
                tv_xl_count.setText(heartrate1);
            }
            Date date = time2Date(createTime);
            String format = DateUtils.format(date, "MM-dd HH:mm");
            tv_time_xl.setText(format);
        }
    }

    /**
     * sleepTime is read as a count of minutes and split into hours and minutes. For example, "450"
     * gives 7 hours and 30 minutes.
     */
    private void setSleepVount(BraceletDates.ObjectBean object) {
        BraceletDates.ObjectBean.SleepBean sleep = object.getSleep();
        if (sleep != null){
            String sleepTime = sleep.getSleepTime();
            String createTime = sleep.getCreateTime();
            if (!TextUtils.isEmpty(sleepTime)){
                int min = Integer.parseInt(sleepTime);
                int hours = min / 60;
                int minutes = min % 60;
                tv_sleep_count_hour.setText(""+hours);
                tv_sleep_count_min.setText(""+minutes);
            }
            Date date = time2Date(createTime);
            String format = DateUtils.format(date, "MM-dd HH:mm");
            tv_time_sleep.setText(format);
        }
    }

    /**
     * Shows the latest step count, if it is non-empty, and its timestamp.
     */
    private void setStepCount(BraceletDates.ObjectBean object) {
        BraceletDates.ObjectBean.PedometerBean pedometer = object.getPedometer();
        if (pedometer != null){
            String step = pedometer.getPedometer();
            if (!TextUtils.isEmpty(step)){
                tv_step_count.setText(""+step);
            }
            Date date = time2Date(pedometer.getCreateTime());
            String format = DateUtils.format(date, "MM-dd HH:mm");
            tv_time.setText(format);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private Date time2Date(String time){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Starting from the current time means both a null input and a ParseException give "now"
        // rather than null.
        Date date = new Date();
        if (time == null) {
            return date;
        }
        try {
            date = simpleDateFormat.parse(time);

        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return date;
    }
    @Override
    protected HealthDetailPresenter createPresenter() {
        return new HealthDetailPresenter();
    }

    @Override
    protected void initView() {
        rl_info = (RelativeLayout)findViewById(R.id.rl_info);
        tv_user_nick = (TextView)findViewById(R.id.tv_user_nick);
        tv_family = (TextView)findViewById(R.id.tv_family);
        rl_location = (RelativeLayout)findViewById(R.id.rl_location);
        iv_location = (ImageView)findViewById(R.id.iv_location);
        tv_location = (TextView)findViewById(R.id.tv_location);

        user_icon = (CircleImageView)findViewById(R.id.user_icon);
        tv_health_submit = (TextView)findViewById(R.id.tv_health_submit);

        rl_step = (RelativeLayout)findViewById(R.id.rl_step);
        rl_title_step = (RelativeLayout)findViewById(R.id.rl_title_step);
        icon_strp = (ImageView)findViewById(R.id.icon_strp);
        icon_strp_next = (ImageView)findViewById(R.id.icon_strp_next);
        tv_time = (TextView)findViewById(R.id.tv_time);
        tv_step_count = (TextView)findViewById(R.id.tv_step_count);

        rl_sleep = (RelativeLayout)findViewById(R.id.rl_sleep);
        rl_title_sleep = (RelativeLayout)findViewById(R.id.rl_title_sleep);
        icon_sleep = (ImageView)findViewById(R.id.icon_sleep);
        icon_sleep_next = (ImageView)findViewById(R.id.icon_sleep_next);
        tv_time_sleep = (TextView)findViewById(R.id.tv_time_sleep);
        tv_sleep_count_hour = (TextView)findViewById(R.id.tv_sleep_count_hour);
        tv_sleep_count_1 = (TextView)findViewById(R.id.tv_sleep_count_1);
        tv_sleep_count_min = (TextView)findViewById(R.id.tv_sleep_count_min);

        rl_xl = (RelativeLayout)findViewById(R.id.rl_xl);
        rl_title_xl = (RelativeLayout)findViewById(R.id.rl_title_xl);
        icon_xl = (ImageView)findViewById(R.id.icon_xl);
        icon_xl_next = (ImageView)findViewById(R.id.icon_xl_next);
        tv_time_xl = (TextView)findViewById(R.id.tv_time_xl);
        tv_xl_count = (TextView)findViewById(R.id.tv_xl_count);

        rl_xy = (RelativeLayout)findViewById(R.id.rl_xy);
        rl_title_xy = (RelativeLayout)findViewById(R.id.rl_title_xy);
        icon_xy = (ImageView)findViewById(R.id.icon_xy);
        icon_xy_next = (ImageView)findViewById(R.id.icon_xy_next);
        tv_time_xy = (TextView)findViewById(R.id.tv_time_xy);
        tv_xy_count = (TextView)findViewById(R.id.tv_xy_count);

        tv_health_submit2 = (TextView)findViewById(R.id.tv_health_submit2);
        rl_qqhm = (LinearLayout)findViewById(R.id.rl_qqhm);
        rl_call = (LinearLayout)findViewById(R.id.rl_call);
        rl_shgj = (LinearLayout)findViewById(R.id.rl_shgj);
        rl_voice_alarm = (LinearLayout)findViewById(R.id.rl_voice_alarm);
        rl_nodevice=(RelativeLayout)findViewById(R.id.rl_nodevice);
        iv_nodevice=(ImageView)findViewById(R.id.iv_nodevice);
        tv_nodevice=(TextView)findViewById(R.id.tv_nodevice);
        tv_addnow=(TextView)findViewById(R.id.tv_addnow);
        iv_baojing = (ImageView)findViewById(R.id.iv_baojing);
        iconBack = (ImageView)findViewById(R.id.iv_back);
        // Back starts MainActivity rather than finishing this activity.
        iconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HealthDetailActivity.this, MainActivity.class));
            }
        });

        rl_step.setOnClickListener(this);
        rl_sleep.setOnClickListener(this);
        rl_xl.setOnClickListener(this);
        rl_xy.setOnClickListener(this);
        rl_shgj.setOnClickListener(this);
        rl_voice_alarm.setOnClickListener(this);
        rl_qqhm.setOnClickListener(this);
        rl_call.setOnClickListener(this);
        iv_baojing.setOnClickListener(this);
        iv_dev = (ImageView)findViewById(R.id.iv_dev);
        iv_family = (ImageView)findViewById(R.id.iv_fa);
        iv_dev.setOnClickListener(this);
        iv_family.setOnClickListener(this);
        rl_location.setOnClickListener(this);
        tv_addnow.setOnClickListener(this);
        rl_ct = (RelativeLayout)findViewById(R.id.rl_content);
        op = (RelativeLayout)findViewById(R.id.op);
        op.setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_baojing:
                startActivity(new Intent(this,AlarmActivity.class).putExtra("community_id",communityId).putExtra("extra_userid",userId).putExtra("device_id",deviceId).putExtra("string_title_extra",fitString(R.string.baojing)));
                break;
            case R.id.iv_dev:
                startActivity(new Intent(this, DeviceMana.class).putExtra("community_id",communityId).putExtra("extra_userid",userId).putExtra("string_title_extra",fitString(R.string.real_fuck)));
                break;
            case R.id.iv_fa:
                startActivity(new Intent(this,FamillyMana.class).putExtra("community_id",communityId).putExtra("extra_userid",userId).putExtra("menu_icon_extra",R.mipmap.health_icon_add).putExtra("string_title_extra",fitString(R.string.family)));
                break;
            // Calls the number persisted with the selected device, or the empty string if none is
            // stored.
            case R.id.rl_call:
                CallUtils instance = CallUtils.getInstance(this);
                String phoneNumber = SharedPreferencesTool.getString("health_call_number", "");
                instance.startCall(phoneNumber);
                break;
            case R.id.rl_location:
                // lat and lon are converted to doubles, and empty values become 0. The location
                // bean is passed along with them.
                startActivity(new Intent(this, LocationDetailActivity.class)
                        .putExtra("nidaye", TextUtils.isEmpty(lat)?0:Double.parseDouble(lat)).putExtra("fu_ck_n", TextUtils.isEmpty(lon)?0:Double.parseDouble(lon)).putExtra("location", location)
                        .putExtra("string_title_extra",fitString(R.string.watch_address)));
                break;

            case R.id.rl_qqhm:
                // The loading dialog stays open until onQueryFamilyList runs. That callback then
                // opens the screen with isManager worked out.
                showLoading();
                dealQqHm();
                break;
            case R.id.rl_shgj:
                startActivity(new Intent(this, ActivityHdgj.class).putExtra("string_title_extra",fitString(R.string.health_hdgj)).putExtra("community_id",communityId).putExtra("extra_userid",userId).putExtra("device_id", deviceId));
                break;
            // The chart screen is opened with pageType and chart_type pairs: sleep 2/1, step 1/0,
            // heart rate 3/2, blood pressure 4/3. Only blood pressure also gets a history menu
            // text.
            case R.id.rl_sleep:
                startActivity(new Intent(this, HealthChartDetailActivity.class).putExtra("pageType", 2).putExtra("community_id",communityId).putExtra("extra_userid",userId).putExtra("device_id", deviceId).putExtra("chart_type", 1).putExtra("string_title_extra",fitString(R.string.health_sleep)));
                break;
            case R.id.rl_step:
                startActivity(new Intent(this, HealthChartDetailActivity.class).putExtra("pageType", 1).putExtra("community_id",communityId).putExtra("extra_userid",userId).putExtra("device_id", deviceId).putExtra("chart_type", 0).putExtra("string_title_extra",fitString(R.string.health_step)));
                break;
            case R.id.rl_voice_alarm:
                // The tap is ignored until member details have loaded.
                if (mBraceletData==null) {
                    return;
                }
                Intent it=new Intent(this, WristAlertActivity.class);
                it.putExtra("extra_bracelet_data", mBraceletData);
                it.putExtra("device_id", deviceId);
                startActivity(it);
                break;
            case R.id.rl_xl:
                startActivity(new Intent(this, HealthChartDetailActivity.class).putExtra("pageType", 3).putExtra("community_id",communityId).putExtra("extra_userid",userId).putExtra("device_id", deviceId).putExtra("chart_type", 2).putExtra("string_title_extra",fitString(R.string.xinlv)));
                break;
            case R.id.rl_xy:
                startActivity(new Intent(this, HealthChartDetailActivity.class).putExtra("pageType", 4).putExtra("community_id",communityId).putExtra("extra_userid",userId).putExtra("device_id", deviceId).putExtra("chart_type", 3).putExtra("string_menu_extra",fitString(R.string.history)).putExtra("string_title_extra",fitString(R.string.xueya)));
                break;
            case R.id.tv_addnow:
                // Resets AddHouseActivity.started and starts a scan with QrcodeHouseActivity as
                // the capture screen. The scanned text comes back in onActivityResult.
                AddHouseActivity.started=false;
                IntentIntegrator integrator_one = new IntentIntegrator(this);
                integrator_one.setOrientationLocked(false);
                integrator_one.setCaptureActivity(QrcodeHouseActivity.class);
                integrator_one.setPrompt(" ");
                integrator_one.initiateScan();
                break;
            default:
                break;
        }
    }

    private void toQqhm() {
        // The edit menu text is passed only when isManager is true; otherwise it is empty.
        startActivity(new Intent(this, ActivityQqhm.class).putExtra("string_title_extra",fitString(R.string.health_qqhm)).putExtra("string_menu_extra",isManager?fitString(R.string.edit):"").putExtra("community_id",communityId).putExtra("extra_userid",userId).putExtra("MANAGER_EXTAR",isManager).putExtra("device_id", deviceId));
    }

    private void dealQqHm() {
        mPresenter.queryFamilyList(userId,communityId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults [0] == PackageManager.PERMISSION_GRANTED){
            CallUtils instance = CallUtils.getInstance(this);
            String phoneNumber = SharedPreferencesTool.getString("health_call_number", "");
            instance.startCall(phoneNumber);
        }
    }

    @Override
    protected void onMenuClick(View view) {
        super.onMenuClick(view);
        click = true;
        mPresenter.queryDeviceList(userId,communityId,"");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {

            if (result.getContents() != null) {
                String scanResult_one = result.getContents();
                try {
                    Intent intent = new Intent(this,AddHouseActivity.class);
                    intent.putExtra("result",scanResult_one);
                    startActivity(intent);
                }catch (Exception ee){
                    ee.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        mPresenter.queryDeviceList(userId,communityId,"");
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_helath_detail;
    }



}
