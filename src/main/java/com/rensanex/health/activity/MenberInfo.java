/*
 * Shows and edits one family member's profile (name, family, sex, age bracket, medical history and
 * avatar), then sends it to MenberInfoPre as a join, add, update, delete or quit request. onCreate
 * copies the launch extras into fields, and initPage fills the views from those fields. initPage
 * also picks which buttons show and which rows are enabled from type, userType and editType.
 * Dialogs and picker screens write back into the same fields (userName, sex, selectedAge,
 * medicalHis, imgpath), so each request sends whatever those fields hold when the button is
 * tapped. Server replies come back through the listener built in getNetCallBack. An avatar upload
 * changes imgpath only after the server returns a non-empty path.
 */
package com.rensanex.health.activity;

import android.Manifest;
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

public class MenberInfo extends BaseActivity<MenberInfoPre> {

    public static final String EXTRA_IMGPATH = "extra_imgpath";
    public static final String EXTRA_USERNAME = "user_name";
    public static final String EXTRA_MENBERID = "extra_menberid";
    public static final String EXTRA_USERTYPE_INFAM = "extra_usertype_infam";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_USER_TYPE = "extra_user_type";
    public static final String EXTRA_MENBER_USERID = "extra_menber_userid";
    public static final String EXTRA_EDIT_TYPE = "extra_edit_type";
    /**
     * Values of userType, read from EXTRA_USER_TYPE. initPage greys out and disables the editable
     * rows for any value other than TYPE_MANAGER.
     */
    public static final int TYPE_MENBER = 101;
    public static final int TYPE_MANAGER = 102;
    /**
     * Values of type, read from EXTRA_TYPE. In onClick, TYPE_SCAN_INVA makes tv_sure call
     * joinFamily, TYPE_ADD makes it call addMenber, and TYPE_EDIT with a manager makes it call
     * updateMenber.
     */
    public static final int TYPE_ADD = 333;
    public static final int TYPE_SCAN_INVA = 222;
    public static final int TYPE_EDIT = 111;

    /**
     * Values of editType. A manager with TYPE_SELF_SELF gets a single save button. A manager with
     * any other value gets the ll_op save/delete pair. A non-manager with TYPE_SELF_SELF gets a
     * quit button.
     */
    public static final int TYPE_SELF_SELF = 1011;

    public static final int TYPE_SELF_OTHER = 1012;

    public static final String EXTRA_CREATED_BY = "extra_created_by";
    public static final String EXTRA_SEX = "extra_sex";
    public static final String EXTRA_AGE = "extra_age";
    public static final String EXTRA_HISTORY = "extra_history";
    /**
     * onActivityResult takes fname, fid, userName and imgPth from a RESULT_OK reply with this
     * code. PERMISSION_REQ shares the value 101, but permission replies arrive in
     * onRequestPermissionsResult, so the two never meet.
     */
    private final int REQUEST_CODE = 101;
    private static final int REQUEST_CODE_SELECTHIS = 102;
    private static final int PERMISSION_REQ = 101;
    private static final int PICK_REQ = 105;
    private static final int TAKE_PHOTO_REQUEST = 10011;
    /**
     * Camera target or picked image. It is written to the saved state and read back in onCreate,
     * so a capture result that arrives after the activity is recreated still finds its URI.
     */
    private Uri imageUri;
    private RelativeLayout rl_age, rl_history;
    private TextView tv_history;
    private ImageView iv_more, iv_more_age;
    private TextView tv_age;

    private TextView tv_user_name;
    private TextView tv_user_family;
    private CircleImageView iv_user;
    private LinearLayout rl_userinfo, rl_common_info;

