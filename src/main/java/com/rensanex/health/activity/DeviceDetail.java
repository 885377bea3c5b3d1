/*
 * Shows a watch's device details and settings, lets a manager change them, and forwards cached
 * settings to further screens. Each onResume shows a loading state and asks DeviceDetailPre for
 * the device settings, while version, model and the manager flag come from the launching intent.
 * The presenter answers through the listener from getNetCallBack: onGetSetting fills the labels
 * and toggles and caches the values that onClick later copies into intents for the authorization
 * and monitor screens. Toggles, SIM edits and reset or restart confirmations each send a
 * single-field change or a command through the presenter, and doResult reports the outcome.
 */
package com.rensanex.health.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;
import cn.com.oblenex.star.cloudtalk.utils.ToastUtils;

import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.bean.netresult.WatchSettingInfo;
import com.rensanex.health.presenter.DeviceDetailPre;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.widget.CenterDialog;
import com.rensanex.health.widget.IDialogListener;

import java.util.HashMap;
import java.util.Map;

public class DeviceDetail extends BaseActivity<DeviceDetailPre> {
    public static final String EXTRA_VERSION = "extra_version";
    public static final String EXTRA_XINGHAO = "extra_xinghao";
    /**
     * When this extra is false, onResume hides the manager block, the SIM arrow and the settings
     * block, leaving the details read-only.
     */
    public static final String EXTRA_ISMANAGER = "extra_ismanager";

    private RelativeLayout rl_shouquan;
    private RelativeLayout rl_sim;
    private TextView tv_sim;
    private ImageView iv_sim;
    private RelativeLayout rl_imei;
    private TextView tv_value_imei;
    private RelativeLayout rl_type;
    private TextView tv_value_type;
    private RelativeLayout rl_version;
    private TextView tv_value_ver;
    private RelativeLayout rl_setting;
    private TextView tv_restart;
    private TextView tv_reset;

    private RelativeLayout rl_ztyc;
    private ToggleButton sb_ztyc;
    private RelativeLayout rl_preport;
    private ToggleButton sb_report;
    private ImageView iv_setting;

    private LinearLayout ll_set;
    private LinearLayout llmanager;
    private String imei, sim;
    private String version, xinghao;
    private boolean isManagerVisit;
    /**
     * Fields from here down are set only by onGetSetting and hold their defaults (false, 0 or
     * null) until the first response arrives; onClick forwards whatever they hold at that moment.
     */
    private boolean isReport;
    private boolean indoor;
    private String houseId;
    private String sbpH, dbpL;
    private boolean pedometerEnable;
    private int frequencyStep;
    private int stepObjective;
    private boolean sleepEnable;
    private String sleepPeriodBegin, sleepPeriodEnd;
    private boolean heartrateEnable;
    private int frequencyHeartRate, heartrateThesholdH, heartrateThesholdL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so returning from the SIM, authorization or
        // monitor screens reloads the settings from the server.
        showLoading();
        mPresenter.getDeviceSetting(userId, communityId, deviceId);
        version = getIntent().getStringExtra(EXTRA_VERSION);
        if (!TextUtils.isEmpty(version))
            tv_value_ver.setText(version);

