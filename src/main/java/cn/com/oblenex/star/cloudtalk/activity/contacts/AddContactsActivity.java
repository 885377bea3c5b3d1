/*
 * Form screen for adding a contact, or for editing one passed in the "ContactsInfoBean" extra when
 * "isDetail" is true. initData fills the fields from the bean, turning the sex field into the code
 * "0" (man) or "1" (female) and the type 0/1/2 into owner, family member and tenant labels.
 * Picking a photo is handed to ShowUpdatePicActivity or TakePicActivity, and the result comes back
 * as an EventPicBean on EventBus, which sets halfPath (sent with the save) and path (used for
 * display). Save checks the name, ID number and optional email, shows a progress dialog and calls
 * the update or add request. On CODE_OK it sets result 2000 and finishes. The EventBus
 * registration made in initView is removed in onDestroy.
 */
package cn.com.oblenex.star.cloudtalk.activity.contacts;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.bean.EventPicBean;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.custom.IdSelectorDialog;
import cn.com.oblenex.star.cloudtalk.custom.SexSelectorDialog;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.ContactsListBean;
import cn.com.oblenex.star.cloudtalk.general.configuration.ConfigManage;
import cn.com.oblenex.star.cloudtalk.utils.CheckUtils;
import cn.com.oblenex.star.cloudtalk.utils.ToastUtils;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddContactsActivity extends BaseActivity {
    @BindView(R.id.menu_title)
    TextView menuTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_id_num)
    EditText etIdNum;
    @BindView(R.id.et_phone_num)
    EditText etPhoneNum;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.iv_user)
    CircleImageView ivUser;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.et_identity)
    TextView etIdentity;

    /**
     * Sex code sent with the save: "0" for man, "1" for female. A dialog value that matches
     * neither label is kept as the raw text.
     */
    private String mSex = "0";
    /**
     * Identity type, defaulting to 1 (family member) for a new contact.
     */
    private int type = 1;
    private ContactsListBean.ObjectBean adapterItem;
    private boolean isDetail;
    private String peopleId;
    private String halfPath;
    /**
     * halfPath is the face path sent to the server; path is the full display URL, built as the
     * current server's getFileUrl() + halfPath when halfPath does not start with "http".
     */
    private String path;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_contact;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        isDetail = intent.getBooleanExtra("isDetail", false);
        adapterItem = (ContactsListBean.ObjectBean) intent.getSerializableExtra("ContactsInfoBean");
        if (adapterItem != null && isDetail) {
            etName.setText(adapterItem.getName());
            // The bean's sex may be either a code or a label text. A code is turned into the
            // matching label for display; a label is shown as it is and then converted back to "0"
            // or "1".
            mSex = adapterItem.getSex();
            if ("0".equals(mSex) || "1".equals(mSex)) {
                tvSex.setText("0".equals(mSex)?getString(R.string.man):getString(R.string.femal));
            } else {
                tvSex.setText(mSex);
                if (getString(R.string.man).equals(mSex)) {
                    mSex = "0";
                }
                if (getString(R.string.femal).equals(mSex)) {
                    mSex = "1";
                }
            }
            etIdNum.setText(adapterItem.getIdCard());
            if (!TextUtils.isEmpty(adapterItem.getPhoneNo()))
                etPhoneNum.setText(adapterItem.getPhoneNo());
            if (!TextUtils.isEmpty(adapterItem.getEmail()))
                etEmail.setText(adapterItem.getEmail());
            // Integer.valueOf throws NumberFormatException if the type string is not numeric; an
            // empty type keeps the default of 1.
            if (!TextUtils.isEmpty(adapterItem.getType()))
                type = Integer.valueOf(adapterItem.getType());
            peopleId = adapterItem.getPeopleId();
            // A type outside 0 to 2 leaves the identity label empty.
            if (type == 0) {
                etIdentity.setText(getString(R.string.house_own));
            } else if (type == 1) {
                etIdentity.setText(getString(R.string.family_member));
            } else if (type == 2) {
                etIdentity.setText(getString(R.string.house_tenant));
            }
            if (!TextUtils.isEmpty(adapterItem.getFacePath())) {
                halfPath = adapterItem.getFacePath();
                // A relative path gets the server file URL as a prefix; an http(s) URL is loaded
                // as it is and path stays null. In both cases a failed load shows the default
                // icon.
                if (!halfPath.startsWith("http")) {
                    path = ConfigManage.getInstance().getCurrentServerConfig().getFileUrl() + halfPath;
                    Glide.with(AddContactsActivity.this).load(path).asBitmap()
                            .error(R.mipmap.health_icon_default).into(ivUser);
                } else {
                    Glide.with(AddContactsActivity.this).load(halfPath).asBitmap()
                            .error(R.mipmap.health_icon_default).into(ivUser);
                }
            }
        }
    }

    @Override
    protected void initView() {
        menuTitle.setText(getResources().getString(R.string.user_contants_msg));
        // EventBus throws if the same subscriber is registered twice, so the registration is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    @OnClick({R.id.menu_back_button, R.id.ib_sex, R.id.tv_sex, R.id.ib_user, R.id.iv_user, R.id.ib_identity, R.id.bt_save, R.id.et_identity})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.menu_back_button:
                finish();
                break;
            case R.id.ib_sex:
            case R.id.tv_sex:
                // The listener is attached after show(); the chosen label arrives later through
                // checkSet.
                SexSelectorDialog sexSelectorDialog = new SexSelectorDialog(AddContactsActivity.this);
                sexSelectorDialog.show();
                sexSelectorDialog.setListener(new SexSelectorDialog.SelectorValueListener() {
                    @Override
                    public void checkSet(String value) {
                        // The label is displayed, then turned back into the "0"/"1" code when it
                        // matches a known label.
                        mSex = value;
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
            case R.id.ib_identity:
            case R.id.et_identity:
                IdSelectorDialog idSelectorDialog = new IdSelectorDialog(AddContactsActivity.this);
                idSelectorDialog.show();
                idSelectorDialog.setListener(new IdSelectorDialog.SelectorValueListener() {
                    @Override
                    public void checkSet(int value) {
                        // Uses the same 0 to 2 label mapping as initData.
                        type = value;
                        if (type == 0) {
                            etIdentity.setText(getString(R.string.house_own));
                        } else if (type == 1) {
                            etIdentity.setText(getString(R.string.family_member));
                        } else if (type == 2) {
                            etIdentity.setText(getString(R.string.house_tenant));
                        }

                    }
                });
                break;
            case R.id.ib_user:
            case R.id.iv_user:
                // An existing contact opens the photo view/update screen with its peopleId; a new
                // contact opens the capture screen. Both return their result through getPic.
                if (adapterItem != null && isDetail) {
                    Intent intent = new Intent(AddContactsActivity.this, ShowUpdatePicActivity.class);
                    intent.putExtra("path", path);
                    intent.putExtra("halfPath", halfPath);
                    intent.putExtra("peopleId", adapterItem.getPeopleId());
                    intent.putExtra("isDetail", isDetail);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AddContactsActivity.this, TakePicActivity.class);
                    intent.putExtra("path", path);
                    intent.putExtra("halfPath", halfPath);
                    startActivity(intent);
                }
                break;
            case R.id.bt_save:
                // Validation order: the name must be non-empty and free of special characters, the
                // ID number must be non-empty, and the email is checked only when one is entered.
                // The phone number is not validated.
                String name = etName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.makeText(AddContactsActivity.this, getString(R.string.name_no_empty));
                    return;
                } else if (!TextUtils.isEmpty(name) && CheckUtils.isSpecialChar(name)) {
                    ToastUtils.makeText(AddContactsActivity.this, getString(R.string.name_error));
                    return;
                }
                String idNum = etIdNum.getText().toString();
                if (TextUtils.isEmpty(idNum)) {
                    ToastUtils.makeText(AddContactsActivity.this, getString(R.string.id_no_empty));
                    return;
                }
                String phoneNum = etPhoneNum.getText().toString();
                String email = etEmail.getText().toString();

                if(!TextUtils.isEmpty(email)&&!CheckUtils.isEmail(email)) {
                    ToastUtils.makeText(AddContactsActivity.this, getResources().getString(R.string.server_result_code_10050));
                    return;
                }
                // Each request callback cancels this dialog on the UI thread, whatever the
                // outcome.
                CustomDialog.showLoadingProgressDialog(AddContactsActivity.this, getResources().getString(R.string.loading_process_tip));
                if (isDetail) {
                    // runOnUiThread makes sure the dialog, the toast and finish() run on the main
                    // thread, whichever thread calls onResult.
                    CloudServerRequest.upDateCommonPeople(peopleId, name, mSex, idNum, phoneNum, email, halfPath, "", new ICloudServerRequestCallBack() {
                        @Override
                        public void onResult(boolean success, final BaseRet baseRet) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CustomDialog.cancelProgressDialog(AddContactsActivity.this);
                                    if (AppConstants.CODE_OK.equals(baseRet.getResultCode())) {
                                        ToastUtils.makeText(AddContactsActivity.this, getString(R.string.update_success));
                                        // Result code 2000 is set only when the server returns
                                        // CODE_OK, just before the screen finishes.
                                        setResult(2000);
                                        finish();
                                    } else {
                                        ToastUtils.makeText(AddContactsActivity.this, getString(R.string.update_error));
                                    }
                                }
                            });
                        }
                    });
                } else {
                    CloudServerRequest.addCommonPeople(name, mSex, idNum, phoneNum, email, halfPath, "", new ICloudServerRequestCallBack() {
                        @Override
                        public void onResult(boolean success, final BaseRet baseRet) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CustomDialog.cancelProgressDialog(AddContactsActivity.this);
                                    if (AppConstants.CODE_OK.equals(baseRet.getResultCode())) {
                                        ToastUtils.makeText(AddContactsActivity.this, getString(R.string.save_success));
                                        setResult(2000);
                                        finish();
                                    } else {
                                        ToastUtils.makeText(AddContactsActivity.this, getString(R.string.save_fail));
                                    }
                                }
                            });
                        }
                    });
                }
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread, so the Glide load into ivUser is allowed here. halfPath is
     * replaced even when path is empty, in which case the old image stays on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPic(EventPicBean eventBean) {
        if (null != eventBean) {
            halfPath = eventBean.getHalfPath();
            path = eventBean.getPath();
            if (!TextUtils.isEmpty(path))
                Glide.with(AddContactsActivity.this).load(path).asBitmap().into(ivUser);
        }
    }
}
