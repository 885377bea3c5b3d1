/*
 * Collects a new member's details and binds a watch, using the imei and sim passed in the intent
 * together with user, family and community ids. The form gathers a name, sex, an age band, medical
 * history, blood type and an avatar. Sub-screens for history and blood type, the gallery and the
 * camera are all started with startActivityForResult, and onActivityResult merges what they return
 * into fields and views. A chosen or captured avatar is uploaded at once through the presenter,
 * and the server path that comes back in updateImage is kept in imgpath so tv_sure can send it
 * with the bind request. Presenter results arrive through the listener from getNetCallBack. The
 * bind reply either opens MainActivity or shows the server's message.
 */
package com.rensanex.health.activity;

import android.Manifest;
import android.content.ContentResolver;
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
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.utils.ToastUtils;
import cn.com.oblenex.star.cloudtalk.utils.UriUtils;

import com.bumptech.glide.Glide;
import com.rensanex.health.bean.HealthAgeBean;
import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.bean.netresult.UpdatFileRes;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.presenter.MenberInfoPre;
import com.rensanex.health.utils.PermissionUtils;
import com.rensanex.health.widget.BottomSelectDialog;
import com.rensanex.health.widget.IDialogListener;
import com.rensanex.health.widget.SelectAgeDialog;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe:    用户填写绑定手表
 */
public class BindWatchActivity extends BaseActivity<MenberInfoPre> {

    /**
     * Permission request codes are delivered to onRequestPermissionsResult and activity request
     * codes to onActivityResult. Because of that, PERMISSION_REQ and REQUEST_CODE share the value
     * 101 without colliding.
     */
    private static final int PERMISSION_REQ = 101;
    private static final int REQUEST_CODE_SELECTHIS = 102;
    private static final int REQUEST_CODE_SELECT_BLOODTYPE = 103;
    public static final int TYPE_MENBER = 101;
    public static final int TYPE_MANAGER = 102;
    public static final int TYPE_SCAN_INVA = 222;
    public static final int TYPE_EDIT = 111;
    public static final int TYPE_ADD = 333;
    public static final int TYPE_SELF_OTHER = 1012;
    public static final int TYPE_SELF_SELF = 1011;
    private LinearLayout rl_common_info;
    private CircleImageView iv_user;
    private TextView tv_user_name;
    private TextView tv_user_family;
    private RelativeLayout rl_sex;
    private RadioGroup rg_sex;
    private RadioButton rb_man;
    private RadioButton rb_femal;
    private RelativeLayout rl_age;
    private ImageView iv_more_age;
    private TextView tv_age;
    private RelativeLayout rl_history;
    private ImageView iv_more;
    private TextView tv_history;
    private TextView tv_sure;
    private LinearLayout rl_userinfo;
    private TextView label_sex;
    private TextView label_his;
    private TextView label_age;
    private ImageView iv_info;
    private String familyName;
    private String familyId;
    private String userName;
    private String sex;
    private String selectedAge;
    /**
     * Starts empty and is replaced only by a non-empty server path from updateImage or an "imgPth"
     * extra. Whatever it holds is sent with the bind request.
     */
    private String imgpath = "";
    private final int REQUEST_CODE = 101;
    private String menberId;
    private String menberUserId;
    private String createBy;
    /**
     * Starts empty, so chekParams rejects the form until the history screen returns a value.
     */
    private String medicalHis = "";
    private String height;
    private String weight;

