/*
 * Collects a person's details for a house and submits them as a house binding through
 * CloudServerRequest.bindHouse. The form can be filled from a person passed in the launching
 * intent, in which case the fields are locked. It can also be filled from a contact returned by
 * ContactsListActivity, in which case the fields stay editable. A photo chosen in TakePicActivity
 * comes back as an EventPicBean over EventBus. The user type is picked from a dropdown built by
 * listOnClick, initList and addView, and the chosen code is kept in currentUserType; the request
 * callback stores the reply in baseRet and sends BIND_HOUSE to the Handler, which reports the
 * outcome.
 */
package cn.com.oblenex.star.cloudtalk.activity.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import cn.com.oblenex.star.cloudtalk.activity.contacts.ContactsListActivity;
import cn.com.oblenex.star.cloudtalk.activity.contacts.TakePicActivity;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.bean.EventPicBean;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.custom.CustomOnClickListener;
import cn.com.oblenex.star.cloudtalk.custom.SexSelectorDialog;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseResultRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.ContactsListBean;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.FindPersonBean;
import cn.com.oblenex.star.cloudtalk.general.configuration.ConfigManage;
import cn.com.oblenex.star.cloudtalk.general.utils.NetWorkTools;
import cn.com.oblenex.star.cloudtalk.utils.CheckUtils;
import cn.com.oblenex.star.cloudtalk.utils.ToastUtils;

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

public class AddHouseSubmitActivity extends BaseActivity {

    /**
     * 绑定房屋
     */
    private static final int BIND_HOUSE = 0x01;

    //绘制用户类型选择列表
    private static final int USER_TYPE_SELECT_STATE = 0x05;

    //存放房屋ID
    private String houseid;

    /**
     * Last reply from bindHouse. It is written in the request callback and read by the handler
     * when BIND_HOUSE arrives; a null reply is shown as a failed binding.
     */
    private BaseResultRet baseRet = null;

    private LinearLayout menuBackButton;
    private TextView menuTitle;

    //添加房屋
    private Button addHouse;

    //添加房屋内容
    private RelativeLayout houseInfoContent;

    //内容列表联动
    private LinearLayout houseInfoList;

    //用户类型
    private TextView userTypeId;

    /**
     * Type code sent to the server: "0", "1" or "2" from the dropdown, or the type carried by the
     * intent person or the imported contact. A null or empty value blocks submission in
     * doAddHouse.
     */
    private String currentUserType;


    //从通讯录导入用户-入口
    private Button btUserContants;

    //用户姓名
    private TextView house_username;

    //用户身份证号
    private TextView house_cardid;

    //电话
    private TextView houst_phone_no;

    private EditText houseEmail;

    //头像
    private CircleImageView ivUser;
    private LinearLayout llSex;
    /**
     * Sex code sent to bindHouse, "0" by default. The sex dialog writes "0" for the man label and
     * "1" for anything else.
     */
    private String mSex = "0";
    private TextView tvSex;


    /**
     * Full location of the photo, used for display and handed to TakePicActivity.
     */
    private String path;
    /**
     * Photo value sent to bindHouse; for a contact's photo it may be relative to the file server
     * URL.
     */
    private String halfPath;

    //用户ID
    private String personId;

