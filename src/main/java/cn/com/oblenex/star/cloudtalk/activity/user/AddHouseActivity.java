/*
 * Lets the user pick a community, building, unit and house and then bind that house. It also
 * handles scanned QR codes: a digits-only code opens a device SIM page, an invitation link joins a
 * family, and an encrypted code loads a community. The community comes only from a scanned code.
 * Its building list is loaded in the scan callback; each later pick loads the list for the next
 * level and clears the picks below it. Lists are shown in one dropdown panel that addView refills,
 * sorted by numeric name, and each row's click handler stores that level's pick. Network callbacks
 * reach the UI through runOnUiThread or the inherited handler, and doAddHouse sends the chosen
 * house id to the submit page.
 */
package cn.com.oblenex.star.cloudtalk.activity.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.AppMessage;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.custom.CustomOnClickListener;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BuildInfoBean;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BuildInfoRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.CommunityModel;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.FindPersonBean;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.HouseInfoBean;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.HouseInfoRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.UnitInfoBean;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.UnitInfoRet;
import cn.com.oblenex.star.cloudtalk.utils.AESUtil;
import cn.com.oblenex.star.cloudtalk.utils.CheckUtils;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;
import cn.com.oblenex.star.cloudtalk.utils.ToastUtils;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.rensanex.health.activity.SimActivity;
import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：添加房屋界面
 */
public class AddHouseActivity extends BaseActivity {
    private static final String TAG = AddHouseActivity.class.getSimpleName();

    /**
     * QRCODE_ERROR and BIND_HOUSE are msg.what values for the handler; the *_STATE constants are a
     * separate set that selects which list initList and addView build, so BIND_HOUSE and
     * COMMUNITE_STATE sharing the value 1 do not clash.
     */
    private static final int QRCODE_ERROR = 2;  // 二维码无效
    /**
     * The levels run community, building, unit, house; USER_TYPE_SELECT_STATE only fills a fixed
     * three-entry list whose rows do nothing when tapped.
     */
    private static final int COMMUNITE_STATE = 1;
    private static final int BUILDING_STATE = 2;
    private static final int UNIT_STATE = 3;
    private static final int HOUSE_STATE = 4;
    private static final int USER_TYPE_SELECT_STATE = 5;
    private static final int BIND_HOUSE = 1;

    private LinearLayout menuBackButton;
    private TextView menuTitle;
    private Button addHouse;
    private LinearLayout communitySelect;
    private LinearLayout buildingSelect;
    private LinearLayout unitSelect;
    private LinearLayout houseSelect;
    /**
     * houseInfoContent is the dropdown panel and houseInfoList holds its rows; a GONE panel counts
     * as closed, and listOnClick uses that to decide whether a tap opens a list or only closes the
     * panel.
     */
    private RelativeLayout houseInfoContent;
    private LinearLayout houseInfoList;
    private TextView communityText;
    private TextView buildingText;
    private TextView unitText;
    private TextView houseText;
    /**
     * Holds the id of the chosen house, set together with houseText when a house row is tapped.
     */
    private TextView houseTextId;

    /**
     * Server responses for each level, filled in by network callbacks; null means not loaded yet,
     * and opening that level's list then returns without any feedback.
     */
    private BuildInfoRet buildInfoRet = null;
    private UnitInfoRet unitInfoRet = null;
    private HouseInfoRet houseInfoRet = null;
    /**
     * The item chosen at each level; choosing at one level sets every level below it back to null.
     */
    private CommunityModel currentCommunty = null;
    private BuildInfoBean currentBuild = null;
    private UnitInfoBean currentUnit = null;
    private HouseInfoBean currentHouse = null;

    /**
     * Read only by the BIND_HOUSE case of the handler, where null is reported as a failed bind.
     */
    private BaseRet baseRet = null;

    /**
     * Set to true just before the scanner starts; nothing in this class reads it or sets it back
     * to false.
     */
    public static boolean started;

    @Override
    protected void onStart() {
        super.onStart();
        //处理传入的扫描结果
        String result = getIntent().getStringExtra("result");
        // A scan result can arrive as the "result" extra; it is removed before toScan runs so that
        // a later onStart does not process the same code again.
        if (result != null) {
            getIntent().removeExtra("result");
            toScan(result);
        }
    }

