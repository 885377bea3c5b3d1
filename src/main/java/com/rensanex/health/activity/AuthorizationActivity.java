/*
 * Screen for a watch device's house binding and two report switches, the community health report
 * and the indoor-machine report. Launch extras set the initial switch states and the current
 * house, and both switches stay disabled until a house is known. Tapping the house row opens
 * BindHouseActivity, and its result triggers a bind request through DeviceDetailPre; the listener
 * commits the new house only when the server reports success. Each switch tap sends one setting
 * key to updateDevSetting. Turning the health report on first shows a policy dialog unless the
 * "report_on" preference is already set.
 */
package com.rensanex.health.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

public class AuthorizationActivity extends BaseActivity<DeviceDetailPre> {

    private TextView tv_save;
    private RelativeLayout rl_bind_house;
    private ToggleButton tb_ce;
    private ToggleButton sb_report;
    /**
     * House currently bound to the device; null or empty means none, which keeps both switches
     * disabled.
     */
    private String houseId;
    /**
     * House chosen in BindHouseActivity but not yet confirmed by the server; it is copied to
     * houseId only on a successful bind, so a failed bind keeps the previous house.
     */
    private String pendingHouseId;
    private String imei;
    /**
     * Initial switch states from the launch intent, reapplied whenever a house becomes available.
     */
    private boolean isReport;
    private boolean indoor;

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        // BaseActivity.initClass hands this listener to the presenter's setCallback. Results are
        // routed through handler.post so view updates run on the thread that created the handler
        // in onCreate.
        return new DeviceDetailPre.OnDeviceListener() {
            @Override
            public void onGetSetting(WatchSettingInfo bean) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onReset(ResultCodeBean restult) {
                // Reset and restart results share doResult, which reports the outcome but, unlike
                // BaseActivity.dealResult, leaves the screen open.
                doResult(restult);
            }

            @Override
            public void onReStart(ResultCodeBean restult) {
                doResult(restult);
            }

            @Override
            public void onBind(final ResultCodeBean restult) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the success code commits pendingHouseId; any other code shows the
                        // server message and leaves houseId unchanged.
                        if (restult.getResultCode() == AppConstants.HEALTH_RQ_SUC_INT) {
                            houseId = pendingHouseId;
                            ToastUtils.makeText(AuthorizationActivity.this, fitString(R.string.bing_success));
                            // This mirrors the setup in onCreate. Checking sb_report while
                            // isReport is true also sets report_on, so a later tap to switch the
                            // report back on skips the policy dialog.
                            if (TextUtils.isEmpty(houseId)) {
                                sb_report.setEnabled(false);
                                tb_ce.setEnabled(false);
                            } else {
                                sb_report.setEnabled(true);
                                tb_ce.setEnabled(true);
                                sb_report.setChecked(isReport);
                                if (sb_report.isChecked()) {
                                    SharedPreferencesTool.putBoolean("report_on", true);
                                }
                                tb_ce.setChecked(indoor);
                            }
                        } else {
                            ToastUtils.makeText(AuthorizationActivity.this, restult.getMessage());
                        }
                    }
                });
            }
        };
    }

    /**
     * Hides the loading dialog, then picks the message in a fixed order: success text, then the
     * server's message, then a generic failure text. A null result falls through to the generic
     * failure.
     */
    private void doResult(final ResultCodeBean restult) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (restult != null && restult.getResultCode() == AppConstants.HEALTH_RQ_SUC_INT) {
                    showMessage(fitString(R.string.oprate_success));

                } else if (restult != null && !TextUtils.isEmpty(restult.getMessage())) {
                    showMessage(restult.getMessage());
                } else {
                    showMessage(fitString(R.string.oprate_fail));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs BaseActivity's setContentView, initClass and initView, so the switch
        // fields are already bound before the code below uses them.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        imei = intent.getStringExtra("imei");
        isReport = intent.getBooleanExtra("isReport", false);
        indoor = intent.getBooleanExtra("indoor", false);
        houseId = intent.getStringExtra("houseId");
        // These three ids are read again with the same keys initClass already used, so they get
        // the same values.
        deviceId = intent.getStringExtra(STRING_DEVID_EXTRA);
        communityId = intent.getStringExtra(COMMUNITY_ID);
        userId = intent.getStringExtra(EXTRA_USERID);
        // With no house, no setting can be sent from the switches. With a house, their states are
        // restored from the extras.
        if (TextUtils.isEmpty(houseId)) {
            sb_report.setEnabled(false);
            tb_ce.setEnabled(false);
        } else {
            sb_report.setEnabled(true);
            tb_ce.setEnabled(true);
            sb_report.setChecked(isReport);
            if (sb_report.isChecked()) {
                SharedPreferencesTool.putBoolean("report_on", true);
            }
            tb_ce.setChecked(indoor);
        }

    }

    @Override
    protected void initView() {
        tv_save = (TextView) findViewById(R.id.tv_save);
        rl_bind_house = (RelativeLayout) findViewById(R.id.rl_bind_house);
        sb_report = (ToggleButton) findViewById(R.id.sb_report);
        tb_ce = (ToggleButton) findViewById(R.id.tb_ce);
        // All four views send their taps to this activity's onClick, which dispatches on the view
        // id.
        tb_ce.setOnClickListener(this);
        rl_bind_house.setOnClickListener(this);
        sb_report.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_auth;
    }

    @Override
    protected DeviceDetailPre createPresenter() {
        return new DeviceDetailPre();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                // Save only closes the screen, because each switch tap has already sent its own
                // setting.
                finish();
                break;
            case R.id.rl_bind_house:
                Intent intent = new Intent(AuthorizationActivity.this, BindHouseActivity.class);
                intent.putExtra("houseId", houseId);
                // Request code 200 is matched in onActivityResult. The current houseId is passed
                // along so the picker knows the existing binding.
                startActivityForResult(intent, 200);
                break;
            case R.id.tb_ce:
                Map<String, String> mapIn = new HashMap<>();
                // A ToggleButton flips its state before onClick runs, so isChecked() is the new
                // value, sent as the string "true" or "false".
                mapIn.put("indoorMachineReport", tb_ce.isChecked() + "");
                mPresenter.updateDevSetting(userId, communityId, deviceId, mapIn);
                break;
            case R.id.sb_report:
                // Turning the report on without report_on set shows the policy dialog and sends
                // nothing yet; the dialog's handlers then send the update or uncheck the switch.
                // Turning it off always sends "false" at once.
                if (sb_report.isChecked()) {
                    if (!SharedPreferencesTool.getBoolean("report_on", false)) {
                        showPolicy();
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("communityHealthReport", sb_report.isChecked() + "");
                        mPresenter.updateDevSetting(userId, communityId, deviceId, map);
                    }
                } else {
                    Map<String, String> mapIOut = new HashMap<>();
                    mapIOut.put("communityHealthReport", sb_report.isChecked() + "");
                    mPresenter.updateDevSetting(userId, communityId, deviceId, mapIOut);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request and result codes must be 200. Any other outcome, such as leaving the
        // picker, changes nothing.
        if (requestCode == 200 && resultCode == 200) {
            pendingHouseId = data.getStringExtra("houseId");
            // This local communityId from the picker's result hides the field, so the bind request
            // uses the community chosen there instead of the launch extra.
            String communityId = data.getStringExtra("communityId");
            String uintId = data.getStringExtra("unitId");
            String bulidId = data.getStringExtra("buildingId");
            // Nothing is committed here; onBind copies pendingHouseId into houseId once the server
            // confirms.
            mPresenter.deviceBindHouse(userId, communityId, deviceId, bulidId, uintId, pendingHouseId);
        }
    }


    /**
     * Builds the policy text by replacing "XXX" with the imei (empty if null) and "yyy" with the
     * stored communityName.
     */
    private void showPolicy() {
        CenterDialog centerDialog = new CenterDialog(this);
        centerDialog.setType(3);
        centerDialog.setCOntent(fitString(R.string.health_report_polict).replace("XXX", imei == null ? "" : imei).replace("yyy", SharedPreferencesTool.getString("communityName", "")));
        centerDialog.setContentTitle(fitString(R.string.health_report));
        centerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                sb_report.setChecked(false);
            }
        });
        centerDialog.setValueSelectedListener(new IDialogListener() {
            @Override
            public void onValues(String... vals) {
            }

            @Override
            public void onClickCancel() {
                // Setting report_on before sending makes later switch-on taps bypass this dialog.
                // The switch is still checked here, because the dialog opens only after it was
                // turned on, so "true" is sent.
                SharedPreferencesTool.putBoolean("report_on", true);
                Map<String, String> map = new HashMap<>();
                map.put("communityHealthReport", sb_report.isChecked() + "");
                mPresenter.updateDevSetting(userId, communityId, deviceId, map);
            }
        });
        centerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // If the policy was never accepted, the switch is unchecked so it does not show a
                // report setting that was never sent.
                if (!SharedPreferencesTool.getBoolean("report_on", false)) {
                    sb_report.setChecked(false);
                }
            }
        });
        centerDialog.showDialog();
    }


}