    private String imei;
    private String sim;
    private String familyUserType;
    private int type = TYPE_EDIT;
    int userType = TYPE_MENBER;
    int editType = TYPE_SELF_SELF;
    private boolean saved;
    private TextView tv_blood_type;
    /**
     * Stays null until the blood type row is tapped or the blood type screen returns a result.
     */
    private String bloodType;
    private RelativeLayout rl_blood_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These extras are read on every creation, including recreation, so the bind request keeps
        // its imei, sim and ids.
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        imei = intent.getStringExtra("imei");
        sim = intent.getStringExtra("sim");
        familyId = intent.getStringExtra("familyId");
        communityId = intent.getStringExtra("communityId");
        // The camera app can run while this activity is destroyed. Restoring imageUri lets
        // onActivityResult still find the file the camera wrote to.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("image_uri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("image_uri", imageUri);
    }


    @Override
    protected void initView() {
        rl_common_info = (LinearLayout) findViewById(R.id.rl_common_info);
        iv_user = (CircleImageView) findViewById(R.id.iv_user);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_family = (TextView) findViewById(R.id.tv_user_family);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_femal = (RadioButton) findViewById(R.id.rb_femal);
        rl_age = (RelativeLayout) findViewById(R.id.rl_age);
        iv_more_age = (ImageView) findViewById(R.id.iv_more_age);
        tv_age = (TextView) findViewById(R.id.tv_age);
        rl_history = (RelativeLayout) findViewById(R.id.rl_history);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        tv_history = (TextView) findViewById(R.id.tv_history);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        rl_userinfo = (LinearLayout) findViewById(R.id.rl_userinfo);
        label_sex = (TextView) findViewById(R.id.label_sex);
        label_his = (TextView) findViewById(R.id.label_his);
        label_age = (TextView) findViewById(R.id.label_age);
        iv_info = (ImageView) findViewById(R.id.iv_info_more);
        iv_user.setOnClickListener(this);
        rl_userinfo.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        // Any checked id other than rb_femal, including a cleared group, maps to "0".
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int chekedId) {
                if (chekedId == R.id.rb_femal) {
                    sex = "1";
                } else {
                    sex = "0";
                }
            }
        });
        rl_age.setOnClickListener(this);
        iconBack.setOnClickListener(this);
        rl_history.setOnClickListener(this);
        rl_blood_type = (RelativeLayout) findViewById(R.id.rl_blood_type);
        rl_blood_type.setOnClickListener(this);
        tv_blood_type = (TextView) findViewById(R.id.tv_blood_type);
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        // Most callbacks pass the result to dealResult. Only onquitFa, updateImage and bind handle
        // their result here.
        return new MenberInfoPre.FamilyResyltListener() {
            @Override
            public void onAdded(ResultCodeBean result) {
                dealResult(result);
            }

            @Override
            public void onDeleteMenber(ResultCodeBean result) {
                dealResult(result);
            }

            @Override
            public void onUpdate(ResultCodeBean result) {
                dealResult(result);
            }

            @Override
            public void onquitFa(ResultCodeBean result) {

                // A result code of 1000 from quitting the family opens FamillyMana. A null or
                // other result goes to dealResult.
                if (result != null && result.getResultCode() == 1000) {
                    startActivity(new Intent(BindWatchActivity.this, FamillyMana.class));
                } else {
                    dealResult(result);
                }
            }

            @Override
            public void updateImage(final UpdatFileRes bean) {
                // The work is posted to handler so the UI changes run on its thread. The loading
                // shown before the upload is dismissed in every case, and a reply without a file
                // path keeps the previous imgpath.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (bean == null || bean.getObject() == null) return;
                        String filePath = bean.getObject().getFilePath();
                        if (!TextUtils.isEmpty(filePath)) {
                            imgpath = filePath;
                        }
                    }
                });
            }

            @Override
            public void bind(final ResultCodeBean bean) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On success the loading is dismissed, this screen finishes and
                        // MainActivity opens. Otherwise the server message is shown; string
                        // concatenation turns a null message into the text "null".
                        if (bean.getResultCode() == AppConstants.HEALTH_RQ_SUC_INT) {
                            dismissLoading();
                            finish();
                            startActivity(new Intent(BindWatchActivity.this,MainActivity.class));
                        } else {
                            dismissLoading();
                            ToastUtils.makeText(BindWatchActivity.this,""+bean.getMessage());
                        }
                    }


                });
            }

            @Override
            public void onJoin(ResultCodeBean result) {
                dealResult(result);
            }
        };
    }

    @Override
    protected MenberInfoPre createPresenter() {
        return new MenberInfoPre();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_user:
                BottomSelectDialog dialog = new BottomSelectDialog(this);
                dialog.setLayoutParams(620, 330, 0, 900);
                dialog.setValueSelectedListener(new IDialogListener() {
                    @Override
                    public void onValues(String... idata) {
                        // The dialog reports "TV1" for the gallery option. Any other first value
                        // starts the camera.
                        if ("TV1".equals(idata[0])) {
                            pickPhoto();
                        } else {
                            takePhoto();
                        }
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                dialog.showDialog();
                break;
            case R.id.tv_sure:
                // chekParams can also fill default sex and age into the fields before they are
                // sent.
                if (chekParams()) {
                    showLoading();
                    // bloodType is null unless the blood type row was tapped or a result came back
                    // from it. The "unknown" label is sent as an empty value.
                    String sentBloodType = fitString(R.string.bloodtype_unknow).equals(bloodType) ? "" : bloodType;
                    mPresenter.bindWathch(userId, communityId, familyId, imei, sim, userName, sex, selectedAge, "", "",medicalHis, imgpath, sentBloodType);
                }
                break;

            case R.id.rl_userinfo:
                // The name entered here comes back through onEditValues.
                showEdit("", "");
                break;
            case R.id.rl_age:
                showAgeDialog();
                break;
            case R.id.rl_history:
                // The current history is passed to the history screen so it can be edited. The
                // screen's "his" extra comes back under REQUEST_CODE_SELECTHIS.
                startActivityForResult(new Intent(BindWatchActivity.this, MedicalHis.class)
                        .putExtra("string_title_extra", fitString(R.string.family_mener_info))
                        .putExtra("community_id", communityId)
                        .putExtra("extra_his", medicalHis)
                        .putExtra("extra_userid", userId)
                        , REQUEST_CODE_SELECTHIS);
                break;
            case R.id.rl_blood_type:
                Intent intent = new Intent(this, BloodTypeActivity.class);
                // bloodType is set from the displayed text even if the blood type screen is later
                // cancelled. The extra is left out for the unknown label, so the screen opens with
                // nothing preselected.
                bloodType = tv_blood_type.getText().toString();
                if (!fitString(R.string.bloodtype_unknow).equals(bloodType)) {
                    intent.putExtra("extra_blood_type", bloodType);
                }
                startActivityForResult(intent, REQUEST_CODE_SELECT_BLOODTYPE);
                break;


        }

    }

    @Override
    protected void onEditValues(String... idata) {
        super.onEditValues(idata);
        // A missing or empty name is ignored, so the previous name and label stay as they were.
        if (idata == null || idata.length == 0) return;
        String newname = idata[0];
        if (TextUtils.isEmpty(newname)) return;
        userName = newname;
        tv_user_name.setText(userName);
    }

    private void pickPhoto() {
        startPick();
    }

    private void startPick() {
        // Wraps a pick from external images in a chooser. The picked URI comes back under
        // PICK_REQ.
        startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), getResources().getString(R.string.choose_picture)), PICK_REQ);
    }

    private static final int PICK_REQ = 105;

    private void takePhoto() {
        PermissionUtils instance = PermissionUtils.getInstance();
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        // If the camera permission is already granted, the camera starts now. Otherwise the
        // request result continues in onRequestPermissionsResult.
        if (instance.cheeckPermission(this, permissions)) {
            startTakePh();
        } else {
            instance.quirePermission(this, permissions, PERMISSION_REQ);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Returns at the first denied permission. Because takePhoto asks for the camera permission
        // alone, a grant starts the camera once.
        for (int index = 0; index < permissions.length; index++) {
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startTakePh();
        }
    }

    private Uri imageUri;
    private static final int TAKE_PHOTO_REQUEST = 10011;

    private void startTakePh() {
        // A MediaStore row is created before the camera starts, so the camera writes its picture
        // into that URI. The URI is kept so onActivityResult can show, upload or delete it.
        imageUri = createImageUri(this);
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_PHOTO_REQUEST);
    }

    private Uri createImageUri(Context context) {
        // The name uses the current time in milliseconds, so each capture gets a new title, for
        // example "takePhoto" plus the millis, and a display name ending in ".jpeg".
        String name = "takePhoto" + System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpeg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = context.getContentResolver();
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    protected void onTipClick(int type) {
        super.onTipClick(type);
        // Type 1 finishes the screen after a 1000 ms delay. Type 2 asks the presenter to delete
        // the member, and any other type quits the family.
        if (type == 1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        } else if (type == 2) {
            mPresenter.deleteMenber(createBy, familyId, communityId, menberId);
        } else {
            mPresenter.quitFamily(userId, familyId, communityId);
        }
    }

    /**
     * 选择年龄
     */
    private void showAgeDialog() {
        final SelectAgeDialog dialog = new SelectAgeDialog(this);
        // The dialog and the click handler share the same list, so a clicked position maps back to
        // the band that was shown.
        final List<HealthAgeBean> list = getAges();
        dialog.setLayoutParams(660, 569, 0, 705);
        dialog.setItemClickListener(new BayMaxBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedAge = list.get(position).getAge();
                tv_age.setText(selectedAge);
                dialog.dismissDialog();
            }
        });
        dialog.setData(list);
        dialog.showDialog();
    }

    private List<HealthAgeBean> getAges() {
        List<HealthAgeBean> ages = new ArrayList<>();

        // Builds eight bands from i = 51, 61, …, 121, giving "51~60" through "121~130". The loop
        // stops when i reaches 131, which is past 130.
        for (int i = 51; i <= 130; i += 10) {
            HealthAgeBean bean = new HealthAgeBean();

            bean.setAge(i + "~" + (i + 9));
            ages.add(bean);
        }
        return ages;
    }


    /**
     * Requires a name and a medical history. Missing sex defaults to "0", the value the radio
     * group uses for male, and a missing age defaults to the first band, "51~60"; these defaults
     * are written into the fields.
     */
    private boolean chekParams() {
        if (TextUtils.isEmpty(userName)) {
            showMessage(fitString(R.string.enter_menber_name));
            return false;
        }
        if (TextUtils.isEmpty(sex)) {
            sex = "0";
        }
        if (TextUtils.isEmpty(selectedAge)) {
            selectedAge = "51~60";
        }
        if (TextUtils.isEmpty(medicalHis)) {
            showMessage(fitString(R.string.input_bing));
            return false;
        }
        return true;
    }


    @Override
    protected int getChildResource() {
        return R.layout.activity_bing_watch;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only non-empty values replace the stored family name, family id, user name and image
        // path. The labels are then refreshed from the stored fields.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                String familyName = data.getStringExtra("fname");
                if (!TextUtils.isEmpty(familyName)) {
                    this.familyName = familyName;
                }

                String fid = data.getStringExtra("fid");
                if (!TextUtils.isEmpty(fid)) {
                    this.familyId = fid;
                }

                String userName = data.getStringExtra("userName");
                if (!TextUtils.isEmpty(userName)) {
                    this.userName = userName;
                }
                if (!TextUtils.isEmpty(this.userName)) {
                    tv_user_name.setText(this.userName);
                }
                if (!TextUtils.isEmpty(this.familyName)) {
                    tv_user_family.setText(this.familyName);
                }

                String imgPth = data.getStringExtra("imgPth");
                if (!TextUtils.isEmpty(imgPth)) {
                    this.imgpath = imgPth;
                    Glide.with(this)
                            .load(imgPth)
                            .asBitmap()
                            .into(iv_user);
                }
            }
        }
        // Updates the history whenever data comes back, whatever the result code, so a returned
        // null extra clears the label.
        if (requestCode == REQUEST_CODE_SELECTHIS && data != null) {
            medicalHis = data.getStringExtra("his");
            tv_history.setText(medicalHis);
        }
        if (requestCode == TAKE_PHOTO_REQUEST) {
            // On success the photo is shown at once, the loading indicator is shown, and the file
            // behind the URI is uploaded; updateImage dismisses the loading later. A cancelled
            // capture deletes the MediaStore row made before the camera started, so no empty entry
            // is left behind.
            if (resultCode == RESULT_OK) {
                iv_user.setImageURI(imageUri);
                showLoading();
                String imagePath = UriUtils.getPicturePathFromUri(this, imageUri);
                File file = new File(imagePath);
                mPresenter.updateImage(file);
            } else if (imageUri != null) {
                getContentResolver().delete(imageUri, null, null);
                imageUri = null;
            }
        } else if (requestCode == PICK_REQ) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The picked image's URI replaces imageUri and is uploaded the same way as a
                    // captured photo.
                    imageUri = data.getData();
                    iv_user.setImageURI(imageUri);
                    showLoading();
                    String imagePath = UriUtils.getPicturePathFromUri(this, imageUri);
                    mPresenter.updateImage(new File(imagePath));
                }
            }
        }
        if (requestCode == REQUEST_CODE_SELECT_BLOODTYPE && resultCode == RESULT_OK) {
            if (data != null) {
                String blood = data.getStringExtra("extra_blood_type");
                // An empty choice is shown as the unknown label. tv_sure then sends that label as
                // an empty value.
                bloodType = TextUtils.isEmpty(blood) ? fitString(R.string.bloodtype_unknow) : blood;
                tv_blood_type.setText(bloodType);
            }
        }
    }
}