    private RadioGroup rg_sex;
    private RadioButton rb_man;
    private RadioButton rb_femal;
    private TextView tv_sure, tv_save, tv_delete;
    /**
     * Set only after a tv_save that passed chekParams. confirmLeave() reads it to decide whether to show the
     * leave prompt.
     */
    private boolean saved;
    /**
     * imgpath is the avatar location sent with every request. It starts as the launch extra or "",
     * and is replaced by the server path after a successful upload.
     */
    private String userName, familyName, familyId, imgpath = "";
    /**
     * "0" means man and "1" means woman. The rg_sex listener writes it, and initPage reads it to
     * check a radio button.
     */
    private String sex;
    /**
     * selectedAge holds a bracket string such as "51~60", produced by getAges through the age
     * dialog.
     */
    private String selectedAge, menberId, familyUserType, menberUserId;
    private LinearLayout ll_op;

    private String createBy;
    private String height;
    private String weight;
    private ImageView iv_info;
    /**
     * onCreate overwrites this initial "" with the launch extra, so it is null when no history was
     * passed.
     */
    private String medicalHis = "";
    /**
     * These defaults match the ones used when onCreate reads the extras.
     */
    private int type = TYPE_EDIT;
    int userType = TYPE_MENBER;
    int editType = TYPE_SELF_SELF;

    private TextView label_sex, label_his, label_age;
    private RelativeLayout rl_sex;