    @Override
    protected void initView() {

        menuBackButton = (LinearLayout) findViewById(R.id.menu_back_button);
        menuBackButton.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void OnClickListener(View v) {
                finish();
            }
        });

        menuTitle = (TextView) findViewById(R.id.menu_title);
        menuTitle.setText(R.string.binding_house);

        addHouse = (Button) findViewById(R.id.house_add);
        addHouse.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void OnClickListener(View v) {
                doAddHouse();
            }
        });

        communitySelect = (LinearLayout) findViewById(R.id.community_select);
        buildingSelect = (LinearLayout) findViewById(R.id.building_select);
        unitSelect = (LinearLayout) findViewById(R.id.unit_select);
        houseSelect = (LinearLayout) findViewById(R.id.house_select);
        houseInfoContent = (RelativeLayout) findViewById(R.id.house_info_content);
        houseInfoList = (LinearLayout) findViewById(R.id.house_info_list);
        communityText = (TextView) findViewById(R.id.community_text);
        buildingText = (TextView) findViewById(R.id.building_text);
        unitText = (TextView) findViewById(R.id.unit_text);
        houseText = (TextView) findViewById(R.id.house_text);
        houseTextId = (TextView) findViewById(R.id.house_text_id);

        // toScan and the network callbacks post to handler, so it must exist before any scan
        // result is processed.
        initHandler();
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread running initHandler, so
        // messages sent from callback threads are handled there and may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case QRCODE_ERROR:
                        CustomDialog.showToast(context, getResources().getString(R.string.msg_qrcode_invalid));
                        break;

                    case BIND_HOUSE:
                        // A missing result is shown as the generic add-house failure.
                        if (CheckUtils.isNull(baseRet)) {
                            CustomDialog.showToast(context,
                                    getResources().getString(R.string.MESSAGE_ADD_HOUSE_FAILED));
                            return;
                        }

                        // 显示提示信息
                        String message = AppMessage.getInstance().getMessage(baseRet.getResultCode(),
                                getResources().getString(R.string.MESSAGE_ADD_HOUSE_FAILED));
                        // On a non-OK code the text comes from AppMessage for that code, with the
                        // failure string as fallback; the code "11000" gets its own string
                        // resource instead.
                        if (!AppConstants.CODE_OK.equals(baseRet.getResultCode())) {
                            if ("11000".equals(baseRet.getResultCode())) {
                                message = getResources().getString(R.string.server_result_code_11000);
                            }
                            CustomDialog.showToast(context, message);
                            // Posts the string "2" on the default EventBus and leaves the activity
                            // open; only the success path below finishes it.
                            EventBus.getDefault().post("2");
                            return;
                        }

                        String sucess_message = getResources().getString(R.string.MESSAGE_ADD_HOUSE_SUCCESS);
                        Toast.makeText(context, sucess_message, Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                }
            }
        };
    }

    /**
     * 添加房屋
     */
    private void doAddHouse() {
        //判断选择类型
        if (CheckUtils.isNullOrEmpty(communityText.getText().toString())) {
            // Fields are checked in chain order, so the toast names the first empty level; for
            // example, with community and building filled but unit empty, the select_unit message
            // is shown.
            CustomDialog.showToast(context, getResources().getString(R.string.select_community));
            return;
        } else if (CheckUtils.isNullOrEmpty(buildingText.getText().toString())) {
            CustomDialog.showToast(context, getResources().getString(R.string.select_building));
            return;
        } else if (CheckUtils.isNullOrEmpty(unitText.getText().toString())) {
            CustomDialog.showToast(context, getResources().getString(R.string.select_unit));
            return;
        } else if (CheckUtils.isNullOrEmpty(houseText.getText().toString())) {
            CustomDialog.showToast(context, getResources().getString(R.string.select_house));
            return;
        }

        // houseText can be filled while currentHouse is null when the tapped house id matched no
        // entry, so the object is checked on its own.
        if (CheckUtils.isNull(currentHouse)) {
            CustomDialog.showToast(context, getResources().getString(R.string.input_house_info));
            return;
        }

        final String houseid = currentHouse.getHouseId();
        if (CheckUtils.isNullOrEmpty(houseid)) {
            CustomDialog.showToast(context, getResources().getString(R.string.no_house_info));
            return;
        }

        // The loading dialog is cancelled inside the callback on both the OK and the error path.
        CustomDialog.showLoadingProgressDialog(this,
                getResources().getString(R.string.loading_process_tip));

        // 查询人员信息后进入提交页面
        CloudServerRequest.findPersonInfo(currentCommunty.getId(), new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean isSuccess, BaseRet baseRet) {
                // isSuccess is not read; the cast response and its result code decide what
                // happens.
                final FindPersonBean findPersonBean = (FindPersonBean) baseRet;
                // Cancelling the dialog and starting an activity touch the UI, so this work runs
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        CustomDialog.cancelProgressDialog(AddHouseActivity.this);
                        if (AppConstants.CODE_OK.equals(findPersonBean.getResultCode())) {
                            Intent intent = new Intent(AddHouseActivity.this,
                                    AddHouseSubmitActivity.class);
                            // The submit page receives the person object and the house id; this
                            // activity is not finished here and stays below it.
                            intent.putExtra("findPersonBean", findPersonBean.getObject());
                            intent.putExtra("houseid", houseid);
                            startActivity(intent);
                        } else {
                            ToastUtils.makeText(AddHouseActivity.this, findPersonBean.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Dispatches taps on the four selectors by view id; the community selector starts the QR
     * scanner rather than a list, because a community is set only from a scanned code.
     */
    public void listOnClick(View view) {
        switch (view.getId()) {
            case R.id.community_select:
                // While the dropdown is open, a tap on any selector only closes it and does not
                // open anything else.
                if (View.GONE == houseInfoContent.getVisibility()) {
                    started = true;
                    // The scan result comes back through onActivityResult, which passes its
                    // contents to toScan.
                    IntentIntegrator intentIntegrator = new IntentIntegrator(AddHouseActivity.this);
                    //设置不是横屏扫描
                    intentIntegrator.setOrientationLocked(false);
                    //设置自定义扫描界面
                    intentIntegrator.setCaptureActivity(QrcodeHouseActivity.class);
                    //设置提示文字
                    intentIntegrator.setPrompt(" ");
                    //开始扫描
                    intentIntegrator.initiateScan();
                } else {
                    houseInfoContent.setVisibility(View.GONE);
                }
                break;
            // The building, unit and house selectors each open their level's list when the panel
            // is closed; initList still returns quietly if that level's data has not arrived.
            case R.id.building_select:
                if (View.GONE == houseInfoContent.getVisibility()) {
                    initList(BUILDING_STATE);
                } else {
                    houseInfoContent.setVisibility(View.GONE);
                }
                break;
            case R.id.unit_select:
                if (View.GONE == houseInfoContent.getVisibility()) {
                    initList(UNIT_STATE);
                } else {
                    houseInfoContent.setVisibility(View.GONE);
                }
                break;
            case R.id.house_select:
                if (View.GONE == houseInfoContent.getVisibility()) {
                    initList(HOUSE_STATE);
                } else {
                    houseInfoContent.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Builds an id-to-name map for the given level and hands it to addView, or, for
     * COMMUNITE_STATE, only resets the selectors.
     */
    private void initList(final int select_state) {
        Map<String, String> map = new HashMap<>();
        switch (select_state) {
            // The three user-type labels are not numbers, so the numeric sort in addView throws
            // for them; the exception is caught and the rows are still shown.
            case USER_TYPE_SELECT_STATE:
                map.clear();
                map.put("0", getResources().getString(R.string.house_own));
                map.put("1", getResources().getString(R.string.family_member));
                map.put("2", getResources().getString(R.string.house_tenant));
                addView(map, select_state);
                break;
            // Needs currentCommunty to be set, as the scan callback does before calling this. The
            // state enables the building selector, disables unit and house, clears the lower picks
            // and their texts, and builds no list.
            case COMMUNITE_STATE:
                map.clear();
                communitySelect.setClickable(true);
                buildingSelect.setClickable(true);
                unitSelect.setClickable(false);
                houseSelect.setClickable(false);
                communityText.setText(currentCommunty.getName());
                buildingText.setText("");
                unitText.setText("");
                houseText.setText("");
                houseInfoContent.setVisibility(View.GONE);
                currentBuild = null;
                currentUnit = null;
                currentHouse = null;
                break;
            case BUILDING_STATE:
                // A null response means the list has not loaded yet and returns silently; an empty
                // list shows a toast instead.
                if (CheckUtils.isNull(buildInfoRet)) {
                    return;
                }
                if (CheckUtils.isNullOrEmpty(buildInfoRet.getBuilds())) {
                    Toast.makeText(context, getResources().getString(R.string.no_building), Toast.LENGTH_SHORT).show();
                    return;
                }
                /** 楼栋信息写入map中 */
                for (BuildInfoBean build : buildInfoRet.getBuilds()) {
                    // The map is keyed by id, so entries that share an id keep only the last name,
                    // while equal names with different ids both stay.
                    map.put(build.getBuildId(), build.getBuildName());
                }
                addView(map, select_state);
                break;
            case UNIT_STATE:
                if (CheckUtils.isNull(unitInfoRet)) {
                    return;
                }
                if (CheckUtils.isNullOrEmpty(unitInfoRet.getUnits())) {
                    Toast.makeText(context, getResources().getString(R.string.no_unit), Toast.LENGTH_SHORT).show();
                    return;
                }
                /** 单元信息写入map中 */
                for (UnitInfoBean unit : unitInfoRet.getUnits()) {
                    map.put(unit.getUnitId(), unit.getUnitName());
                }
                addView(map, select_state);
                break;
            case HOUSE_STATE:
                if (CheckUtils.isNull(houseInfoRet)) {
                    return;
                }
                if (CheckUtils.isNullOrEmpty(houseInfoRet.getHouses())) {
                    Toast.makeText(context, getResources().getString(R.string.no_house), Toast.LENGTH_SHORT).show();
                    return;
                }
                /** 房屋信息写入map中 */
                for (HouseInfoBean house : houseInfoRet.getHouses()) {
                    map.put(house.getHouseId(), house.getHouseName());
                }
                //更新房屋信息
                addView(map, select_state);
                break;
        }
    }

    /**
     * 按名称数值排序后在列表中显示
     */
    public void addView(Map<String, String> map, final int select_state) {
        // Fills the dropdown from an id-to-name map and opens it. Rows are ordered by the integer
        // value of their names, and each row's click handler applies the pick for select_state.
        houseInfoList.removeAllViewsInLayout();
        List<String> listTemp = new ArrayList<>();
        for (String key : map.keySet()) {
            // Each entry becomes "name_id"; for example, buildings {"12"→"3", "15"→"10"} give
            // "3_12" and "10_15".
            listTemp.add(map.get(key) + "_" + key);
        }
        try {
            // Compares the integer before the first "_", so "3_12" sorts before "10_15" although
            // as plain strings "10" would come first. A name that is not an integer makes parseInt
            // throw; the exception is caught below and the rows are added anyway.
            Collections.sort(listTemp, new Comparator<String>() {
                @Override
                public int compare(String arg0, String arg1) {
                    Integer arg0Int = Integer.parseInt(arg0.split("_")[0]);
                    Integer arg1Int = Integer.parseInt(arg1.split("_")[0]);
                    return arg0Int.compareTo(arg1Int);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For each sorted entry, the id is found again by scanning the map for the key whose
        // "name_id" string matches exactly, so the id stays correct even when a name contains "_".
        for (String listvalue : listTemp) {
            String key = "";
            for (String value : map.keySet()) {
                if (listvalue.equals(map.get(value) + "_" + value)) {
                    key = value;
                    break;
                }
            }
            // Rows are inflated with no parent and then added to houseInfoList one by one.
            LinearLayout listItemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.house_info_list, null);
            final TextView textView = (TextView) listItemLayout.findViewById(R.id.houst_info_content_text);
            // The shown label is cut at the first "_", so a name containing "_" shows only its
            // first part. The lookups below use the id, not this label.
            final String name = listvalue.split("_")[0];
            textView.setText(name);
            // Each row captures its own id for use in its click handler.
            final String siteId = key;
            listItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (select_state) {
                        case USER_TYPE_SELECT_STATE:
                            break;
                        case COMMUNITE_STATE:
                            communitySelect.setClickable(true);
                            buildingSelect.setClickable(true);
                            unitSelect.setClickable(false);
                            houseSelect.setClickable(false);
                            communityText.setText(textView.getText().toString());
                            buildingText.setText("");
                            unitText.setText("");
                            houseText.setText("");
                            houseInfoContent.setVisibility(View.GONE);
                            currentBuild = null;
                            currentUnit = null;
                            currentHouse = null;
                            break;
                        // Choosing a building enables the unit selector, keeps the house selector
                        // disabled, and clears the unit and house picks and their loaded lists
                        // before loading the new units.
                        case BUILDING_STATE:
                            communitySelect.setClickable(true);
                            buildingSelect.setClickable(true);
                            unitSelect.setClickable(true);
                            houseSelect.setClickable(false);
                            currentUnit = null;
                            currentHouse = null;
                            unitInfoRet = null;
                            houseInfoRet = null;
                            buildingText.setText(textView.getText().toString());
                            unitText.setText("");
                            houseText.setText("");
                            houseInfoContent.setVisibility(View.GONE);
                            // The building is found by its id, and null leaves unitInfoRet empty.
                            currentBuild = getBuidInfo(siteId);
                            if (currentBuild != null) {
                                final BuildInfoBean requestedBuild = currentBuild;
                                //更新单元信息
                                CloudServerRequest.getUnitInfo(currentCommunty.getId(), currentBuild.getBuildId(),
                                        new ICloudServerRequestCallBack() {
                                            @Override
                                            public void onResult(boolean isSuccess, BaseRet baseRet) {
                                                // unitInfoRet changes only when this response
                                                // arrives for the building still chosen. Until
                                                // then, opening the unit list returns quietly
                                                // while it is null.
                                                if (requestedBuild == currentBuild) {
                                                    unitInfoRet = (UnitInfoRet) baseRet;
                                                }
                                            }
                                        });
                            }
                            break;
                        // Choosing a unit enables all four selectors, clears the house pick, and
                        // loads the houses for the chosen building and unit when both are found.
                        case UNIT_STATE:
                            communitySelect.setClickable(true);
                            buildingSelect.setClickable(true);
                            unitSelect.setClickable(true);
                            houseSelect.setClickable(true);
                            currentHouse = null;
                            unitText.setText(textView.getText().toString());
                            houseText.setText("");
                            houseInfoContent.setVisibility(View.GONE);
                            currentUnit = getUnitInfo(siteId);
                            if (currentUnit != null && currentBuild != null) {
                                //更新房屋信息
                                CloudServerRequest.getHouseInfo(currentCommunty.getId(), currentBuild.getBuildId(),
                                        currentUnit.getUnitId(), new ICloudServerRequestCallBack() {
                                            @Override
                                            public void onResult(boolean isSuccess, BaseRet baseRet) {
                                                // The response, cast to HouseInfoRet, becomes the
                                                // list that the house selector opens.
                                                houseInfoRet = (HouseInfoRet) baseRet;
                                            }
                                        });

                            }
                            break;
                        // Choosing a house shows its name and id and leaves the selector states
                        // unchanged.
                        case HOUSE_STATE:
                            houseText.setText(textView.getText().toString());
                            houseTextId.setText(siteId);
                            houseInfoContent.setVisibility(View.GONE);
                            // currentHouse can stay null even though houseText is filled, if no
                            // house id matches. doAddHouse checks for this case separately.
                            currentHouse = getHouseInfo(siteId);
                            break;
                    }
                }
            });
            houseInfoList.addView(listItemLayout);
        }
        // The panel opens only after all rows are added; the early returns in initList never reach
        // this.
        houseInfoContent.setVisibility(View.VISIBLE);
    }

    /**
     * Linear search of the loaded buildings by id; returns null when no list is loaded or no id
     * matches.
     */
    private BuildInfoBean getBuidInfo(String buildId) {
        if (buildInfoRet == null || buildInfoRet.getBuilds() == null) {
            return null;
        }
        for (int i = 0; i < buildInfoRet.getBuilds().size(); i++) {
            BuildInfoBean buildInfoBean = buildInfoRet.getBuilds().get(i);
            if (buildInfoBean.getBuildId().equals(buildId))
                return buildInfoBean;
        }
        return null;
    }

    /**
     * Same search over the loaded units; null when no list is loaded or no id matches.
     */
    private UnitInfoBean getUnitInfo(String unitId) {
        if (unitInfoRet == null || unitInfoRet.getUnits() == null) {
            return null;
        }
        for (int i = 0; i < unitInfoRet.getUnits().size(); i++) {
            UnitInfoBean unitInfoBean = unitInfoRet.getUnits().get(i);
            if (unitInfoBean.getUnitId().equals(unitId))
                return unitInfoBean;
        }
        return null;
    }

    private HouseInfoBean getHouseInfo(String houseId) {
        if (houseInfoRet == null || houseInfoRet.getHouses() == null) {
            return null;
        }
        for (int i = 0; i < houseInfoRet.getHouses().size(); i++) {
            HouseInfoBean houseInfoBean = houseInfoRet.getHouses().get(i);
            // The argument is the receiver of equals here, so an entry with a null id simply does
            // not match.
            if (houseId.equals(houseInfoBean.getHouseId()))
                return houseInfoBean;
        }
        return null;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {


        // parseActivityResult returns null for results that did not come from IntentIntegrator,
        // and null contents means the scan was cancelled; both cases end without action.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            //如果内容为空
            if (result.getContents() == null) {
                return;
            } else {
                String code = result.getContents();
                try {
                    // Any exception from toScan is caught and printed, so a malformed code does
                    // not end the activity.
                    toScan(code);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 扫描判断
     *
     * @param code 扫描内容
     */
    private void toScan(String code) {
        //纯数字：设备IMEI
        if (TextUtils.isDigitsOnly(code) && code.length() >= 5) {
            // A code made only of digits and at least five characters long goes to addWatch, and
            // this activity then closes without further parsing.
            addWatch(code);
            this.finish();
            return;
        }
        // Invitation links are split on "&", and pieces 1 to 4 are each read as key=value, giving
        // "" when there is no "=". For example,
        // "action=invitation&familyId=7&familyName=Home&inviteId=9&inviteMobile=1" gives familyId
        // "7", familyName "Home" and inviteId "9". With fewer pieces the index exception is caught
        // below and the code goes on to the decryption path.
        if (code.contains("action=invitation&familyId")) {//新人邀请
            try {
                String[] strings = code.split("&");
                String familyId = strings[1].split("=").length > 1 ? strings[1].split("=")[1] : "";
                String familyName = strings[2].split("=").length > 1 ? strings[2].split("=")[1] : "";
                String inviteId = strings[3].split("=").length > 1 ? strings[3].split("=")[1] : "";
                String inviteMobile = strings[4].split("=").length > 1 ? strings[4].split("=")[1] : "";
                // Joins the family using the health token and user id stored in SharedPreferences.
                NetCall.getInstance().userjoinfamily(SharedPreferencesTool.getString("health_token", ""),
                        SharedPreferencesTool.getString("health_userId", ""), inviteId, familyId, familyName, "", "", "", "", "", "", ""
                        , new NetCall.Callback<ResultCodeBean>() {
                            @Override
                            public void onResponse(ResultCodeBean response) {
                                // The response is handled on the handler's thread; the activity
                                // finishes after the toast whatever the result code.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (response.getResultCode() == AppConstants.HEALTH_RQ_SUC_INT) {
                                            ToastUtils.makeText(AddHouseActivity.this, "加入成功");
                                        } else {
                                            ToastUtils.makeText(AddHouseActivity.this, response.getMessage());
                                        }
                                        finish();
                                    }
                                });

                            }

                            @Override
                            public void onFailure(Request request, IOException e) {
                                super.onFailure(request, e);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.makeText(AddHouseActivity.this, "加入失败");
                                        finish();
                                    }
                                });
                            }
                        });
                // Returns once the request is started, so an invitation code never reaches the
                // decryption path.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Other codes are Base64-decoded and decrypted with AESUtil; a decode or decryption
        // exception shows the invalid-QR toast.
        try {
            // decryption
            byte[] bytes = AESUtil.decrypt("YOUR_AES_KEY_16B", android.util.Base64.decode(code, Base64.NO_WRAP));
            if (bytes != null) {
                // The plain text is read as US-ASCII in the form "type=CommunityInfo;value=<cell
                // code>", and each of the first two ";" parts must split into exactly two pieces
                // on "=". For example, "T=CommunityInfo;V=A1" gives the cell code "A1". Any other
                // shape, another type or an empty value ends with no message.
                String data = new String(bytes, "US-ASCII");
                String arrRefreshData[] = data.split(";");
                if (arrRefreshData.length >= 2) {
                    // Infomation Type
                    String arrInformationType[] = arrRefreshData[0].split("=");
                    // Information Value
                    String arrInformationValue[] = arrRefreshData[1].split("=");
                    if (arrInformationType.length == 2 && arrInformationValue.length == 2) {
                        if (arrInformationType[1].equals("CommunityInfo") && !arrInformationValue[1].equals("")) {
                            final String cellCode = arrInformationValue[1];
                            Log.d(TAG, "CELL_CODE:" + cellCode);
                            // Loads the buildings for the cell code. An OK result creates
                            // currentCommunty from the code and the community name in the
                            // response, then shows it through initList on the UI thread; any other
                            // result sends QRCODE_ERROR.
                            CloudServerRequest.getBuildInfo(cellCode, new ICloudServerRequestCallBack() {
                                @Override
                                public void onResult(boolean isSuccess, BaseRet baseRet) {
                                    buildInfoRet = (BuildInfoRet) baseRet;
                                    if (buildInfoRet != null &&
                                            buildInfoRet.getResultCode().equals(AppConstants.CODE_OK)) {
                                        currentCommunty = new CommunityModel();
                                        currentCommunty.setId(cellCode);
                                        currentCommunty.setName(buildInfoRet.getCommunitieName());
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                initList(COMMUNITE_STATE);
                                            }
                                        });
                                    } else {
                                        handler.sendEmptyMessage(QRCODE_ERROR);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception ex) {
            handler.sendEmptyMessage(QRCODE_ERROR);
            ex.printStackTrace();
        }
    }

    private void addWatch(String code) {
        // The last five characters are dropped to get the IMEI; for example, "123456789012345"
        // gives "1234567890", and a five-digit code gives an empty string.
        String imei = code.substring(0, code.length() - 5);
        // The current house, community, building, unit and user ids are read from
        // SharedPreferences, with "" when a key is absent.
        String houseId = SharedPreferencesTool.getString("houseId", "");
        String communityId = SharedPreferencesTool.getString("communityId", "");
        String buildingId = SharedPreferencesTool.getString("buildingId", "");
        String unitId = SharedPreferencesTool.getString("unitId", "");
        String health_userId = SharedPreferencesTool.getString("health_userId", "");
        // Opens SimActivity with those ids and the IMEI, plus the icon and title extras for its
        // menu bar.
        startActivity(new Intent(this, SimActivity.class).
                putExtra("EXTRA_BUILDING_ID", buildingId)
                .putExtra("extra_unitid", unitId)
                .putExtra("extra_houseId", houseId)
                .putExtra("extra_imei", imei)
                .putExtra("extra_userid", health_userId)
                .putExtra("community_id", communityId)
                .putExtra("menu_icon_extra", R.mipmap.health_icon_add)
                .putExtra("string_title_extra", getResources().getString(R.string.edit_sim))
        );
    }

    /**
     * Layout that BaseActivity inflates for this screen; the ids looked up in initView come from
     * it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_house;
    }
}