    /**
     * Runs on the main thread because of ThreadMode.MAIN. Both paths are replaced even when empty,
     * but the avatar is only reloaded for a non-empty path, so an empty path leaves the old image
     * shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPic(EventPicBean bean) {
        if (null != bean) {
            halfPath = bean.getHalfPath();
            path = bean.getPath();
            if (!TextUtils.isEmpty(path)) {
                Glide.with(this).load(path).asBitmap().into(ivUser);
            }
        }
    }

    @Override
    protected void initView() {
        ivUser = (CircleImageView) findViewById(R.id.iv_user);
        ImageButton ibUser = (ImageButton) findViewById(R.id.ib_user);
        // Both the avatar and its button open TakePicActivity with the current paths, so that
        // screen receives whatever photo is set now.
        ivUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddHouseSubmitActivity.this, TakePicActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("halfPath", halfPath);
                startActivity(intent);
            }
        });
        ibUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddHouseSubmitActivity.this, TakePicActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("halfPath", halfPath);
                startActivity(intent);
            }
        });
        houseEmail = (EditText) findViewById(R.id.house_email);
        llSex = (LinearLayout) findViewById(R.id.ll_sex);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        llSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SexSelectorDialog dialog = new SexSelectorDialog(AddHouseSubmitActivity.this);
                dialog.show();
                dialog.setListener(new SexSelectorDialog.SelectorValueListener() {
                    @Override
                    public void checkSet(String value) {
                        // Only an exact match of the man label gives "0"; every other value,
                        // including the female label, gives "1".
                        mSex = getString(R.string.man).equals(value) ? "0" : "1";
                        tvSex.setText(value);
                    }
                });
            }
        });

        btUserContants = (Button) findViewById(R.id.bt_user_contants);
        btUserContants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(AddHouseSubmitActivity.this, ContactsListActivity.class);
                intent1.putExtra("isAddHouse", true);
                // Request code 3000 is the one onActivityResult checks before reading the chosen
                // contact.
                startActivityForResult(intent1, 3000);
            }
        });

        menuBackButton = (LinearLayout) findViewById(R.id.menu_back_button);
        menuBackButton.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void OnClickListener(View view) {
                finish();
            }
        });

        menuTitle = (TextView) findViewById(R.id.menu_title);
        menuTitle.setText(R.string.machine_top_menu_addhouse);
        addHouse = (Button) findViewById(R.id.house_add);
        addHouse.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void OnClickListener(View view) {
                doAddHouse();
            }
        });

        // 下拉列表
        houseInfoContent = (RelativeLayout) findViewById(R.id.house_info_content);
        houseInfoList = (LinearLayout) findViewById(R.id.house_info_list);

        //用户类型
        userTypeId = (TextView) findViewById(R.id.user_type_id);

        house_username = (TextView) findViewById(R.id.house_username);
        // Losing focus on this field hides the type dropdown.
        house_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    houseInfoContent.setVisibility(View.GONE);
            }
        });
        // Returning false means the touch is not consumed, so the field still gets focus and the
        // cursor as usual while the dropdown closes.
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
                if (!hasFocus)
                    houseInfoContent.setVisibility(View.GONE);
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
                if (!hasFocus)
                    houseInfoContent.setVisibility(View.GONE);
            }
        });
        houst_phone_no.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                houseInfoContent.setVisibility(View.GONE);
                return false;
            }
        });

        // The handler must exist before the add button can start a request. The isRegistered check
        // keeps a second initView call from registering this activity with EventBus twice.
        initHandler();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding and calling this destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        houseid = intent.getStringExtra("houseid");
        // A person whose id is non-empty fills the form; otherwise every field stays blank and
        // editable.
        FindPersonBean.ObjectBean findPersonBean = (FindPersonBean.ObjectBean) intent.getSerializableExtra("findPersonBean");
        if (!TextUtils.isEmpty(findPersonBean.getPersonId())) {
            house_username.setText(findPersonBean.getName());
            house_cardid.setText(findPersonBean.getIdCard());
            houst_phone_no.setText(findPersonBean.getTelephone());
            houseEmail.setText(findPersonBean.getEmail());
            mSex = findPersonBean.getSex();


            // Fields for a known person are locked, and the contacts import is hidden, so the
            // person's stored data is what gets submitted.
            house_username.setEnabled(false);
            house_cardid.setEnabled(false);
            houst_phone_no.setEnabled(false);
            houseEmail.setEnabled(false);
            llSex.setEnabled(false);

            btUserContants.setVisibility(View.GONE);
            // Sex may arrive as a code or as a label. A label is shown as is and mapped back to a
            // code: the man label gives "0" and the femal label gives "1". Any other text stays in
            // mSex unchanged.
            if (!"0".equals(mSex) && !"1".equals(mSex)) {
                tvSex.setText(mSex);
                if (getString(R.string.man).equals(mSex)) {
                    mSex = "0";
                }
                if (getString(R.string.femal).equals(mSex)) {
                    mSex = "1";
                }
            } else {
                tvSex.setText("0".equals(mSex) ? getString(R.string.man) : getString(R.string.femal));
            }

            // An empty type keeps whatever currentUserType already held.
            if (!TextUtils.isEmpty(findPersonBean.getType())) {
                currentUserType = findPersonBean.getType();
            }
            personId = findPersonBean.getPersonId();

            // A type matching none of the three constants leaves the type label's current text
            // unchanged.
            if (AppConstants.System.HOUSE_TYPE_OWN_ID.equals(currentUserType)) {
                userTypeId.setText(getString(R.string.house_own));
            } else if (AppConstants.System.HOUSE_TYPE_MEMBER_ID.equals(currentUserType)) {
                userTypeId.setText(getString(R.string.family_member));
            } else if (AppConstants.System.HOUSE_TYPE_MEMBER_EXT_ID.equals(currentUserType)) {
                userTypeId.setText(getString(R.string.house_tenant));
            }
        }

    }

    private void initHandler() {
        // A Handler built without a Looper binds to the thread calling initHandler. That lets the
        // network callback hand its result over for UI work.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == BIND_HOUSE) {
                    if (CheckUtils.isNull(baseRet)) {
                        // 请求结果为null
                        CustomDialog.showToast(context, getResources().getString(R.string.MESSAGE_ADD_HOUSE_FAILED));
                    } else {
                        String showMessage = AppMessage.getInstance().getMessage(baseRet.getResultCode(),
                                getResources().getString(R.string.MESSAGE_ADD_HOUSE_FAILED));
                        // On success a toast is shown, HouseActivity opens and this screen closes.
                        // Otherwise the server's message is shown and the string "2" is posted to
                        // EventBus for String subscribers.
                        if (AppConstants.CODE_OK.equals(baseRet.getResultCode())) {
                            Toast.makeText(context, getResources().getString(R.string.MESSAGE_ADD_HOUSE_SUCCESS), Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(AddHouseSubmitActivity.this, HouseActivity.class));
                            finish();
                        } else {
                            CustomDialog.showToast(context, baseRet.getMessage());
                            EventBus.getDefault().post("2");
                        }
                    }
                }
            }
        };
    }

    /**
     * The checks run in this order: network, name, ID card, user type, then email. The first
     * failure shows a message and returns without sending anything. Phone and email are optional.
     */
    private void doAddHouse() {
        if (!NetWorkTools.isNetWorkConnect(context)) {
            Toast.makeText(context, getResources().getString(R.string.msg_online_connect), Toast.LENGTH_SHORT).show();
            return;
        }
        /**
         * 获取请求参数：
         */
        // 绑定类型
        String bindtype = "0";
        String name = house_username.getText().toString();
        if (CheckUtils.isNullOrEmpty(name)) {
            // 请输入用户名
            CustomDialog.showToast(context, getResources().getString(R.string.input_username_info));
            return;
        }

        String idcard = house_cardid.getText().toString();
        if (CheckUtils.isNullOrEmpty(idcard)) {
            // 请输入用户身份Id
            CustomDialog.showToast(context, getResources().getString(R.string.input_user_card));
            return;
        }
        String telephone = houst_phone_no.getText().toString();
        // An empty phone number is sent as null rather than an empty string.
        if (CheckUtils.isNullOrEmpty(telephone)) {
            telephone = null;
        }

        if (CheckUtils.isNullOrEmpty(currentUserType)) {
            //选择身份
            CustomDialog.showToast(context, getResources().getString(R.string.select_identity));
            return;
        }
        String email = houseEmail.getText().toString();
        // An empty email skips validation and is sent as an empty string; a non-empty one must
        // pass isEmail.
        if (!TextUtils.isEmpty(email) && !CheckUtils.isEmail(email)) {
            //邮箱无效
            ToastUtils.makeText(context, getResources().getString(R.string.server_result_code_10050));
            return;
        }
        String isOwner = "0";
        // halfPath is passed as the photo value. personId stays null when the form was typed by
        // hand rather than loaded from the intent or a contact.
        CloudServerRequest.bindHouse(bindtype, houseid, name, mSex, idcard, telephone, email, currentUserType, isOwner, halfPath, personId, "0", new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean success, BaseRet value) {
                // The reply is only stored here, and all UI work is left to handleMessage through
                // the handler.
                baseRet = (BaseResultRet)value;
                handler.sendEmptyMessage(BIND_HOUSE);
            }
        });
    }



    /**
     * Toggles the type dropdown: it is rebuilt and shown when hidden, and hidden otherwise. Clicks
     * from any other view id are ignored.
     */
    public void listOnClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.user_type_layout_id) {//用户类型列表
            if (View.GONE == houseInfoContent.getVisibility()) {
                initList(USER_TYPE_SELECT_STATE);
            } else {
                houseInfoContent.setVisibility(View.GONE);
            }
        }
    }

    // 初始化列表
    private void initList(int select_state) {
        // The keys are the codes that become currentUserType, and the values are the labels shown.
        Map<String, String> stringMap = new HashMap<>();
        if (select_state == USER_TYPE_SELECT_STATE) {
            stringMap.clear();
            stringMap.put("0", getResources().getString(R.string.house_own));
            stringMap.put("1", getResources().getString(R.string.family_member));
            stringMap.put("2", getResources().getString(R.string.house_tenant));
            addView(stringMap, select_state);
        }
    }

    /**
     * Rebuilds the dropdown rows from a code-to-label map, ordered by numeric code, then makes the
     * list visible. Each row's click handler uses select_state to decide what the choice updates.
     */
    public void addView(Map<String, String> valueList, final int select_state) {
        // Clears rows from an earlier opening so entries are not duplicated.
        houseInfoList.removeAllViewsInLayout();
        List<String> sortList = new ArrayList<>();
        for (String key : valueList.keySet()) {
            // Each entry becomes "label_code"; the sort and display split on "_", so labels must
            // not contain it. Example: {"2": tenant, "0": owner, "1": member} sorts to owner_0,
            // member_1, tenant_2.
            sortList.add(valueList.get(key) + "_" + key);
        }
        try {
            // The comparator parses the code part as an integer. A non-numeric code makes
            // parseInt throw; the catch then keeps whatever order the list had at that point.
            Collections.sort(sortList, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    Integer lhsSort = Integer.parseInt(lhs.split("_")[1]);
                    Integer rhsSort = Integer.parseInt(rhs.split("_")[1]);
                    if (lhsSort > rhsSort) {
                        return 1;
                    } else if (lhsSort.equals(rhsSort)) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (String orderValue : sortList) {
            String item = "";
            // Recovers the code by matching the combined string back to its key. The keys are
            // distinct, so at most one key matches.
            for (String key : valueList.keySet()) {
                if (orderValue.equals(valueList.get(key) + "_" + key)) {
                    item = key;
                    break;
                }
            }
            LinearLayout lineItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.house_info_list, null);
            final String finalItem = item;
            TextView name = (TextView) lineItem.findViewById(R.id.houst_info_content_text);
            // The row shows only the label part of "label_code".
            name.setText(orderValue.split("_")[0]);

            lineItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Codes "0" and "1" are kept as given, and any other key becomes "2"; the
                    // label is copied to the type field and the list closes.
                    if (select_state == USER_TYPE_SELECT_STATE) {
                        userTypeId.setText(name.getText().toString());
                        if ("0".equals(finalItem)) {
                            currentUserType = "0";
                        } else if ("1".equals(finalItem)){
                            currentUserType = "1";
                        } else {
                            currentUserType = "2";
                        }
                        houseInfoContent.setVisibility(View.GONE);
                    }
                }
            });
            houseInfoList.addView(lineItem);
        }
        // The list becomes visible only after all rows have been added.
        houseInfoContent.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 3000 with returned data fills the form; a result without data leaves it as
        // it was.
        if (requestCode == 3000 && data != null) {
            ContactsListBean.ObjectBean contactsInfoBean = (ContactsListBean.ObjectBean) data.getSerializableExtra("ContactsInfoBean");

            house_username.setText(contactsInfoBean.getName());
            house_cardid.setText(contactsInfoBean.getIdCard());
            houst_phone_no.setText(contactsInfoBean.getPhoneNo());
            houseEmail.setText(contactsInfoBean.getEmail());
            mSex = contactsInfoBean.getSex();

            // Unlike the intent path, imported contact fields stay editable before submitting.
            house_username.setEnabled(true);
            house_cardid.setEnabled(true);
            houst_phone_no.setEnabled(true);
            houseEmail.setEnabled(true);
            llSex.setEnabled(true);
            if (!"0".equals(mSex) && !"1".equals(mSex)) {
                tvSex.setText(mSex);
                if (getString(R.string.man).equals(mSex)) {
                    mSex = "0";
                }
                if (getString(R.string.femal).equals(mSex)) {
                    mSex = "1";
                }
            } else {
                tvSex.setText("0".equals(mSex) ? getString(R.string.man) : getString(R.string.femal));
            }

            // The contact's type replaces any earlier choice, even when empty; an empty type then
            // blocks submission until one is picked.
            currentUserType = contactsInfoBean.getType();
            personId = contactsInfoBean.getPersonId();

            if (AppConstants.System.HOUSE_TYPE_OWN_ID.equals(currentUserType)) {
                userTypeId.setText(getString(R.string.house_own));
            } else if (AppConstants.System.HOUSE_TYPE_MEMBER_ID.equals(currentUserType)) {
                userTypeId.setText(getString(R.string.family_member));
            } else if (AppConstants.System.HOUSE_TYPE_MEMBER_EXT_ID.equals(currentUserType)) {
                userTypeId.setText(getString(R.string.house_tenant));
            } else if ("3".equals(currentUserType)) {
                userTypeId.setText(getString(R.string.house_visitor));
            } else {
                userTypeId.setText(getString(R.string.select_identity));
            }

            // A facePath starting with "http" is loaded directly and also used as path. Any
            // other non-empty value is relative to the file server URL.
            halfPath = contactsInfoBean.getFacePath();
            if (!TextUtils.isEmpty(halfPath)) {
                if (halfPath.startsWith("http")) {
                    path = halfPath;
                    Glide.with(this).load(halfPath).asBitmap().error(R.mipmap.health_icon_default).into(ivUser);
                } else {
                    path = ConfigManage.getInstance().getCurrentServerConfig().getFileUrl() + halfPath;
                    Glide.with(this).load(path).asBitmap().error(R.mipmap.health_icon_default).into(ivUser);
                }
            } else {
                // With no face path, the path is cleared and the default icon set by error()
                // replaces any earlier photo.
                path = null;
                Glide.with(this).load(path).asBitmap().error(R.mipmap.health_icon_default).into(ivUser);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_house_submit;
    }
}