    public static final String EXTRA_BLOOD_TYPE = "extra_blood_type";
    public static final String EXTRA_EDITABLE = "extra_editable";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createBy = getIntent().getStringExtra(EXTRA_CREATED_BY);
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_EDIT);
        userType = getIntent().getIntExtra(EXTRA_USER_TYPE, TYPE_MENBER);
        editType = getIntent().getIntExtra(EXTRA_EDIT_TYPE,TYPE_SELF_SELF);
        familyName = getIntent().getStringExtra("extra_family_name");
        userName = getIntent().getStringExtra(EXTRA_USERNAME);
        sex = getIntent().getStringExtra(EXTRA_SEX);
        selectedAge = getIntent().getStringExtra(EXTRA_AGE);
        medicalHis = getIntent().getStringExtra(EXTRA_HISTORY);

        // A missing or empty image extra becomes "", so initPage's test and every later request
        // see an empty string rather than null.
        imgpath = TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_IMGPATH)) ? "" : getIntent().getStringExtra(EXTRA_IMGPATH);
        familyId = getIntent().getStringExtra("extra_family_id");
        menberId = getIntent().getStringExtra(EXTRA_MENBERID);
        familyUserType = getIntent().getStringExtra(EXTRA_USERTYPE_INFAM);
        menberUserId = getIntent().getStringExtra(EXTRA_MENBER_USERID);
        // Height and weight stay empty for this page; only joinFamily sends them, and addMenber
        // and updateMenber pass "" in their place.
        height = "";
        weight = "";
        // Restores the capture URI written by onSaveInstanceState so the TAKE_PHOTO_REQUEST branch
        // can show and upload it.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("state_image_uri");
        }

        // initPage reads the views found in initView, so they must already be bound when
        // super.onCreate has returned.
        initPage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("state_image_uri", imageUri);
    }

    /**
     * Puts the field values into the views, then sets up buttons and enabled rows by mode. Null or
     * empty fields leave the layout's own defaults in place.
     */
    private void initPage () {
        if (!TextUtils.isEmpty(userName)) {
            tv_user_name.setText(userName);
        }

        if (!TextUtils.isEmpty(familyName)) {
            tv_user_family.setText(familyName);
        }
        if (!TextUtils.isEmpty(medicalHis)) {
            tv_history.setText(medicalHis);
        }
        // Any non-empty value other than "0" checks the woman button; for example, "1" or "2" both
        // check rb_femal.
        if (!TextUtils.isEmpty(sex)){
            if ("0".equals(sex)){
                rb_man.setChecked(true);
            } else {
                rb_femal.setChecked(true);
            }
        }
        if (!TextUtils.isEmpty(selectedAge)){
            tv_age.setText(selectedAge);
        }

        // With no avatar path, the bundled default icon is shown instead of loading anything.
        if (!TextUtils.isEmpty(imgpath)) {
            Glide.with(this).load(imgpath).asBitmap().into(iv_user);
        } else {
            iv_user.setImageResource(R.mipmap.health_icon_default);
        }

        // Invitation scan: only tv_sure shows, labelled save. ll_op is INVISIBLE, so it keeps its
        // layout space.
        if (type == TYPE_SCAN_INVA) {
            tv_sure.setVisibility(View.VISIBLE);
            ll_op.setVisibility(View.INVISIBLE);
            tv_sure.setVisibility(View.VISIBLE);
            tv_sure.setText(fitString(R.string.save));
        } else if (type == TYPE_EDIT){
            if (userType == TYPE_MANAGER) {
                // A manager editing their own profile gets one save button. A manager viewing
                // another member gets ll_op (save and delete), and tv_sure is hidden but keeps its
                // space.
                if (editType == TYPE_SELF_SELF) {
                    ll_op.setVisibility(View.GONE);
                    tv_sure.setVisibility(View.VISIBLE);
                    tv_sure.setText(fitString(R.string.save));
                } else {
                    ll_op.setVisibility(View.VISIBLE);
                    tv_sure.setVisibility(View.INVISIBLE);

                }
            } else {
                // For a non-manager's own profile, tv_sure becomes a quit-family button. For
                // anyone else's profile, no buttons show. Either way every editable row is
                // disabled and its label greyed.
                if (editType == TYPE_SELF_SELF) {
                    tv_sure.setText(fitString(R.string.quit_family));
                    tv_sure.setVisibility(View.VISIBLE);
                    ll_op.setVisibility(View.INVISIBLE);
                } else {
                    tv_sure.setVisibility(View.GONE);
                    ll_op.setVisibility(View.GONE);
                }
                rb_femal.setEnabled(false);
                rb_man.setEnabled(false);
                rl_age.setEnabled(false);
                rl_history.setEnabled(false);
                label_sex.setTextColor(getResources().getColor(R.color.color_999999));
                label_age.setTextColor(getResources().getColor(R.color.color_999999));
                label_his.setTextColor(getResources().getColor(R.color.color_999999));
                iv_info.setVisibility(View.GONE);

                // With rl_userinfo disabled, tapping the name area no longer opens the showEdit
                // name editor.
                rl_userinfo.setEnabled(false);
            }
        } else {
            // TYPE_ADD and any other type value get a single save button; in onClick, tv_sure then
            // dispatches on type.
            ll_op.setVisibility(View.GONE);
            tv_sure.setVisibility(View.VISIBLE);
            tv_sure.setText(fitString(R.string.save));
        }
    }

    /**
     * Finds the views and routes their clicks to onClick, whose switch has a case for each id
     * registered here. rg_sex gets its own listener.
     */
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
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_femal maps to "0", so the field only ever takes "0"
                // or "1" from this listener.
                if (checkedId == R.id.rb_femal) {
                    sex = "1";
                } else {
                    sex = "0";
                }
            }
        });
        rl_age.setOnClickListener(this);
        // iconBack comes from BaseActivity and is matched in onClick as R.id.iv_back.
        iconBack.setOnClickListener(this);

        ll_op = (LinearLayout) findViewById(R.id.ll_op);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_save.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        rl_history.setOnClickListener(this);
    }

    /**
     * Builds the reply listener. Add, delete, update, join and failed quit replies all go to
     * dealResult. A successful quit opens FamillyMana. bind replies are ignored.
     */
    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return new MenberInfoPre.FamilyResyltListener() {
            @Override
            public void onAdded(final ResultCodeBean bean) {
                dealResult(bean);
            }

            @Override
            public void bind(final ResultCodeBean bean) {
            }

            @Override
            public void updateImage(final UpdatFileRes bean) {
                // Runs on handler, where the loading dialog from onActivityResult is dismissed. A
                // null bean, null object or empty path leaves imgpath unchanged, so later requests
                // send the old avatar path even though iv_user already shows the new image.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (bean != null && bean.getObject() != null) {
                            String img = bean.getObject().getFilePath();
                            if (!TextUtils.isEmpty(img)) {
                                imgpath = img;
                            }
                        }
                    }
                });

            }

            @Override
            public void onDeleteMenber(ResultCodeBean bean) {
                dealResult(bean);

            }

            @Override
            public void onUpdate(ResultCodeBean bean) {
                dealResult(bean);
            }

            @Override
            public void onquitFa(ResultCodeBean bean) {
                // On quit, 10000 is success and opens FamillyMana. Any other code, or a null bean,
                // goes to dealResult.
                if (bean != null && bean.getResultCode() == AppConstants.HEALTH_RQ_SUC_INT) {
                    startActivity(new Intent(MenberInfo.this,FamillyMana.class));
                }else{
                    dealResult(bean);
                }
            }

            @Override
            public void onJoin(ResultCodeBean bean) {
                dealResult(bean);
            }
        };
    }

    @Override
    protected MenberInfoPre createPresenter() {
        return new MenberInfoPre();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Members leave directly. Everyone else goes through confirmLeave(), which asks before leaving
            // unsaved changes.
            case R.id.iv_back:
                if (userType == TYPE_MENBER) {
                    finish();
                } else {
                    confirmLeave();
                }
                break;

            // Opens the base-class name editor; the entered name comes back through onEditValues.
            case R.id.rl_userinfo:
                showEdit("","");
                break;
            case R.id.iv_user:
                // The dialog reports "TV1" for the gallery choice; any other first value opens the
                // camera.
                BottomSelectDialog selectDialog = new BottomSelectDialog(this);
                selectDialog.setLayoutParams(620,330,0,900);
                selectDialog.setValueSelectedListener(new IDialogListener() {
                    @Override
                    public void onValues(String... params) {
                        if ("TV1".equals(params[0])) {
                            pickPhoto();
                        } else {
                            takePhoto();
                        }
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                selectDialog.showDialog();
                break;

            case R.id.rl_age:
                // Members cannot change the age. initPage also disables this row for them, so this
                // check covers clicks that still arrive.
                if (userType == TYPE_MENBER) {
                    return;
                }
                showAgeDialog();
                break;
            case R.id.rl_history:
                // The history picker opens only for invitation scans and managers. Its reply comes
                // back to onActivityResult under REQUEST_CODE_SELECTHIS.
                if (type == TYPE_SCAN_INVA || userType == TYPE_MANAGER) {
                    Intent startHistoryIntent = new Intent(this, MedicalHis.class);
                    startHistoryIntent.putExtra("string_title_extra", fitString(R.string.family_mener_info));
                    startHistoryIntent.putExtra("community_id", communityId);
                    startHistoryIntent.putExtra("extra_his", medicalHis);
                    startHistoryIntent.putExtra("extra_userid", userId);
                    startActivityForResult(startHistoryIntent, REQUEST_CODE_SELECTHIS);
                }
                break;

            case R.id.tv_delete:
                // Tip code 2 makes onTipClick call deleteMenber after the user confirms.
                showTip(fitString(R.string.tip_delete_menber), fitString(R.string.delete_menber), 2);
                break;
            case R.id.tv_save:
                // Saves through updateMenber only when chekParams passes, which first requires a
                // user name and a family name.
                if (chekParams()) {
                    menberUserId = menberId != null ? menberUserId : "";
                    mPresenter.updateMenber(userId, familyId, communityId, menberId, userName, sex, selectedAge, "", "", medicalHis, imgpath);
                    saved = true;
                }
                break;
            case R.id.tv_sure:
                // tv_sure's action depends on the page mode: join for a scan, add for a new
                // member, update for a manager's own edit, and otherwise a quit confirmation.
                if (type == TYPE_SCAN_INVA) {
                    mPresenter.joinFamily(userId, communityId, familyId, createBy, userName, sex, selectedAge, height, weight, medicalHis, imgpath);
                } else if (type == TYPE_ADD) {
                    // sex is stored as "0" / "1" (the rg_sex listener), as the other calls pass it.
                    mPresenter.addMenber(userId, familyId, communityId, createBy, userName, sex, selectedAge, "", "", medicalHis, imgpath);
                } else if (type == TYPE_EDIT && userType == TYPE_MANAGER) {
                    mPresenter.updateMenber(userId, familyId, communityId, menberId, userName, sex, selectedAge, "", "", medicalHis, imgpath);

                } else {
                    // Tip code 3 falls to the else branch in onTipClick, which calls quitFamily.
                    showTip(fitString(R.string.sure_quit_family), fitString(R.string.quit_family), 3);

                }
                break;
        }
    }

    /**
     * Takes the first value as the new name. A null array, an empty array or an empty name keeps
     * the current name.
     */
    @Override
    protected void onEditValues(String... params) {
        super.onEditValues(params);
        if (params == null || params.length == 0) {
            return;
        }
        String name = params[0];
        if (TextUtils.isEmpty(name)) {
            return;
        }
        userName = name;
        tv_user_name.setText(userName);
    }

    private void pickPhoto() {
        startPick();
    }

    /**
     * Wraps the gallery picker in a chooser; the picked image returns under PICK_REQ.
     */
    private void startPick() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent intent = Intent.createChooser(pickIntent, getResources().getString(R.string.choose_picture));
        startActivityForResult(intent, PICK_REQ);
    }

    /**
     * The camera opens at once if CAMERA is already granted. Otherwise the permission is
     * requested, and the flow continues in onRequestPermissionsResult.
     */
    private void takePhoto() {
        PermissionUtils permissionUtils = PermissionUtils.getInstance();
        String[] permission = new String[]{Manifest.permission.CAMERA};

        boolean checkPermission = permissionUtils.cheeckPermission(this, permission);
        if (checkPermission) {

            startTakePh();
        } else {
            permissionUtils.quirePermission(this, permission, PERMISSION_REQ);
        }
    }

    /**
     * takePhoto asks for CAMERA alone, so a grant opens the camera once and a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                break;
            }
            startTakePh();
        }
    }

    /**
     * Creates a MediaStore entry first so the camera app writes the photo into imageUri. If the
     * capture is cancelled, onActivityResult deletes that entry.
     */
    private void startTakePh() {
        imageUri = createImageUri(this);
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_PHOTO_REQUEST);
    }

    /**
     * Names the entry from the current time in milliseconds. For example, time 123 gives the title
     * takePhoto123 and the display name takePhoto123.jpeg.
     */
    private Uri createImageUri(Context context) {
        long time = System.currentTimeMillis();

        String fileName = "takePhoto" + time;


        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName + ".jpeg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Leaves at once after a save. Otherwise it shows tip code 1, and confirming that tip finishes
     * the page after a one-second delay.
     */
    private void confirmLeave() {
        if (saved) {
            finish();
        } else {
            showTip(null, null, 1);
        }
    }

    /**
     * The parameter type hides the field of the same name. The codes come from showTip calls: 1
     * leaves the page, 2 deletes the member, and anything else (3) quits the family.
     */
    @Override
    protected void onTipClick(int type) {
        super.onTipClick(type);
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
     * Tapping item position 0 sets selectedAge to "51~60", shows it, and closes the dialog. The
     * listener reaches the local dialog variable, so that variable must not be reassigned.
     */
    private void showAgeDialog() {
        SelectAgeDialog selectAgeDialog = new SelectAgeDialog(this);
        final List<HealthAgeBean> list = getAges();
        selectAgeDialog.setLayoutParams(660, 569, 0, 705);
        selectAgeDialog.setItemClickListener(new BayMaxBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedAge = list.get(position).getAge();
                tv_age.setText(selectedAge);
                selectAgeDialog.dismissDialog();
            }
        });
        selectAgeDialog.setData(list);
        selectAgeDialog.showDialog();
    }

    /**
     * i takes the values 51, 61, …, 121, which gives eight brackets from "51~60" to "121~130"; the
     * loop stops at 131.
     */
    private List<HealthAgeBean> getAges() {
        List<HealthAgeBean> aListBean = new ArrayList<>();
        HealthAgeBean bean;
        for (int i = 51; i <= 130; i += 10) {
            bean = new HealthAgeBean();
            bean.setAge(i + "~" + (i + 9));
            aListBean.add(bean);
        }
        return aListBean;
    }

    /**
     * Requires a user name first and then a family name, showing a message and returning false for
     * the first one missing.
     */
    private boolean chekParams() {
        if (TextUtils.isEmpty(userName)) {
            showMessage(fitString(R.string.enter_menber_name));
            return false;
        } else if (TextUtils.isEmpty(familyName)) {
            showMessage(fitString(R.string.select_family));
            return false;
        }
        if (TextUtils.isEmpty(sex)) {
            sex = "0";
            return false;
        }
        if (TextUtils.isEmpty(selectedAge)) {
            selectedAge = "51~60";
            return false;
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The family, name and avatar extras each replace a field only when non-empty, so a
        // partial reply keeps the other values.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String fName = data.getStringExtra("fname");
            if (!TextUtils.isEmpty(fName)) {
                familyName = fName;
            }
            String fid = data.getStringExtra("fid");
            if (!TextUtils.isEmpty(fid)) {
                familyId = fid;
            }
            String uName = data.getStringExtra("userName");
            if (!TextUtils.isEmpty(uName)) {
                userName = uName;
            }
            if (!TextUtils.isEmpty(userName)) {
                tv_user_name.setText(userName);
            }
            if (!TextUtils.isEmpty(familyName)) {
                tv_user_family.setText(familyName);
            }
            String imgPth = data.getStringExtra("imgPth");
            if (!TextUtils.isEmpty(imgPth)) {
                imgpath = imgPth;
                Glide.with(this).load(imgPth).asBitmap().into(iv_user);
            }
        }
        // The history reply is taken for any result code as long as data is present, and the text
        // view shows whatever "his" holds.
        if (requestCode == REQUEST_CODE_SELECTHIS && data != null) {
            medicalHis = data.getStringExtra("his");
            tv_history.setText(medicalHis);
        }

        // After a capture, the image is shown locally and resolved to a file path for upload; the
        // reply in updateImage then sets imgpath.
        if (requestCode == TAKE_PHOTO_REQUEST) {
            if (resultCode == RESULT_OK) {
                iv_user.setImageURI(imageUri);

                showLoading();
                String path = UriUtils.getPicturePathFromUri(this, imageUri);
                File file = new File(path);
                mPresenter.updateImage(file);
            } else if (imageUri != null) {
                getContentResolver().delete(imageUri, null, null);
                imageUri = null;
            }
        } else if (requestCode == PICK_REQ) {

            if (resultCode == RESULT_OK) {
                // The picked content URI replaces imageUri and then goes through the same
                // show-and-upload steps as a capture.
                imageUri = data.getData();
                iv_user.setImageURI(imageUri);

                showLoading();
                String path = UriUtils.getPicturePathFromUri(this, imageUri);
                File file = new File(path);
                mPresenter.updateImage(file);
            }
        }
    }

    /**
     * Layout id handed to BaseActivity for this page's content.
     */
    @Override
    protected int getChildResource() {
        return R.layout.activity_health_family_menber_detail;
    }
}
