/*
 * Shows one house binding record passed in as JSON, lets the user edit the resident's details and
 * identity, and sends either an update or a removal request for that binding. initView looks up
 * and wires every view, registers with EventBus and builds the handler. initData relies on those
 * views: it fills them from the record and then locks or hides controls according to the record's
 * state. Both request callbacks post their reply through the handler, which toasts the outcome
 * and, on success, broadcasts an event and closes the screen. A picture event replaces the face
 * image that the update request sends.
 */
package cn.com.oblenex.star.cloudtalk.activity.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.AppMessage;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.activity.contacts.HomeMemberListActivity;
import cn.com.oblenex.star.cloudtalk.activity.contacts.ShowUpdatePicActivity;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.bean.EventPicBean;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.custom.CustomOnClickListener;
import cn.com.oblenex.star.cloudtalk.custom.SexSelectorDialog;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.CommunityModel;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.HouseInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.HouseModel;
import cn.com.oblenex.star.cloudtalk.general.configuration.ConfigManage;
import cn.com.oblenex.star.cloudtalk.general.utils.NetWorkTools;
import cn.com.oblenex.star.cloudtalk.utils.CheckUtils;
import cn.com.oblenex.star.cloudtalk.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateHouseActivity extends BaseActivity{

    private static final String TAG = "UpdateHouseActivity";

    private static final int INIT = 0;

    private static final int UPDATE_HOUSE = 1;

    private static final int DEL_HOUSE = 2;

    private static final int COMMUNITE_STATE = 1;

    private static final int BUILDING_STATE = 2;

    private static final int UNIT_STATE = 3;

    private static final int HOUSE_STATE = 4;

    /**
     * Selector state passed through initList and addView, and the only case their switches act on;
     * it makes a tapped row set the user identity.
     */
    private static final int USER_TYPE_SELECT_STATE = 5;

    /**
     * Parsed from the "communities" extra in initData, and left null when the extra is empty or
     * fails to parse.
     */
    private List<CommunityModel> communities;

    private ImageButton ibUser;

    private CircleImageView ivUser;

    /**
     * 菜单返回按钮
     */
    private LinearLayout menuBackButton;

    // 设定标题
    private TextView menuTitle;

    /**
     * 完善信息
     */
    private Button updateHouse;
    private Button houseDel;

    private LinearLayout llName,llId,llPhone,llSex,llEmail,llInfo,llManager;

    /**
     * 当前用户所owner的房屋信息
     */
    private HouseInfo houseInfo;
    /**
     * 房屋id，自动匹配
     */
    private HouseModel currentHouse;
    /**
     * Identity code "0", "1" or "2", matching the keys offered in initList; initData sets it to
     * "0" when the record has no type id, and it is sent as the user type in the update.
     */
    private String currentUserType;
    /**
     * Binding id from the record, used as the target of the removal request.
     */
    private String houseUserId;

    private String houseState;

    /**
     * 请求返回结果
     */
    private BaseRet baseRet = null;
    /**
     * 小区选择
     */
    private LinearLayout communitySelect;
    /**
     * 楼栋选择
     */
    private LinearLayout buildingSelect;
    /**
     * 单元选择
     */
    private LinearLayout unitSelect;
    /**
     * 房屋选择
     */
    private LinearLayout houseSelect;

    /**
     * 点击的小区
     */
    private TextView communityText;
    /**
     * 点击的楼栋
     */
    private TextView buildingText;
    /**
     * 点击的单元
     */
    private TextView unitText;
    /**
     * 点击的房屋
     */
    private TextView houseTextId, houseText;
    /**
     * 点击的用户身份
     */
    private TextView userTypeId;
    /**
     * 联动数据内容
     */
    private RelativeLayout houseInfoContent;

    private LinearLayout houseInfoList;


    private TextView user_type_id;

    private TextView house_username, house_cardid, houst_phone_no;

    /**
     * 身份选择
     */
    private LinearLayout houseTypeSelect;

    private InputMethodManager imm;

    /**
     * Full URL of the face image, used for display and for the picture screen; initData sets it
     * only when the stored path does not start with "http".
     */
    private String path;

    /**
     * Face image path as the server stores it, relative or a full http URL, and sent in the update
     * request.
     */
    private String halfPath;

    /**
     * Sex code sent in the update; "0" stands for the man label and "1" for the other choice, both
     * from the dialog and from initData.
     */
    private String mSex = "0";

    private EditText houseEmail;
    private EditText tvSex;

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Runs on the main thread because it loads into an ImageView; this subscription is live only
     * between initView's register and onDestroy's unregister.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPic(EventPicBean bean){
        // Both paths are taken from the event, so a later update sends the new halfPath while the
        // view shows the full path.
        if (bean!=null){
            halfPath=bean.getHalfPath();
            path=bean.getPath();
            Glide.with(this).load(path).asBitmap()
                    .error(R.mipmap.health_icon_default)//可以替换一张默认加载的图片
                    .into(ivUser);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps this call from failing if registration never happened or
        // has already been undone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initView() {
        // The guard stops a second register call if initView runs again while the activity is
        // still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ivUser= (CircleImageView) findViewById(R.id.iv_user);
        // Opens the picture screen in detail mode with both paths; path can be null here when the
        // record's face path was already a full URL.
        ivUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(UpdateHouseActivity.this,ShowUpdatePicActivity.class);
                intent.putExtra("path",path);
                intent.putExtra("halfPath",halfPath);
                intent.putExtra("isDetail",true);
                startActivity(intent);
            }
        });
        ibUser=(ImageButton)findViewById(R.id.ib_user);
        // Same action as tapping the round image, so the picture screen opens from either control.
        ibUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(UpdateHouseActivity.this,ShowUpdatePicActivity.class);
                intent.putExtra("path",path);
                intent.putExtra("halfPath",halfPath);
                intent.putExtra("isDetail",true);
                startActivity(intent);
            }
        });
        houseEmail = (EditText) findViewById(R.id.house_email);
        llSex=(LinearLayout)findViewById(R.id.ll_sex);
        llEmail=(LinearLayout)findViewById(R.id.ll_email);
        llInfo=(LinearLayout)findViewById(R.id.ll_info);
        tvSex = (EditText) findViewById(R.id.tv_sex);
        // Shows the sex dialog; the chosen label appears in tvSex while mSex keeps the code that
        // is sent.
        llSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SexSelectorDialog dialog=new SexSelectorDialog(UpdateHouseActivity.this);
                dialog.show();
                dialog.setListener(new SexSelectorDialog.SelectorValueListener() {
                    @Override
                    public void checkSet(String value) {
                        // The dialog's label is displayed and sent as "0"/"1".
                        mSex=getString(R.string.man).equals(value) ? "0" : "1";
                        tvSex.setText(value);
                    }
                });
            }
        });
        llName=(LinearLayout)findViewById(R.id.ll_name);
        llId=(LinearLayout)findViewById(R.id.ll_id);
        llPhone=(LinearLayout)findViewById(R.id.ll_phone);
        menuBackButton = (LinearLayout) findViewById(R.id.menu_back_button);
        menuBackButton.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void OnClickListener(View v) {
                finish();
            }
        });

        menuTitle = (TextView) findViewById(R.id.menu_title);
        menuTitle.setText(R.string.machine_top_menu_addhouse);

        // 完善信息
        updateHouse = (Button) findViewById(R.id.house_update);
        updateHouse.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void OnClickListener(View v) {
                doUpdateHouse();
            }
        });


        // 申请用户身份移除
        houseDel = (Button) findViewById(R.id.house_del);
        houseDel.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void OnClickListener(View v) {
                doDelHouse();
            }
        });

        /**
         * 联动数据获取布局
         */
        // 小区选择
        communitySelect = (LinearLayout) findViewById(R.id.community_select);
        // 楼栋选择
        buildingSelect = (LinearLayout) findViewById(R.id.building_select);
        // The cascading selectors start out not clickable; initData makes them clickable only when
        // a record is present.
        buildingSelect.setClickable(false);
        // 单元选择
        unitSelect = (LinearLayout) findViewById(R.id.unit_select);
        unitSelect.setClickable(false);
        // 房屋选择
        houseSelect = (LinearLayout) findViewById(R.id.house_select);
        houseSelect.setClickable(false);
        // 列表数据
        houseInfoContent = (RelativeLayout) findViewById(R.id.house_info_content);
        houseInfoList = (LinearLayout) findViewById(R.id.house_info_list);

        // 小区名称
        communityText = (TextView) findViewById(R.id.community_text);
        // 楼栋名称
        buildingText = (TextView) findViewById(R.id.building_text);
        // 单元名称
        unitText = (TextView) findViewById(R.id.unit_text);
        // 房屋屋名称
        houseText = (TextView) findViewById(R.id.house_text);
        // 房屋名称
        houseTextId = (TextView) findViewById(R.id.house_text_id);
        userTypeId = (TextView) findViewById(R.id.user_type_id);

        houseTypeSelect = (LinearLayout) findViewById(R.id.user_type_layout_id);

        user_type_id = (TextView) findViewById(R.id.user_type_id);

        house_username = (TextView) findViewById(R.id.house_username);
        // Leaving any of the three text fields closes the identity list so it does not stay open
        // over the form.
        house_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // 隐藏列表
                    houseInfoContent.setVisibility(View.GONE);
                }
            }
        });
        // Returning false lets the touch still reach the field, so it still focuses and edits
        // normally after the list is hidden.
        house_username.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                houseInfoContent.setVisibility(View.GONE);
                return false;
            }
        });
        house_cardid = (TextView) findViewById(R.id.house_cardid);
        house_cardid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // 隐藏列表
                    houseInfoContent.setVisibility(View.GONE);
                }
            }
        });
        house_cardid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                houseInfoContent.setVisibility(View.GONE);
                return false;
            }
        });
        houst_phone_no = (TextView) findViewById(R.id.houst_phone_no);
        houst_phone_no.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // 隐藏列表
                    houseInfoContent.setVisibility(View.GONE);
                }
            }
        });
        houst_phone_no.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                houseInfoContent.setVisibility(View.GONE);
                return false;
            }
        });
        // Builds the handler now so that it exists before any button can start a request whose
        // callback posts to it.
        initHandler();

        llManager=(LinearLayout)findViewById(R.id.ll_manager);
        // Opens the family member list for this house; it reads houseInfo, which initData sets
        // from the intent extras.
        llManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(UpdateHouseActivity.this, HomeMemberListActivity.class);
                intent.putExtra("houseId",houseInfo.getHouseId());
                intent.putExtra("communityId",houseInfo.getCommunityId());
                startActivity(intent);
            }
        });
    }

    /**
     * 数据初始化
     */
    @Override
    protected void initData() {
        // A missing or malformed extra leaves houseInfo null; the parse error is swallowed and the
        // screen stays empty.
        String house = getIntent().getStringExtra("house");
        if (!CheckUtils.isNullOrEmpty(house)) {
            try {
                houseInfo = JSON.parseObject(house, HouseInfo.class);
            } catch (Exception e) {
            }
        }

        String communiti = getIntent().getStringExtra("communities");
        // Parse errors here are also swallowed and leave communities null.
        if (!CheckUtils.isNullOrEmpty(communiti)) {
            try {
                communities = JSON.parseArray(communiti, CommunityModel.class);
            } catch (Exception e) {
            }
        }

        if (houseInfo != null) {
            currentHouse = new HouseModel();
            currentHouse.setId(houseInfo.getHouseId());
            if (CheckUtils.isNullOrEmpty(houseInfo.getUserTypeId())) {
                currentUserType = "0";
            } else {
                currentUserType = houseInfo.getUserTypeId();
            }

            // 小区名称
            communityText.setText(houseInfo.getCommunityName());
            // 楼栋名称
            buildingText.setText(houseInfo.getBuildingName());
            // 单元名称
            unitText.setText(houseInfo.getUnitName());
            // 房屋名称
            houseText.setText(houseInfo.getHouseName());
            String strSex = houseInfo.getSex();
            // Only "0" and "1" are shown as localized labels and copied into mSex; any other
            // stored value is shown as it is, and mSex keeps its default "0".
            if("0".equals(strSex) || "1".equals(strSex)){
                tvSex.setText("0".equals(strSex) ? getString(R.string.man) : getString(R.string.femal));
                mSex = strSex;
            }else{
                tvSex.setText(strSex);
            }
            houseEmail.setText(houseInfo.getEmail());

            house_username.setText(houseInfo.getUserName());
            house_cardid.setText(houseInfo.getCardId());
            houst_phone_no.setText(houseInfo.getPhoneNo());

            // An empty type id has already become "0" in currentUserType, so it shows as owner
            // only if that matches the owner constant; the member check reads the raw id, and any
            // id matching neither constant is shown as tenant.
            if (AppConstants.System.HOUSE_TYPE_OWN_ID.equals(currentUserType)) {
                user_type_id.
                        setText(getResources().getString(R.string.house_own));
            } else if (AppConstants.System.HOUSE_TYPE_MEMBER_ID.equals(houseInfo.getUserTypeId())) {
                user_type_id.
                        setText(getResources().getString(R.string.family_member));
            } else {
                user_type_id.
                        setText(getResources().getString(R.string.house_tenant));
            }
            // A relative path is joined to the current server's file URL for loading; a path
            // already starting with "http" is loaded directly and path is left unchanged.
            if (!TextUtils.isEmpty(houseInfo.getFacePath())){
                halfPath=houseInfo.getFacePath();
                if (!halfPath.startsWith("http")){
                    path = ConfigManage.getInstance().getCurrentServerConfig().getFileUrl() +halfPath;
                    Glide.with(this).load(path).asBitmap()
                            .error(R.mipmap.health_icon_default)//可以替换一张默认加载的图片
                            .into(ivUser);
                }else {
                    Glide.with(this).load(halfPath).asBitmap()
                            .error(R.mipmap.health_icon_default)//可以替换一张默认加载的图片
                            .into(ivUser);
                }
            }

            // 小区选择
            communitySelect.setClickable(true);
            // 楼栋选择
            buildingSelect.setClickable(true);
            // 单元选择
            unitSelect.setClickable(true);
            // 房屋选择
            houseSelect.setClickable(true);

            houseUserId = houseInfo.getHouseUserId();
            houseState = houseInfo.getState();
            // While a request is pending, both buttons and the identity and face controls are
            // disabled. The text fields stay enabled but not clickable or focusable, so their text
            // stays readable but cannot be edited, and the manager entry is hidden.
            if (AppConstants.System.HOUSE_STATE_DOING.equals(houseState)) {
                updateHouse.setVisibility(View.GONE);
                updateHouse.setClickable(false);
                houseDel.setVisibility(View.GONE);
                houseDel.setClickable(false);
                // 小区选择
                communitySelect.setClickable(false);
                // 楼栋选择
                buildingSelect.setClickable(false);
                // 单元选择
                unitSelect.setClickable(false);
                // 房屋选择
                houseSelect.setClickable(false);
                //目标姓名
                house_username.setEnabled(true);
                house_username.setClickable(false);
                house_username.setFocusable(false);
                //目标身份证编号
                house_cardid.setEnabled(true);
                house_cardid.setClickable(false);
                house_cardid.setFocusable(false);
                //目标手机号码
                houst_phone_no.setEnabled(true);
                houst_phone_no.setClickable(false);
                houst_phone_no.setFocusable(false);
                //目标用户身份
                user_type_id.setEnabled(true);
                user_type_id.setClickable(false);
                user_type_id.setFocusable(false);
                houseTypeSelect.setClickable(false);
                llManager.setVisibility(View.GONE);
                houseEmail.setEnabled(false);
                llSex.setClickable(false);
                ivUser.setEnabled(false);
                ibUser.setEnabled(false);
            } else if (AppConstants.System.HOUSE_STATE_PASS.equals(houseState)) {
                llManager.setVisibility(View.VISIBLE);
                llName.setVisibility(View.GONE);
                llId.setVisibility(View.GONE);
                llPhone.setVisibility(View.GONE);
                houseTypeSelect.setVisibility(View.GONE);
                updateHouse.setVisibility(View.GONE);
                llSex.setVisibility(View.GONE);
                llEmail.setVisibility(View.GONE);
                llInfo.setVisibility(View.GONE);
            } else if (AppConstants.System.HOUSE_STATE_REFUSE.equals(houseState)) {
                llManager.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run before either request can be sent, because both callbacks post to this handler. The
     * message carries its own reply in obj, so each operation reports the result it received.
     */
    private void initHandler(){
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // The reply comes from msg.obj, so each message reports the reply of the request
                // that posted it; a null reply means the request gave nothing back.
                BaseRet baseRet = (BaseRet) msg.obj;
                switch (msg.what) {
                    case UPDATE_HOUSE:
                        if (CheckUtils.isNull(baseRet)) {
                            CustomDialog.showToast(context,
                                    getResources().getString(R.string.MESSAGE_MODIFY_HOUSE_FAILED));
                            return;
                        }

                        // On success the string event "2" is posted to the default EventBus before
                        // the screen closes; any other code is mapped through AppMessage, using
                        // the failure text as a fallback.
                        if (AppConstants.CODE_OK.equals(baseRet.getResultCode())) {
                            EventBus.getDefault().post("2");
                            Toast.makeText(context, getResources().getString(R.string.MESSAGE_MODIFY_HOUSE_SUCCESS), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            String msgtext = AppMessage.getInstance().getMessage(baseRet.getResultCode(),
                                    getResources().getString(R.string.MESSAGE_MODIFY_HOUSE_FAILED));

                            CustomDialog.showToast(context, msgtext);
                        }
                        break;
                    case DEL_HOUSE:
                        if (CheckUtils.isNull(baseRet)) {
                            CustomDialog.showToast(context,
                                    getResources().getString(R.string.MESSAGE_DEL_HOUSE_FAILED));
                            return;
                        }
                        // Same handling as the update case, but with the removal success and
                        // failure texts.
                        if (AppConstants.CODE_OK.equals(baseRet.getResultCode())) {
                            EventBus.getDefault().post("2");
                            Toast.makeText(context, getResources().getString(R.string.MESSAGE_DEL_HOUSE_SUCCESS), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            String msgtext = AppMessage.getInstance().getMessage(baseRet.getResultCode(),
                                    getResources().getString(R.string.MESSAGE_DEL_HOUSE_FAILED));
                            CustomDialog.showToast(context, msgtext);
                        }

                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 移除用户房屋
     */
    private void doDelHouse() {
        // Sends the removal for houseUserId; the reply is handed to the handler, which shows the
        // result on the main thread.
        CloudServerRequest.deleteHouseNew(houseUserId, new ICloudServerRequestCallBack() {

            @Override
            public void onResult(boolean result, BaseRet mRet) {
                // The reply is attached to the message so that handleMessage sees this
                // reply.
                baseRet = mRet;
                handler.obtainMessage(DEL_HOUSE, mRet).sendToTarget();
            }
        });
    }

    /**
     * Validates in order: network, then the four address labels, the house id, name, ID card,
     * phone and identity, then the email format. The first check that fails shows its message and
     * returns, so at most one message appears and nothing is sent.
     */
    private void doUpdateHouse(){
        if (!NetWorkTools.isNetWorkConnect(context)) {
            // 无网络
            Toast.makeText(context,
                    getResources().getString(R.string.msg_online_connect),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // 首先要判断数据是否可用

        if (CheckUtils.isNullOrEmpty(communityText.getText().toString())) {
            CustomDialog.showToast(context,
                    getResources().getString(R.string.select_community));
            return;
        }
        if (CheckUtils.isNullOrEmpty(buildingText.getText().toString())) {
            CustomDialog.showToast(context,
                    getResources().getString(R.string.select_building));
            return;
        }
        if (CheckUtils.isNullOrEmpty(unitText.getText().toString())) {
            CustomDialog.showToast(context,
                    getResources().getString(R.string.select_unit));
            return;
        }
        if (CheckUtils.isNullOrEmpty(houseText.getText().toString())) {
            CustomDialog.showToast(context,
                    getResources().getString(R.string.select_house));
            return;
        }

        if (CheckUtils.isNull(currentHouse)) {
            // 请输入有效房屋信息
            CustomDialog.showToast(context,
                    getResources().getString(R.string.input_house_info));
            return;
        }

        if (CheckUtils.isNullOrEmpty(currentHouse.getId())) {
            // 未找到相关的房屋信息,请输入有效房屋信息
            CustomDialog.showToast(context,
                    getResources().getString(R.string.no_house_info));
            return;
        }
        String userName = house_username.getText().toString();
        if (CheckUtils.isNullOrEmpty(userName)) {
            CustomDialog.showToast(context,
                    getResources().getString(R.string.input_username_info));
            return;
        }

        String userCard = house_cardid.getText().toString();
        if (CheckUtils.isNullOrEmpty(userCard)) {
            CustomDialog.showToast(context,
                    getResources().getString(R.string.input_user_card));
            return;
        }

        String userphone_no = houst_phone_no.getText().toString();
        if (CheckUtils.isNullOrEmpty(userphone_no)) {
            CustomDialog.showToast(context,
                    getResources().getString(R.string.input_user_phone));
            return;
        }

        if (CheckUtils.isNullOrEmpty(currentUserType)) {
            // 请选择房屋身份
            CustomDialog.showToast(context,
                    getResources().getString(R.string.select_identity));
            return;
        }
        String strEmail=houseEmail.getText().toString();
        // Email is optional: an empty field passes, and a non-empty one must pass
        // CheckUtils.isEmail.
        if(!TextUtils.isEmpty(strEmail)){
            boolean isEmail = CheckUtils.isEmail(strEmail);
            if (!isEmail){
                ToastUtils.makeText(context, getResources().getString(R.string.server_result_code_10050));
                return;
            }
        }


        // Sends the edited name, sex code, ID card, phone, email, identity code and stored face
        // path for the record's binding id; the reply goes to the handler as an UPDATE_HOUSE
        // message.
        CloudServerRequest.bindHouseUpdate("0",
                houseInfo.getHouseUserId(), userName, mSex, userCard,
                userphone_no, strEmail, ""+ currentUserType, "0", halfPath,"","0", new ICloudServerRequestCallBack() {
                    @Override
                    public void onResult(boolean result, BaseRet mRet) {
                        baseRet = mRet;
                        handler.obtainMessage(UPDATE_HOUSE, mRet).sendToTarget();
                    }
                });
    }

    /**
     * 列表点击事件
     */
    public void listOnClick(View v) {
        // Toggles the identity list: it builds and shows the list when hidden and hides it
        // otherwise, so a second tap on the same row closes it.
        switch (v.getId()) {

            case R.id.user_type_layout_id:
                if (View.GONE == houseInfoContent.getVisibility()) {
                    // 初始化
                    initList(USER_TYPE_SELECT_STATE);
                } else {
                    // 隐藏列表
                    houseInfoContent.setVisibility(View.GONE);
                }
                break;

        }

    }

    /**
     * 初始化列表
     */
    private void initList(int select_state) {
        // Keys "0", "1" and "2" are the identity codes stored in currentUserType; the values are
        // the labels shown in the list.
        Map<String, String> map = new HashMap<String, String>();

        switch (select_state) {
            case USER_TYPE_SELECT_STATE:
                // Clears the freshly created map before filling it.
                map.clear();
                map.put("0", getResources().getString(R.string.house_own));
                map.put("1", getResources().getString(R.string.family_member));
                map.put("2", getResources().getString(R.string.house_tenant));
                addView(map, select_state);
                break;
            default:
                break;
        }

    }

    /**
     * Rebuilds the list rows from the map and then makes the list visible. Each entry becomes
     * "label_key", for example "<member label>_1", and its row shows the part before the first
     * underscore.
     */
    public void addView(final Map<String, String> map,
                        final int select_state) {
        // Clears rows left from an earlier opening so the entries are not added twice.
        houseInfoList.removeAllViewsInLayout();
        List<String> list = new ArrayList<String>();
        for (String key : map.keySet()) {// 便利HASHMAP键值,map.keySet()返回的是所有key的值
            list.add(map.get(key) + "_" + key);
        }
        try {
            // Orders items by the text before the first underscore parsed as an integer; if
            // parsing throws, the catch below keeps the list in the order it was built from the
            // map's keys.
            Collections.sort(list, new Comparator<String>() {
                public int compare(String o1, String o2) {// 实现接口中的方法
                    Integer v1 = Integer.parseInt(o1.split("_")[0]); // 获取对象的值
                    Integer v2 = Integer.parseInt(o2.split("_")[0]);
                    if (v1 > v2) {
                        return 1;
                    } else if (v1.equals(v2)) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        } catch (Exception e) {
        }

        for (String item : list) {
            String key = "";
            // Recovers the key by rebuilding "label_key" for each map entry and comparing; the key
            // stays "" when nothing matches.
            for (String keyKey : map.keySet()) {
                if (item.equals(map.get(keyKey) + "_" + keyKey)) {
                    key = keyKey;
                    break;
                }
            }
            LinearLayout view = (LinearLayout) LayoutInflater.from(
                    context).inflate(R.layout.house_info_list, null);
            final TextView name = (TextView) view
                    .findViewById(R.id.houst_info_content_text);
            name.setText(item.split("_")[0]);
            // The key is copied into a final local so the click listener can read this row's own
            // key.
            final String flag = key;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row shows its label as the identity and sets currentUserType from
                    // the row's key; a key other than "0" or "1", including "", gives "2". The
                    // list is then hidden.
                    switch (select_state) {
                        case USER_TYPE_SELECT_STATE:
                            userTypeId.setText(name.getText().toString());
                            if ("0".equals(flag)) {
                                currentUserType = "0";
                            } else if ("1".equals(flag)) {
                                currentUserType = "1";
                            } else {
                                currentUserType = "2";
                            }

                            houseInfoContent.setVisibility(View.GONE);
                            break;
                    }
                }
            });
            houseInfoList.addView(view);
        }
        houseInfoContent.setVisibility(View.VISIBLE);

    }


    @Override
    protected int getLayoutId() {
        // Layout inflated for this screen, which supplies every view id looked up in initView.
        return R.layout.activity_update_house;
    }
}
