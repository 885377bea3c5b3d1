/*
 * Shows one family member's profile (name, family, sex, age band, medical history, blood type and
 * avatar) and lets the user edit and submit it. onCreate reads the starting values from Intent
 * extras into fields, and initPage copies them into the views. Dialogs, the blood type and medical
 * history screens, and camera or gallery results in onActivityResult then change those fields. A
 * new avatar is uploaded at once through the presenter's updateImage, and its reply stores the
 * server path in imgpath. The profile itself is sent only when tv_sure passes chekParams and calls
 * updateUserInfo, and both presenter replies are posted to the inherited handler before they touch
 * views.
 */
package com.rensanex.health.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.utils.ToastUtils;
import cn.com.oblenex.star.cloudtalk.utils.UriUtils;

import com.bumptech.glide.Glide;
import com.rensanex.health.bean.HealthAgeBean;
import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.bean.netresult.UpdatFileRes;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.presenter.UserInfoMenberPresenter;
import com.rensanex.health.utils.PermissionUtils;
import com.rensanex.health.widget.BottomSelectDialog;
import com.rensanex.health.widget.IDialogListener;
import com.rensanex.health.widget.SelectAgeDialog;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdateMenberInfoActivity extends BaseActivity<UserInfoMenberPresenter> {
    public static final String EXTRA_AGE = "extra_age";
    public static final String EXTRA_CREATED_BY = "extra_created_by";
    public static final String EXTRA_EDIT_TYPE = "extra_edit_type";
    public static final String EXTRA_HISTORY = "extra_history";
    public static final String EXTRA_IMGPATH = "extra_imgpath";
    public static final String EXTRA_MENBERID = "extra_menberid";
    public static final String EXTRA_MENBER_USERID = "extra_menber_userid";
    public static final String EXTRA_SEX = "extra_sex";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_USERNAME = "user_name";
    public static final String EXTRA_USERTYPE_INFAM = "extra_usertype_infam";
    public static final String EXTRA_USER_TYPE = "extra_user_type";
    /**
     * Request codes for this screen's own calls. PERMISSION_REQ shares the value 101 with
     * REQUEST_CODE, but permission replies arrive in onRequestPermissionsResult, not
     * onActivityResult, so the two never meet.
     */
    private static final int PERMISSION_REQ = 101;
    private static final int PICK_REQ = 105;
    private static final int REQUEST_CODE_SELECTHIS = 102;
    private static final int REQUEST_CODE_SELECT_BLOODTYPE = 103;
    private static final int TAKE_PHOTO_REQUEST = 10011;
    /**
     * Values carried by EXTRA_TYPE, EXTRA_USER_TYPE and EXTRA_EDIT_TYPE. When an extra is absent,
     * onCreate falls back to TYPE_EDIT, TYPE_MENBER and TYPE_SELF_SELF.
     */
    public static final int TYPE_ADD = 333;
    public static final int TYPE_EDIT = 111;
    public static final int TYPE_MANAGER = 102;
    public static final int TYPE_MENBER = 101;
    public static final int TYPE_SCAN_INVA = 222;
    public static final int TYPE_SELF_OTHER = 1012;
    public static final int TYPE_SELF_SELF = 1011;
    /**
     * Holds a blood type from the intent or from BloodTypeActivity, or the localized unknown label
     * copied from tv_blood_type. The label is turned into an empty value before sending.
     */
    private String bloodType;
    private String createBy;
    /**
     * Read from "extra_editable", default true. When false, onCreate attaches no click listeners
     * and hides the action buttons.
     */
    private boolean editable;
    private String familyId;
    private String familyName;
    private String familyUserType;
    /**
     * Content URI of the photo being taken or picked. It is saved under "image_uri" in
     * onSaveInstanceState, so it survives the activity being recreated while the camera app is in
     * front.
     */
    private Uri imageUri;
    private ImageView iv_info;
    private ImageView iv_more;
    private ImageView iv_more_age;
    private CircleImageView iv_user;
    private TextView label_age;
    private TextView label_his;
    private TextView label_sex;
    private LinearLayout ll_op;
    private RadioButton rb_femal;
    private RadioButton rb_man;
    private RadioGroup rg_sex;
    private RelativeLayout rl_age;
    private RelativeLayout rl_blood_type;
    private LinearLayout rl_common_info;
    private RelativeLayout rl_history;
    private RelativeLayout rl_sex;
    private LinearLayout rl_userinfo;
    private boolean saved;
    private String selectedAge;
    /**
     * "0" for male and "1" for female, as written by the rg_sex listener. It may be null until a
     * button is checked.
     */
    private String sex;
    private TextView tv_age;
    private TextView tv_blood_type;
    private TextView tv_delete;
    private TextView tv_history;
    private TextView tv_save;
    private TextView tv_sure;
    private TextView tv_user_family;
    private TextView tv_user_name;
    private String userName;
    private String height = "";
    private String weight = "";
    /**
     * Avatar location given to Glide and sent with updateUserInfo. onCreate turns a missing extra
     * into "", and a successful upload replaces it with the server file path.
     */
    private String imgpath = "";
    private final int REQUEST_CODE = 101;
    private String medicalHis = "";
    private int type = TYPE_EDIT;
    int userType = TYPE_MENBER;
    int editType = TYPE_SELF_SELF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Some keys are the EXTRA_* constants and others are literals such as "extra_family_name",
        // "extra_blood_type" and "device_id", so callers must use the same strings.
        Intent intent = getIntent();
        this.type = intent.getIntExtra(EXTRA_TYPE, TYPE_EDIT);
        this.userType = intent.getIntExtra(EXTRA_USER_TYPE, TYPE_MENBER);
        this.editType = intent.getIntExtra(EXTRA_EDIT_TYPE, TYPE_SELF_SELF);
        this.familyName = intent.getStringExtra("extra_family_name");
        this.userName = intent.getStringExtra("user_name");
        this.sex = intent.getStringExtra("extra_sex");
        this.selectedAge = intent.getStringExtra("extra_age");
        this.medicalHis = intent.getStringExtra("extra_history");
        this.bloodType = intent.getStringExtra("extra_blood_type");
        // Null and empty both become "" here, so imgpath is not null when initPage and
        // updateUserInfo first see it.
        this.imgpath = TextUtils.isEmpty(intent.getStringExtra("extra_imgpath")) ? "" : intent.getStringExtra("extra_imgpath");
        this.familyUserType = intent.getStringExtra(EXTRA_USERTYPE_INFAM);
        // deviceId is an inherited field, forwarded unchanged to updateUserInfo.
        this.deviceId = intent.getStringExtra("device_id");
        this.editable = intent.getBooleanExtra("extra_editable", true);
        // This uses views that initView assigns, so super.onCreate must have run initView by this
        // point. In read-only mode nothing gets a click listener, and the action buttons are
        // hidden with GONE.
        if (this.editable) {
            this.tv_save.setOnClickListener(this);
            this.tv_delete.setOnClickListener(this);
            this.rl_history.setOnClickListener(this);
            this.rl_age.setOnClickListener(this);
            this.iconBack.setOnClickListener(this);
            this.rl_blood_type.setOnClickListener(this);
            this.iv_user.setOnClickListener(this);
            this.rl_userinfo.setOnClickListener(this);
            this.tv_sure.setOnClickListener(this);
        } else {
            this.tv_sure.setVisibility(View.GONE);
            this.tv_delete.setVisibility(View.GONE);
            this.tv_save.setVisibility(View.GONE);
            this.rb_man.setEnabled(false);
            this.rb_femal.setEnabled(false);
        }
        // Restoring the URI lets a camera result that arrives after recreation still show, upload
        // or delete the right image.
        if (savedInstanceState != null) {
            this.imageUri = savedInstanceState.getParcelable("image_uri");
        }
        initPage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("image_uri", this.imageUri);
    }

    /**
     * Empty fields leave the layout's default text in place rather than blanking it. Any non-empty
     * sex other than "0" checks the female button, and checking a button fires the rg_sex
     * listener, so an incoming "2" is rewritten to "1".
     */
    private void initPage() {
        if (!TextUtils.isEmpty(this.userName)) {
            this.tv_user_name.setText(this.userName);
        }
        if (!TextUtils.isEmpty(this.familyName)) {
            this.tv_user_family.setText(this.familyName);
        }
        if (!TextUtils.isEmpty(this.medicalHis)) {
            this.tv_history.setText(this.medicalHis);
        }
        if (!TextUtils.isEmpty(this.sex)) {
            if ("0".equals(this.sex)) {
                this.rb_man.setChecked(true);
            } else {
                this.rb_femal.setChecked(true);
            }
        }
        if (!TextUtils.isEmpty(this.selectedAge)) {
            this.tv_age.setText(this.selectedAge);
        }
        if (!TextUtils.isEmpty(this.imgpath)) {
            Glide.with(this).load(this.imgpath).asBitmap().into(this.iv_user);
        } else {
            this.iv_user.setImageResource(R.mipmap.health_icon_default);
        }
        // The unknown label placed here is what the blood type click later reads back from
        // tv_blood_type.
        this.tv_blood_type.setText(TextUtils.isEmpty(this.bloodType) ? fitString(R.string.bloodtype_unknow) : this.bloodType);
        this.iv_more_age.setVisibility(View.VISIBLE);
        this.iv_more_age.setImageDrawable(getDrawable(R.mipmap.icon_health_more));
        this.iv_more.setVisibility(View.VISIBLE);
        this.iv_more.setImageDrawable(getDrawable(R.mipmap.icon_health_more));
    }

    @Override
    protected void initView() {
        this.rl_common_info = (LinearLayout) findViewById(R.id.rl_common_info);
        this.iv_user = (CircleImageView) findViewById(R.id.iv_user);
        this.tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        this.tv_user_family = (TextView) findViewById(R.id.tv_user_family);
        this.rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        this.rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        this.rb_man = (RadioButton) findViewById(R.id.rb_man);
        this.rb_femal = (RadioButton) findViewById(R.id.rb_femal);
        this.rl_age = (RelativeLayout) findViewById(R.id.rl_age);
        this.iv_more_age = (ImageView) findViewById(R.id.iv_more_age);
        this.tv_age = (TextView) findViewById(R.id.tv_age);
        this.rl_history = (RelativeLayout) findViewById(R.id.rl_history);
        this.iv_more = (ImageView) findViewById(R.id.iv_more);
        this.tv_history = (TextView) findViewById(R.id.tv_history);
        this.tv_sure = (TextView) findViewById(R.id.tv_sure);
        this.rl_userinfo = (LinearLayout) findViewById(R.id.rl_userinfo);
        this.label_sex = (TextView) findViewById(R.id.label_sex);
        this.label_his = (TextView) findViewById(R.id.label_his);
        this.label_age = (TextView) findViewById(R.id.label_age);
        this.iv_info = (ImageView) findViewById(R.id.iv_info_more);
        // Any checked id other than the female button maps to "0", including -1 after a cleared
        // check.
        this.rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_femal) {
                    UpdateMenberInfoActivity.this.sex = "1";
                } else {
                    UpdateMenberInfoActivity.this.sex = "0";
                }
            }
        });
        this.ll_op = (LinearLayout) findViewById(R.id.ll_op);
        this.tv_save = (TextView) findViewById(R.id.tv_save);
        this.tv_delete = (TextView) findViewById(R.id.tv_delete);
        this.rl_blood_type = (RelativeLayout) findViewById(R.id.rl_blood_type);
        this.tv_blood_type = (TextView) findViewById(R.id.tv_blood_type);
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return new UserInfoMenberPresenter.UserInfoListener() {
            public void onUpdate(final ResultCodeBean bean) {
                UpdateMenberInfoActivity.this.handler.post(new Runnable() {
                    public void run() {
                        UpdateMenberInfoActivity.this.dismissLoading();
                        // On success the screen finishes without calling setResult. Any other code
                        // keeps the screen open and shows the server message.
                        if (bean.getResultCode() == AppConstants.HEALTH_RQ_SUC_INT) {
                            ToastUtils.makeText(UpdateMenberInfoActivity.this, UpdateMenberInfoActivity.this.getString(R.string.update_success));
                            UpdateMenberInfoActivity.this.finish();
                            return;
                        }
                        ToastUtils.makeText(UpdateMenberInfoActivity.this, bean.getMessage());
                    }
                });
            }

            public void updateImage(final UpdatFileRes bean) {
                UpdateMenberInfoActivity.this.handler.post(new Runnable() {
                    public void run() {
                        UpdateMenberInfoActivity.this.dismissLoading();
                        // A null reply only hides the loading view, while a non-OK code also shows
                        // its message. getResultCode is compared as a string here, unlike the int
                        // check in onUpdate.
                        if (bean == null || !bean.getResultCode().equals(AppConstants.CODE_OK)) {
                            if (bean != null) {
                                ToastUtils.makeText(UpdateMenberInfoActivity.this, bean.getMessage());
                            }
                            return;
                        }
                        // The returned path goes into imgpath only when the object is present. The
                        // toast asks the user to save, because the profile is not updated until
                        // tv_sure sends it.
                        if (bean.getObject() != null) {
                            UpdateMenberInfoActivity.this.imgpath = bean.getObject().getFilePath();
                        }
                        ToastUtils.makeText(UpdateMenberInfoActivity.this, "上传图片成功，请保存");
                    }
                });
            }
        };
    }

    @Override
    protected UserInfoMenberPresenter createPresenter() {
        return new UserInfoMenberPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // While saved is false, back opens a tip instead of leaving. onTipClick finishes
                // the screen when the tip reports index 1.
                if (!this.saved) {
                    showTip(null, null, 1);
                    return;
                }
                return;
            case R.id.iv_user:
                BottomSelectDialog dialog = new BottomSelectDialog(this);
                dialog.setLayoutParams(620, 330, 0, 900);
                dialog.setValueSelectedListener(new IDialogListener() {
                    public void onValues(String... args) {
                        // "TV1" opens the gallery picker. Any other value takes the camera path,
                        // which may first ask for camera permission.
                        if ("TV1".equals(args[0])) {
                            UpdateMenberInfoActivity.this.pickPhoto();
                        } else {
                            UpdateMenberInfoActivity.this.takePhoto();
                        }
                    }

                    public void onClickCancel() {
                    }
                });
                dialog.showDialog();
                return;
            case R.id.rl_age:
                showAgeDialog();
                return;
            case R.id.rl_blood_type:
                Intent bloodTYpe = new Intent(this, BloodTypeActivity.class);
                // The current label text is read back, so the extra matches what is shown. When
                // the unknown label is showing, BloodTypeActivity receives no extra_blood_type.
                this.bloodType = this.tv_blood_type.getText().toString();
                if (!fitString(R.string.bloodtype_unknow).equals(this.bloodType)) {
                    bloodTYpe.putExtra("extra_blood_type", this.bloodType);
                }
                startActivityForResult(bloodTYpe, REQUEST_CODE_SELECT_BLOODTYPE);
                return;
            case R.id.rl_history:
                // Passes the current history text and the community and user ids. The chosen text
                // returns under "his" with REQUEST_CODE_SELECTHIS.
                startActivityForResult(new Intent(this, MedicalHis.class).putExtra("string_title_extra", fitString(R.string.family_mener_info)).putExtra("community_id", this.communityId).putExtra("extra_his", this.medicalHis).putExtra("extra_userid", this.userId), REQUEST_CODE_SELECTHIS);
                return;
            case R.id.rl_userinfo:
                // The edited name comes back through onEditValues.
                showEdit("", "");
                return;
            case R.id.tv_sure:
                // bloodType may hold the "unknown" label text here, which is sent as an empty
                // value. The two empty strings fill the height and weight parameters.
                if (chekParams()) {
                    showLoading();
                    String sentBloodType = fitString(R.string.bloodtype_unknow).equals(this.bloodType) ? "" : this.bloodType;
                    this.mPresenter.updateUserInfo(this.userId, this.communityId, this.deviceId, this.userName, this.sex, this.selectedAge, "", "", this.medicalHis, this.imgpath, sentBloodType);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onEditValues(String... args) {
        super.onEditValues(args);
        if (args != null && args.length != 0) {
            String val = args[0];
            if (!TextUtils.isEmpty(val)) {
                this.userName = val;
                this.tv_user_name.setText(this.userName);
            }
        }
    }

    @Override
    protected void onTipClick(int index) {
        super.onTipClick(index);
        if (index == 1) {
            finish();
        }
    }

    private void pickPhoto() {
        startPick();
    }

    private void startPick() {
        // Shows a system chooser over an ACTION_PICK for external images. The chosen item's URI
        // returns in data.getData() under PICK_REQ.
        startActivityForResult(Intent.createChooser(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), getResources().getString(R.string.choose_picture)), PICK_REQ);
    }

    /**
     * When cheeckPermission reports the camera permission as held, capture starts at once.
     * Otherwise the request goes out with PERMISSION_REQ, and capture continues from
     * onRequestPermissionsResult.
     */
    private void takePhoto() {
        PermissionUtils permissionUtils = PermissionUtils.getInstance();
        if (permissionUtils.cheeckPermission(this, new String[]{"android.permission.CAMERA"})) {
            startTakePh();
        } else {
            permissionUtils.quirePermission(this, new String[]{"android.permission.CAMERA"}, PERMISSION_REQ);
        }
    }

    /**
     * requestCode is not checked here. For the single CAMERA request, a grant starts capture once
     * and a denial returns first. An empty result from a cancelled request runs no iteration.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startTakePh();
        }
    }

    private void startTakePh() {
        // A MediaStore entry is created first and passed as the "output" extra. The camera writes
        // the full image there, and onActivityResult finds it through imageUri.
        this.imageUri = createImageUri(this);
        Intent getImageByCamera = new Intent();
        getImageByCamera.setAction("android.media.action.IMAGE_CAPTURE");
        getImageByCamera.putExtra("output", this.imageUri);
        startActivityForResult(getImageByCamera, TAKE_PHOTO_REQUEST);
    }

    private Uri createImageUri(Context context) {
        // The title is "takePhoto" plus the millisecond clock, and the display name adds ".jpeg".
        // The keys are MediaStore column names, and insert returns the new row's content URI.
        String name = "takePhoto" + System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("title", name);
        values.put("_display_name", name + ".jpeg");
        values.put("mime_type", "image/jpeg");
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void showAgeDialog() {
        // The clicked position indexes the same list given to setData. The label stored in
        // selectedAge and shown in tv_age is therefore that entry's text.
        final List<HealthAgeBean> list = getAges();
        final SelectAgeDialog dialog = new SelectAgeDialog(this);
        dialog.setLayoutParams(660, 569, 0, 705);
        dialog.setItemClickListener(new BayMaxBaseAdapter.OnItemClickListener() {
            public void onItemClick(int position) {
                UpdateMenberInfoActivity.this.selectedAge = list.get(position).getAge();
                UpdateMenberInfoActivity.this.tv_age.setText(UpdateMenberInfoActivity.this.selectedAge);
                dialog.dismissDialog();
            }
        });
        dialog.setData(list);
        dialog.showDialog();
    }

    /**
     * Five fixed bands in display order. The chosen label text is sent unchanged as the age.
     */
    private List<HealthAgeBean> getAges() {
        List<HealthAgeBean> ages = new ArrayList<>();
        HealthAgeBean ageBean = new HealthAgeBean();
        ageBean.setAge("50岁以下");
        ages.add(ageBean);
        HealthAgeBean ageBean2 = new HealthAgeBean();
        ageBean2.setAge("50-59岁");
        ages.add(ageBean2);
        HealthAgeBean ageBean3 = new HealthAgeBean();
        ageBean3.setAge("60-69岁");
        ages.add(ageBean3);
        HealthAgeBean ageBean4 = new HealthAgeBean();
        ageBean4.setAge("70-79岁");
        ages.add(ageBean4);
        HealthAgeBean ageBean5 = new HealthAgeBean();
        ageBean5.setAge("80岁以上");
        ages.add(ageBean5);
        return ages;
    }

    /**
     * Each failed check returns false, and the sex and age checks also store a default. With a
     * name but no sex or age, the first tap sets sex to "0", the second sets selectedAge to
     * "51~60", and only the third sends. An empty name shows a prompt each time.
     */
    private boolean chekParams() {
        if (TextUtils.isEmpty(this.userName)) {
            showMessage(fitString(R.string.enter_menber_name));
            return false;
        } else if (TextUtils.isEmpty(this.sex)) {
            this.sex = "0";
            return false;
        } else if (!TextUtils.isEmpty(this.selectedAge)) {
            return true;
        } else {
            this.selectedAge = "51~60";
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The name, family and image path are each applied only when their extra is non-empty,
        // so missing extras keep the current values.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String fname = data.getStringExtra("fname");
            if (!TextUtils.isEmpty(fname)) {
                this.familyName = fname;
            }
            String userName2 = data.getStringExtra("userName");
            if (!TextUtils.isEmpty(userName2)) {
                this.userName = userName2;
            }
            if (!TextUtils.isEmpty(this.userName)) {
                this.tv_user_name.setText(this.userName);
            }
            if (!TextUtils.isEmpty(this.familyName)) {
                this.tv_user_family.setText(this.familyName);
            }
            String path = data.getStringExtra("imgPth");
            if (!TextUtils.isEmpty(path)) {
                this.imgpath = path;
                Glide.with(this).load(this.imgpath).asBitmap().into(this.iv_user);
            }
        }
        // The history is replaced whenever data comes back, whatever resultCode says. A reply
        // without "his" sets it to null and clears the text.
        if (requestCode == REQUEST_CODE_SELECTHIS && data != null) {
            this.medicalHis = data.getStringExtra("his");
            this.tv_history.setText(this.medicalHis);
        }
        // On success the captured image is shown and uploaded from the file path resolved from
        // imageUri. On cancel, the entry made by createImageUri is deleted so no empty image row
        // remains.
        if (requestCode == TAKE_PHOTO_REQUEST) {
            if (resultCode == RESULT_OK) {
                this.iv_user.setImageURI(this.imageUri);
                showLoading();
                this.mPresenter.updateImage(new File(UriUtils.getPicturePathFromUri(this, this.imageUri)));
            } else if (this.imageUri != null) {
                getContentResolver().delete(this.imageUri, null, null);
            }
        } else if (requestCode == PICK_REQ && data != null && resultCode == RESULT_OK) {
            // A picked image replaces imageUri and follows the same show-and-upload steps. Unlike
            // the camera branch, nothing is deleted on cancel.
            this.imageUri = data.getData();
            this.iv_user.setImageURI(this.imageUri);
            showLoading();
            this.mPresenter.updateImage(new File(UriUtils.getPicturePathFromUri(this, this.imageUri)));
        }
        if (requestCode == REQUEST_CODE_SELECT_BLOODTYPE && resultCode == RESULT_OK && data != null) {
            String checkedBloodType = data.getStringExtra("extra_blood_type");
            // An empty or missing choice maps back to the unknown label. This keeps the rule that
            // bloodType holds the label text, not an empty value, for unknown.
            this.bloodType = TextUtils.isEmpty(checkedBloodType) ? fitString(R.string.bloodtype_unknow) : checkedBloodType;
            this.tv_blood_type.setText(this.bloodType);
        }
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_health_family_menber_detail;
    }
}
