/*
 * Edits a single voice alarm, either the one passed in or a new one-time alarm set to the current
 * time. onCreate registers two presenter callbacks and requests the alarm types. When the types
 * arrive, a custom entry is appended, the grid is filled and the labels are set from the bean.
 * Taps on the time, repeat, sound and type rows feed values back through popup callbacks and
 * onActivityResult, and each value is written into the bean or a label. Save checks the name and
 * the time, copies those values and the stored credentials into the bean, and sends it through
 * addWristAlert. Success returns RESULT_OK so the list screen reloads.
 */
package com.rensanex.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.custom.ChoicePopupWindow;
import cn.com.oblenex.star.cloudtalk.utils.DateUtils;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;
import cn.com.oblenex.star.cloudtalk.utils.ToastUtils;

import com.bumptech.glide.Glide;
import com.rensanex.health.adapter.WristAlertTypeAdapter;
import com.rensanex.health.bean.WristAlertBean;
import com.rensanex.health.bean.WristAlertTypeResultBean;
import com.rensanex.health.bean.netresult.HealthBean;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.presenter.WristAlertPresenter;
import com.rensanex.health.wrapper.BayMaxWrapper;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;
import com.rensanex.health.wrapper.layoutmanager.LayoutManagerFactory;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WristAlertDetailActivity extends BaseActivity<WristAlertPresenter> implements ChoicePopupWindow.saveListener {
    /**
     * The three request codes tell apart the results in onActivityResult: the repeat picker, the
     * sound picker and the custom-action screen.
     */
    private static final int PICK_TIME = 101;
    private static final int PICK_SOUND = 102;
    private static final int TO_ACTION = 103;
    private TextView tvName, tvTime, tvRepeat, tvVoice, tvAlertName;
    private ImageView ivUser;
    private WristAlertBean wristAlertBean;
    private String deviceId, alertId, soundPath;
    /**
     * A non-zero value is the free slot chosen by the list screen for a new alarm. It is 0 when
     * editing, so the edited bean keeps its own seqId.
     */
    private int seqId;
    private WristAlertTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("device_id");
        seqId = intent.getIntExtra(WristAlertActivity.EXTRA_SEQID, 0);
        HealthBean.ObjectBean objectBean = (HealthBean.ObjectBean) intent.getSerializableExtra(WristAlertActivity.EXTRA_BRACELET_DATA);
        if (objectBean != null){
            tvName.setText(objectBean.getHealth() != null ? objectBean.getHealth().getName() : objectBean.getMemberName());
            Glide.with(this).load(objectBean.getImgPath()).asBitmap().error(R.mipmap.health_icon_default).into(ivUser);
        }
        wristAlertBean = (WristAlertBean) intent.getSerializableExtra(WristAlertActivity.EXTRA_WRIST_ALERT_DATA);
        // No alarm extra means a new alarm: type 1 with the current moment, written as
        // "yyyyMMddHHmmss", as its time.
        if (wristAlertBean == null) {
            wristAlertBean = new WristAlertBean();
            wristAlertBean.setAlertType(1);
            wristAlertBean.setAlertTime(DateUtils.format(new Date(), "yyyyMMddHHmmss"));
        }
        // initTime runs for both new and passed-in beans, before getDate, getWeek or
        // getRepeatString are read later.
        wristAlertBean.initTime();
        // Both callbacks are set before the request, so the type reply has a listener when it
        // arrives.
        mPresenter.setAddWristAlertCallback(addWristAlertCallback);
        mPresenter.setGetWristAlertTypeCallback(getWristAlertTypeCallback);
        mPresenter.getWristAlertType();
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_wrist_alert_detail;
    }

    @Override
    protected void initView() {
        TextView tvTitleInfo = (TextView) findViewById(R.id.tv_title_info);
        tvTitleInfo.setText(fitString(R.string.voice_alarm));
        tvTitleInfo.setVisibility(View.VISIBLE);
        ivUser = (ImageView) findViewById(R.id.iv_user);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvRepeat = (TextView) findViewById(R.id.tv_repeat);
        tvVoice = (TextView) findViewById(R.id.tv_voice);
        tvAlertName = (TextView) findViewById(R.id.tv_alertName);
        ((TextView)findViewById(R.id.save)).setOnClickListener(this);
        RelativeLayout rlTime = (RelativeLayout) findViewById(R.id.rl_time);
        RelativeLayout rlRepeat = (RelativeLayout) findViewById(R.id.rl_repeat);
        RelativeLayout rlVoice = (RelativeLayout) findViewById(R.id.rl_voice);
        rlTime.setOnClickListener(this);
        rlRepeat.setOnClickListener(this);
        rlVoice.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The alarm types are shown in a three-column grid.
        new BayMaxWrapper(this, recyclerView)
                .adapter(adapter = new WristAlertTypeAdapter(null, this))
                .layoutManager(LayoutManagerFactory.grid(this, 3))
                .removeItemDecoration()
                .itemClickListener(new BayMaxBaseAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        List<WristAlertTypeResultBean.WristAlertType> allDatas = adapter.getAllDatas();
                        for (int i = 0; i < allDatas.size(); i++) {
                            // Single selection: only the tapped item stays selected, and every
                            // other item is cleared before the redraw.
                            allDatas.get(i).setSelect(i == position);
                        }
                        adapter.notifyDataSetChanged();
                        WristAlertTypeResultBean.WristAlertType wristAlertType = allDatas.get(position);
                        tvAlertName.setText(wristAlertType.getAlertName());
                        alertId = wristAlertType.getAlertId();
                        // A type that carries an alertValue opens the choice popup with it. Its
                        // save lands in popuSaveMedicine, which appends the chosen name to the
                        // label.
                        if (!TextUtils.isEmpty(wristAlertType.getAlertValue())){
                            showPop(1, wristAlertType.getAlertValue());
                        }
                        // "-1" marks the custom entry added after loading the types
                        if ("-1".equals(wristAlertType.getAlertId())){
                            Intent intent = new Intent(WristAlertDetailActivity.this, WristAlertActionActivity.class);
                            startActivityForResult(intent, TO_ACTION);
                        }
                    }
                }).end();
    }

    /**
     * Fills the name, time and repeat labels from the bean. An empty name shows the choose prompt,
     * which save later rejects.
     */
    public void setWristAlert(){
        if (!TextUtils.isEmpty(wristAlertBean.getName())){
            tvAlertName.setText(wristAlertBean.getName());
        } else {
            tvAlertName.setText(fitString(R.string.choice_notice));
        }
        // Type 0 shows only hour and minute; any other type shows the full date and time.
        tvTime.setText(DateUtils.format(wristAlertBean.getDate(), wristAlertBean.getAlertType() == 0 ? "HH:mm" : "yyyy\u5e74MM\u6708dd\u65e5 HH:mm"));
        tvRepeat.setText(wristAlertBean.getRepeatString());
    }

    @Override
    protected WristAlertPresenter createPresenter() {
        return new WristAlertPresenter();
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        // This screen gets its presenter replies through the two setter callbacks instead.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_time:
                showPop(2, null);
                break;
            case R.id.rl_repeat:
                startActivityForResult(new Intent(this, WristAlertTimeActivity.class)
                        .putExtra("extra_date", wristAlertBean.getWeek()), PICK_TIME);
                break;
            case R.id.rl_voice:
                startActivityForResult(new Intent(this, WristAlertSoundActivity.class), PICK_SOUND);
                break;
            case R.id.save:
                String name = tvAlertName.getText().toString();
                // The label still showing the prompt text counts as no name.
                if (TextUtils.isEmpty(name) || fitString(R.string.choice_notice).equals(name)){
                    ToastUtils.makeText(this, fitString(R.string.choice_or_input_notice));
                    return;
                }
                // Only a type 1 alarm is checked against the clock, so a time already past blocks
                // saving it.
                if (wristAlertBean.getAlertType() == 1){
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(wristAlertBean.getDate());
                    if (calendar.before(Calendar.getInstance())){
                        ToastUtils.makeText(this, fitString(R.string.choice_time_out));
                        return;
                    }
                }
                wristAlertBean.setName(tvAlertName.getText().toString());
                // Maps the type to a cycle value: type 0 gives 1, any other type gives 2.
                wristAlertBean.setCycle(wristAlertBean.getAlertType() == 0 ? 1 : 2);
                if (seqId != 0){
                    wristAlertBean.setSeqId(seqId);
                }
                wristAlertBean.setDeviceId(deviceId);
                // Both values come from shared preferences with an empty-string default when
                // missing.
                wristAlertBean.setUserId(SharedPreferencesTool.getString("health_userId", ""));
                wristAlertBean.setToken(SharedPreferencesTool.getString("health_token", ""));
                String voice = tvVoice.getText().toString();
                // A custom sound file is sent instead of an alertId. Otherwise the alertId of the
                // last tapped type is sent, or the bean keeps its own when none was tapped.
                if (fitString(R.string.sound_custom).equals(voice) && !TextUtils.isEmpty(soundPath)){
                    wristAlertBean.setAmrFile(new File(soundPath));
                } else if (alertId != null) {
                    wristAlertBean.setAlertId(alertId);
                }
                mPresenter.addWristAlert(wristAlertBean);
                break;
            case R.id.iv_title_menu:
                Intent intent = new Intent(this, WristAlertDetailActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Type 1 builds the popup from an alertValue. Any other type builds it from the bean's alert
     * type, which the time row uses to pick a time.
     */
    public void showPop(int type, String alertValue) {
        ChoicePopupWindow popupWindow;
        if (type == 1)
            popupWindow = new ChoicePopupWindow(this, alertValue,  this);
        else
            popupWindow = new ChoicePopupWindow(this, wristAlertBean.getAlertType(),  this);
        popupWindow.setAnimationStyle(R.style.PopupWindowBottomAnimStyle);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the window behind the popup to 40% alpha.
        lp.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    public void popuSaveMedicine(String name) {
        String alertName = tvAlertName.getText().toString();
        tvAlertName.setText(alertName + "-" + name);
    }

    @Override
    public void popuSaveTime(Date time) {
        // Keeps the current alert type and changes only the time, then formats the label the same
        // way as setWristAlert.
        wristAlertBean.setTime(wristAlertBean.getAlertType(), null, time);
        tvTime.setText(DateUtils.format(time, wristAlertBean.getAlertType() == 0 ? "HH:mm" : "yyyy\u5e74MM\u6708dd\u65e5 HH:mm"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            // A returned week switches the bean to type 0 with that week. A result with no data
            // switches it to type 1. The time label is then reformatted because the type may have
            // changed.
            if (requestCode == PICK_TIME){
                if (data != null) {
                    String week = data.getStringExtra("extra_date");
                    wristAlertBean.setTime(0, week, null);
                } else {
                    wristAlertBean.setTime(1, null, null);
                }
                tvRepeat.setText(wristAlertBean.getRepeatString());
                tvTime.setText(DateUtils.format(wristAlertBean.getDate(), wristAlertBean.getAlertType() == 0 ? "HH:mm" : "yyyy\u5e74MM\u6708dd\u65e5 HH:mm"));
            } else if (requestCode == PICK_SOUND){
                if (data != null) {
                    String path = data.getStringExtra("extra_date");
                    soundPath = path;
                }
                tvVoice.setText(fitString(TextUtils.isEmpty(soundPath) ? R.string.sound_default : R.string.sound_custom));
            } else if (requestCode == TO_ACTION){
                String action = "";
                if (data != null){
                    action = data.getStringExtra("extra_date");
                }
                tvAlertName.setText(action);
            }
        }
    }

    private WristAlertPresenter.addWristAlertListener addWristAlertCallback = new WristAlertPresenter.addWristAlertListener() {
        @Override
        public void addWristAlertSuccess() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.makeText(WristAlertDetailActivity.this, fitString(R.string.save_success));
                    // RESULT_OK is what makes the list screen reload its alarms.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }

        @Override
        public void addWristAlertFail() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.makeText(WristAlertDetailActivity.this, fitString(R.string.save_fail));
                }
            });
        }
    };

    private WristAlertPresenter.getWristAlertTypeListener getWristAlertTypeCallback = new WristAlertPresenter.getWristAlertTypeListener() {
        @Override
        public void success(final List<WristAlertTypeResultBean.WristAlertType> alertTypes) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The custom entry is appended only when the server returns at least one type.
                    // An empty reply leaves the grid and the labels unset.
                    if (alertTypes.size() > 0){
                        WristAlertTypeResultBean.WristAlertType wristAlertType = new WristAlertTypeResultBean.WristAlertType();
                        wristAlertType.setAlertId("-1");
                        wristAlertType.setAlertName(fitString(R.string.sound_custom));
                        alertTypes.add(wristAlertType);
                        adapter.refresh(alertTypes);
                        // The labels are filled from the bean only after the types load.
                        setWristAlert();
                    }
                }
            });
        }

        @Override
        public void fail() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.makeText(WristAlertDetailActivity.this, fitString(R.string.get_alert_type_fail));
                }
            });
        }
    };

}