        xinghao = getIntent().getStringExtra(EXTRA_XINGHAO);
        isManagerVisit = getIntent().getBooleanExtra(EXTRA_ISMANAGER, false);
        if (!TextUtils.isEmpty(xinghao))
            tv_value_type.setText(xinghao);
        llmanager.setVisibility(isManagerVisit ? View.VISIBLE : View.GONE);
        iv_sim.setVisibility(isManagerVisit ? View.VISIBLE : View.GONE);
        ll_set.setVisibility(isManagerVisit ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initView() {
        rl_sim = (RelativeLayout) findViewById(R.id.rl_sim);
        iv_sim = (ImageView) findViewById(R.id.iv_sim);
        rl_imei = (RelativeLayout) findViewById(R.id.rl_imei);
        tv_value_imei = (TextView) findViewById(R.id.tv_value_imei);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        tv_value_type = (TextView) findViewById(R.id.tv_value_type);
        rl_version = (RelativeLayout) findViewById(R.id.rl_version);
        tv_value_ver = (TextView) findViewById(R.id.tv_value_ver);
        rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);

        rl_ztyc = (RelativeLayout) findViewById(R.id.rl_ztyc);
        sb_ztyc = (ToggleButton) findViewById(R.id.sb_ztyc);
        rl_preport = (RelativeLayout) findViewById(R.id.rl_preport);
        sb_report = (ToggleButton) findViewById(R.id.sb_report);
        tv_restart = (TextView) findViewById(R.id.tv_restart);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        tv_sim = (TextView) findViewById(R.id.tv_sim);
        rl_shouquan = (RelativeLayout) findViewById(R.id.rl_shouquan);
        ll_set = (LinearLayout) findViewById(R.id.ll_set);

        rl_shouquan.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_restart.setOnClickListener(this);
        sb_report.setOnClickListener(this);
        rl_sim.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        llmanager = (LinearLayout) findViewById(R.id.ll_manager);
        sb_ztyc.setOnClickListener(this);
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return new DeviceDetailPre.OnDeviceListener() {
            @Override
            public void onGetSetting(final WatchSettingInfo info) {
                // The response is handled through handler so the views are updated there; loading
                // is dismissed first so it ends even when the response or its object is null.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (info == null) return;
                        WatchSettingInfo.ObjectBean bean = info.getObject();
                        if (bean == null) return;
                        imei = bean.getImei();
                        if (!TextUtils.isEmpty(imei))
                            tv_value_imei.setText(imei);
                        sim = bean.getSim();
                        if (!TextUtils.isEmpty(sim))
                            tv_sim.setText(sim);
                        sb_ztyc.setChecked(bean.isFallEnable());
                        isReport = bean.isCommunityHealthReport();
                        indoor = bean.isIndoorMachineReport();
                        houseId = bean.getHouseId();
                        sbpH = bean.getSbpH();
                        dbpL = bean.getDbpL();
                        sb_report.setChecked(bean.isCommunityHealthReport());
                        // Records acceptance locally when reporting is already on, so switching it
                        // on again later skips the policy dialog.
                        if (sb_report.isChecked())
                            SharedPreferencesTool.putBoolean("report_on", true);

                        pedometerEnable = bean.isPedometerEnable();
                        frequencyStep = bean.getFrequencyStep();
                        stepObjective = bean.getStepObjective();
                        sleepEnable = bean.isSleepEnable();
                        sleepPeriodBegin = bean.getSleepPeriodBegin();
                        sleepPeriodEnd = bean.getSleepPeriodEnd();
                        heartrateEnable = bean.isHeartrateEnable();
                        frequencyHeartRate = bean.getFrequencyHeartRate();
                        heartrateThesholdH = bean.getThesholdHeartrateH();
                        heartrateThesholdL = bean.getThesholdHeartrateL();
                    }
                });
            }

            @Override
            public void onReset(ResultCodeBean bean) {
                // Reset and restart share the same outcome handling.
                doResult(bean);
            }

            @Override
            public void onReStart(ResultCodeBean bean) {
                doResult(bean);
            }

            @Override
            public void onBind(ResultCodeBean bean) {
                if (bean.getResultCode() == AppConstants.HEALTH_RQ_SUC_INT) {
                    ToastUtils.makeText(DeviceDetail.this, getString(R.string.bing_success));
                } else {
                    ToastUtils.makeText(DeviceDetail.this, getString(R.string.bing_fail));
                }
            }
        };
    }

    private void doResult(final ResultCodeBean bean) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                // A null bean or any code other than the success constant counts as failure; the
                // server's message is preferred, falling back to a generic failure text.
                if (bean != null && bean.getResultCode() == AppConstants.HEALTH_RQ_SUC_INT)
                    showMessage(fitString(R.string.oprate_success));
                else {
                    if (bean != null && !TextUtils.isEmpty(bean.getMessage())) {
                        showMessage(bean.getMessage());
                    } else {
                        showMessage(fitString(R.string.oprate_fail));
                    }
                }
            }
        });
    }

    @Override
    protected DeviceDetailPre createPresenter() {
        return new DeviceDetailPre();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_shouquan:
                // Passes the cached settings; if the settings response has not arrived yet these
                // are null or false.
                Intent intent = new Intent(this, AuthorizationActivity.class);
                intent.putExtra("imei", imei);
                intent.putExtra("isReport", isReport);
                intent.putExtra("indoor", indoor);
                intent.putExtra("houseId", houseId);
                intent.putExtra("device_id", deviceId);
                intent.putExtra("community_id", communityId);
                intent.putExtra("extra_userid", userId);
                intent.putExtra("string_title_extra", fitString(R.string.shouquan_set));
                startActivity(intent);
                break;
            case R.id.tv_reset:
                // The number is the tip type handed back to onTipClick: 4 for reset, 5 for
                // restart.
                showTip(fitString(R.string.wether_reset), fitString(R.string.watch_reset), 4);
                break;
            case R.id.tv_restart:
                showTip(fitString(R.string.wether_restart), fitString(R.string.watch_restart), 5);
                break;
            case R.id.rl_sim:
                intent = new Intent(this, SimActivity.class);
                intent.putExtra("page_type", 2);
                intent.putExtra("string_title_extra", fitString(R.string.edit_sim));
                // Request code 10011 is matched in onActivityResult to pick up the edited SIM
                // number.
                startActivityForResult(intent, 10011);
                break;
            case R.id.sb_report:
                // ToggleButton has already flipped its state when the click arrives, so isChecked
                // is the newly requested state.
                if (sb_report.isChecked()) {
                    // First enabling requires accepting the health report policy
                    if (!SharedPreferencesTool.getBoolean("report_on", false)) {
                        showPolicy();
                    } else {
                        // Values are sent as strings, so the flag becomes "true" or "false".
                        Map<String, String> map = new HashMap<>();
                        map.put("communityHealthReport", "" + sb_report.isChecked());
                        mPresenter.updateDevSetting(userId, communityId, deviceId, map);
                    }
                } else {
                    // Switching off needs no policy acceptance and is sent at once.
                    Map<String, String> map = new HashMap<>();
                    map.put("communityHealthReport", "" + sb_report.isChecked());
                    mPresenter.updateDevSetting(userId, communityId, deviceId, map);
                }
                break;
            case R.id.rl_setting:
                Intent intent2 = new Intent(this, DeviceMonitor.class);
                intent2.putExtra("string_title_extra", fitString(R.string.health_monitor_setting));
                intent2.putExtra("device_id", deviceId);
                intent2.putExtra("community_id", communityId);
                intent2.putExtra("extra_userid", userId);
                intent2.putExtra("houseId", houseId);
                intent2.putExtra("sbpH", sbpH);
                intent2.putExtra("dbpL", dbpL);
                // Booleans and ints go as strings, e.g. a step objective of 8000 becomes "8000"
                // and a disabled pedometer "false", so the receiving screen reads them as string
                // extras.
                intent2.putExtra("pedometerenable", "" + pedometerEnable);
                intent2.putExtra("frequencystep", "" + frequencyStep);
                intent2.putExtra("stepobjective", "" + stepObjective);
                intent2.putExtra("sleepenable", "" + sleepEnable);
                intent2.putExtra("sleepperiodbegin", sleepPeriodBegin);
                intent2.putExtra("sleepperiodend", sleepPeriodEnd);
                intent2.putExtra("heartrateEnable", "" + heartrateEnable);
                intent2.putExtra("frequencyheartrate", "" + frequencyHeartRate);
                intent2.putExtra("heartratethesholdh", "" + heartrateThesholdH);
                intent2.putExtra("heartratethesholdl", "" + heartrateThesholdL);
                startActivity(intent2);
                break;
            case R.id.sb_ztyc:
                Map<String, String> map = new HashMap<>();
                // Sends the new fall setting; the toggle already shows it before the server
                // answers.
                map.put("fallEnable", "" + sb_ztyc.isChecked());
                mPresenter.updateDevSetting(userId, communityId, deviceId, map);
                break;
        }
    }

    private void showPolicy() {
        CenterDialog dialog = new CenterDialog(this);
        dialog.setType(3);
        // The policy text has placeholders: XXX becomes the device IMEI, or empty if settings have
        // not loaded, and yyy the community name stored in preferences.
        dialog.setCOntent(fitString(R.string.health_report_polict).replace("XXX", imei == null ? "" : imei).replace("yyy", SharedPreferencesTool.getString("communityName", "")));
        dialog.setContentTitle(fitString(R.string.health_report));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                sb_report.setChecked(false);
            }
        });
        dialog.setValueSelectedListener(new IDialogListener() {
            @Override
            public void onClickCancel() {
                // Marks the policy accepted before sending the change, so the cancel listener
                // below leaves the toggle checked.
                SharedPreferencesTool.putBoolean("report_on", true);
                Map<String, String> map = new HashMap<>();
                map.put("communityHealthReport", "" + sb_report.isChecked());
                mPresenter.updateDevSetting(userId, communityId, deviceId, map);
            }

            @Override
            public void onValues(String... values) {

            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismissing without acceptance rolls the toggle back to off, since no change was
                // sent to the server.
                if (!SharedPreferencesTool.getBoolean("report_on", false)) {
                    sb_report.setChecked(false);
                }
            }
        });
        dialog.showDialog();
    }

    @Override
    protected void onTipClick(int type) {
        super.onTipClick(type);
        // Any type other than 5 resets, so type 4 from the reset tip and any other type both reach
        // reSet.
        if (type == 5)
            mPresenter.reStart(userId, communityId, deviceId);
        else mPresenter.reSet(userId, communityId, deviceId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the SIM screen updates the label and sends the new number;
        // a cancelled edit leaves both unchanged.
        if (requestCode == 10011 && resultCode == RESULT_OK) {
            sim = data.getStringExtra("sim");
            tv_sim.setText(sim);
            Map<String, String> map = new HashMap<>();
            map.put("sim", sim);
            mPresenter.updateDevSetting(userId, communityId, deviceId, map);
        }
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_health_devicesetting;
    }
}
