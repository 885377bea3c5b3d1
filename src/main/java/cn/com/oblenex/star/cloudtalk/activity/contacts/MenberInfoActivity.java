/*
 * Shows one household member's details and lets the user add a member, edit one, or change only
 * the face photo. The fields are name, sex, ID number, phone, email, role and face photo. initData
 * fills the form from intent extras and decides which controls stay enabled. Every click goes
 * through onViewClicked, which opens the sex or role selector, opens a photo screen, or saves. A
 * new photo comes back through the EventBus subscriber getPic rather than through an activity
 * result. getPic updates halfPath, path and isUpdatePerson, and these fields decide which server
 * request the save button sends.
 */
package cn.com.oblenex.star.cloudtalk.activity.contacts;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.activity.user.HouseActivity;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.bean.EventPicBean;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.custom.IdSelectorDialog;
import cn.com.oblenex.star.cloudtalk.custom.SexSelectorDialog;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseResultRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.ContactsInfoBean;
import cn.com.oblenex.star.cloudtalk.general.configuration.ConfigManage;
import cn.com.oblenex.star.cloudtalk.utils.CheckUtils;
import cn.com.oblenex.star.cloudtalk.utils.ToastUtils;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人 成员信息
 */
public class MenberInfoActivity extends BaseActivity {
    @BindView(R.id.menu_title)
    TextView menuTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.ib_sex)
    ImageButton ibSex;
    @BindView(R.id.ib_identity)
    ImageButton ibIdentity;
    @BindView(R.id.et_id_num)
    EditText etIdNum;
    @BindView(R.id.et_phone_num)
    EditText etPhoneNum;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.iv_user)
    CircleImageView ivUser;
    @BindView(R.id.et_identity)
    TextView etIdentity;
    @BindView(R.id.bt_save)
    Button btSave;
    /**
     * Sex code sent to the server: "0" for the man string and "1" for the female string. It can
     * hold display text for a moment until the mapping code turns it into a code.
     */
    private String mSex = "0";
    /**
     * When true, save sends only houseUserId and halfPath through housePersonUpdate and skips
     * bindHouse and all form validation. It is set in member mode and replaced by each getPic
     * event.
     */
    private boolean isUpdatePerson;//是否编辑过面部图片
    private String houseId;
    /**
     * Role code, matching the mapping in initData. It defaults to 1, so a new entry counts as a
     * family member unless the role dialog or the bean changes it.
     */
    private int type = 1;
    private boolean isDetail;
    private boolean isMenber;
    private String houseUserId;
    private String peopleId;
    /**
     * Full image URL used for display and passed to the photo screens. It stays null when the
     * bean's face path already starts with "http".
     */
    private String path;
    /**
     * Face path as stored by the server. It can be relative or an absolute http URL, and it is the
     * value sent in both save requests.
     */
    private String halfPath;
    /**
     * Only read from the bean and passed through to bindHouse unchanged.
     */
    private String personId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_menber_info;
    }

    @Override
    protected void initView() {
        menuTitle.setText(getResources().getString(R.string.home_membeuser_info));
        // EventBus throws if the same subscriber registers twice, so registration is guarded here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    //页面跳转传值
    @Override
    protected void initData() {
        Intent intent = getIntent();
        houseId = intent.getStringExtra("houseId");
        isDetail = intent.getBooleanExtra("isDetail", false);
        isMenber = intent.getBooleanExtra("isMenber", false);
        String state = intent.getStringExtra("state");

        // The form is filled only when the bean is present and isDetail is set. Otherwise the
        // fields stay empty for a new member.
        ContactsInfoBean.ObjectBean object = (ContactsInfoBean.ObjectBean) intent.getSerializableExtra("ContactsInfoBean");
        if (object != null && isDetail) {
            houseUserId = object.getHouseUserId();
            peopleId = object.getPeopleId();
            personId = object.getPersonId();
            etName.setText(object.getName());
            mSex = object.getSex();

            // The sex may arrive as a code or as display text. For example, "1" shows the female
            // string and mSex stays "1". The man string is shown as it is and mSex becomes "0".
            // Any other text is both shown and kept in mSex.
            if ("0".equals(mSex) || "1".equals(mSex)) {
                tvSex.setText("0".equals(mSex) ? getString(R.string.man) : getString(R.string.femal));
            } else {
                tvSex.setText(mSex);
                if (getString(R.string.man).equals(mSex)) {
                    mSex = "0";
                }
                if (getString(R.string.femal).equals(mSex)) {
                    mSex = "1";
                }
            }

            etIdNum.setText(object.getIdCard());

            if(!TextUtils.isEmpty(object.getTelephone())){
                etPhoneNum.setText(object.getTelephone());
            }
            if(!TextUtils.isEmpty(object.getEmail())){
                etEmail.setText(object.getEmail());
            }
            //户主:0、家庭成员:1、租户:2
            if(!TextUtils.isEmpty(object.getType())){
                // A value outside 0 to 2 is still stored in type but leaves the identity label
                // unchanged.
                type = Integer.valueOf(object.getType());
                if (type == 0) {
                    etIdentity.setText(getString(R.string.house_own));
                } else if (type == 1) {
                    etIdentity.setText(getString(R.string.family_member));
                } else if (type ==2){
                    etIdentity.setText(getString(R.string.house_tenant));
                }
            }

            if(!TextUtils.isEmpty(object.getFacePath())){
                halfPath = object.getFacePath();
                // Absolute URLs load directly. Relative paths get the current server's file URL
                // prepended, and that full URL is kept in path for the photo screens.
                if (halfPath.startsWith("http")) {
                    Glide.with(this).load(halfPath).asBitmap().error(R.mipmap.health_icon_default).into(ivUser);
                } else {
                    path = ConfigManage.getInstance().getCurrentServerConfig().getFileUrl() + halfPath;
                    Glide.with(this).load(path).asBitmap().error(R.mipmap.health_icon_default).into(ivUser);
                }
            }
        }
        // Member mode always starts as a photo-only save. A state of "2" keeps the text fields
        // editable, "0" also disables save and the photo, and any other value locks only the text
        // fields.
        if (isMenber) {
            isUpdatePerson = true;
            if (!"2".equals(state)) {
                etName.setEnabled(false);
                tvSex.setEnabled(false);
                ibSex.setEnabled(false);
                ibIdentity.setEnabled(false);
                etIdNum.setEnabled(false);
                etPhoneNum.setEnabled(false);
                etEmail.setEnabled(false);
                etIdentity.setEnabled(false);
            }
            if("0".equals(state)){
                btSave.setEnabled(false);
                ivUser.setEnabled(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // This is guarded like the registration in initView, so unregister runs only if the
        // subscriber is still registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * ib_user has no bound field, so it is listed here only for click handling.
     */
    @OnClick({R.id.menu_back_button, R.id.tv_sex, R.id.ib_sex, R.id.ib_identity, R.id.iv_user, R.id.et_identity, R.id.bt_save, R.id.ib_user})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.menu_back_button:
                finish();
                break;
            case R.id.tv_sex:
            case R.id.ib_sex:
                SexSelectorDialog sexSelectorDialog = new SexSelectorDialog(this);
                sexSelectorDialog.show();
                // The dialog returns display text. It is shown as it is, then mapped to "0" or
                // "1". Any other text is stored raw in mSex.
                sexSelectorDialog.setListener(new SexSelectorDialog.SelectorValueListener() {
                    @Override
                    public void checkSet(String sex) {
                        mSex = sex;
                        tvSex.setText(mSex);
                        if (getString(R.string.man).equals(mSex)) {
                            mSex = "0";
                        }
                        if (getString(R.string.femal).equals(mSex)) {
                            mSex = "1";
                        }
                    }
                });
                break;
            case R.id.et_identity:
            case R.id.ib_identity:
                IdSelectorDialog identitySelectorDialog = new IdSelectorDialog(this);
                identitySelectorDialog.show();
                // The dialog returns the numeric role code directly. Only 0, 1 and 2 change the
                // label.
                identitySelectorDialog.setListener(new IdSelectorDialog.SelectorValueListener() {
                    @Override
                    public void checkSet(int selectedType) {
                        type = selectedType;
                        if (type == 0) {
                            etIdentity.setText(getString(R.string.house_own));
                        } else if (type == 1) {
                            etIdentity.setText(getString(R.string.family_member));
                        } else if (type ==2){
                            etIdentity.setText(getString(R.string.house_tenant));
                        }
                    }
                });
                break;
            case R.id.iv_user:
            case R.id.ib_user:
                // There are three photo flows. Member mode and detail mode open
                // ShowUpdatePicActivity with their own flag, and a new entry opens
                // TakePicActivity. The chosen photo returns later through getPic.
                if (isMenber) {
                    Intent meberIntent = new Intent(this, ShowUpdatePicActivity.class);
                    meberIntent.putExtra("path", path);
                    meberIntent.putExtra("halfPath", halfPath);
                    meberIntent.putExtra("isMenber", isMenber);
                    meberIntent.putExtra("peopleId", peopleId);
                    meberIntent.putExtra("houseUserId", houseUserId);
                    startActivity(meberIntent);
                } else {
                    if (isDetail) {
                        Intent detailIntent = new Intent(this, ShowUpdatePicActivity.class);
                        detailIntent.putExtra("path", path);
                        detailIntent.putExtra("halfPath", halfPath);
                        detailIntent.putExtra("isDetail", true);
                        detailIntent.putExtra("peopleId", peopleId);
                        detailIntent.putExtra("houseUserId", houseUserId);
                        startActivity(detailIntent);
                    } else {
                        Intent intent = new Intent(this, TakePicActivity.class);
                        intent.putExtra("path", path);
                        intent.putExtra("halfPath", halfPath);
                        intent.putExtra("isMenber", isMenber);
                        intent.putExtra("houseUserId", houseUserId);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.bt_save:
                // Photo-only update. Success is shown and HouseActivity opened only when the
                // server accepts the update.
                if (isUpdatePerson) {
                    // runOnUiThread moves the toast and the navigation onto the main thread. On
                    // failure the screen stays open so the user can retry.
                    CloudServerRequest.housePersonUpdate(houseUserId, halfPath, new ICloudServerRequestCallBack() {
                        @Override
                        public void onResult(boolean bRet, BaseRet baseRet) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!bRet) {
                                        ToastUtils.makeText(MenberInfoActivity.this, getString(R.string.update_error_again));
                                        return;
                                    }
                                    ToastUtils.makeText(MenberInfoActivity.this, getString(R.string.update_success));
                                    Intent it = new Intent(MenberInfoActivity.this, HouseActivity.class);
                                    startActivity(it);
                                    finish();
                                }
                            });
                        }
                    });
                } else {
                    // This maps again in case mSex still holds display text. The step does nothing
                    // when mSex is already a code.
                    if (getString(R.string.man).equals(mSex)) {
                        mSex = "0";
                    }
                    if (getString(R.string.femal).equals(mSex)) {
                        mSex = "1";
                    }
                    String name = etName.getText().toString();
                    if(TextUtils.isEmpty(name)){
                        ToastUtils.makeText(this, getString(R.string.name_no_empty));
                        return;
                    }

                    if(!TextUtils.isEmpty(name) && CheckUtils.isSpecialChar(name)){
                        ToastUtils.makeText(this, getString(R.string.name_error));
                        return;
                    }

                    // The ID number is required. The phone number is not checked. The email is
                    // checked only when it is not empty.
                    String idNum = etIdNum.getText().toString();
                    if(TextUtils.isEmpty(idNum)){
                        ToastUtils.makeText(this, getString(R.string.id_no_empty));
                        return;
                    }
                    String phoneNumber = etPhoneNum.getText().toString();
                    String email = etEmail.getText().toString();
                    if (!TextUtils.isEmpty(email) && !CheckUtils.isEmail(email)) {
                        ToastUtils.makeText(this, getResources().getString(R.string.server_result_code_10050));
                        return;
                    }

                    // The loading dialog is shown before the request and dismissed first in the
                    // callback, whatever the result.
                    CustomDialog.showLoadingProgressDialog(this, getResources().getString(R.string.loading_process_tip));
                    // type is sent as text through concatenation, so 2 becomes "2". halfPath is
                    // null if no photo was ever chosen or loaded.
                    CloudServerRequest.bindHouse("1", houseId, name, mSex, idNum, phoneNumber, email, type + "", "0", halfPath, personId, "0",new ICloudServerRequestCallBack() {
                        @Override
                        public void onResult(boolean bRet, BaseRet baseRet) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CustomDialog.cancelProgressDialog(MenberInfoActivity.this);
                                    // Success is judged only by the result code matching CODE_OK.
                                    // setResult(2000) tells the calling screen that the save
                                    // happened. Otherwise the server's message is shown and the
                                    // form stays open.
                                    if (AppConstants.CODE_OK.equals(baseRet.getResultCode())) {
                                        ToastUtils.makeText(MenberInfoActivity.this, getString(R.string.save_success));
                                        setResult(2000);
                                        finish();
                                    } else {
                                        BaseResultRet ret = (BaseResultRet) baseRet;
                                        ToastUtils.makeText(MenberInfoActivity.this, ret.getMessage());
                                    }
                                }
                            });
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread when a photo screen posts its result. isUpdatePerson is taken from
     * the event, so a new photo can switch save between photo-only and full bind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPic(EventPicBean picBean) {
        if (picBean != null) {
            halfPath = picBean.getHalfPath();
            path = picBean.getPath();
            isUpdatePerson = picBean.isUpdatePerson();
            Glide.with(this).load(path).asBitmap().error(R.mipmap.health_icon_default).into(ivUser);
        }
    }

}
