/*
 * Lets the user view or change a family member's avatar, name and family, then hands the edited
 * values back to the caller when the page closes. The page type from the intent decides which rows
 * are enabled, and onClick repeats that check before it opens the photo chooser, the name editor
 * or SelectFamily. A new avatar comes from the gallery or the camera. It is shown at once from its
 * Uri and uploaded through the presenter, and the network callback then replaces imgPth with the
 * server's file path. For TYPE_EDIT and TYPE_ADD, finish packs the family name and id, the user
 * name and the image path into the result.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.utils.UriUtils;

import com.bumptech.glide.Glide;
import com.rensanex.health.bean.netresult.UpdatFileRes;
import com.rensanex.health.presenter.EditMenberPresenter;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.utils.PermissionUtils;
import com.rensanex.health.widget.BottomSelectDialog;
import com.rensanex.health.widget.IDialogListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

/***Edits a family member's name, avatar and family;
 * the page type decides which of them can be changed.
 *
 * **/
public class EditMenber extends BaseActivity<EditMenberPresenter> {

    private RelativeLayout rl_family;
    private TextView tv_tip;
    private String userName;
    private String familyName;
    private TextView tv_family;
    private String familyId;
    private RelativeLayout rl_user_icon;
    private TextView tv_user_name;
    private RelativeLayout rl_user_name;
    private TextView tip_icon;
    private TextView tip_name;
    private CircleImageView user_icon;
    /**
     * Page types read from PAGE_TYPE. TYPE_WATCH is read-only, TYPE_EDIT allows avatar and name
     * but not family, and TYPE_ADD also allows choosing the family.
     */
    public static final int TYPE_EDIT = 0x2;
    public static final int TYPE_WATCH = 0x3;
    public static final int TYPE_ADD = 0x5;
    public static final String  EXTRA_USER_NAME = "extra_user_name";
    public static final String  EXTRA_FAMILY_NAME = "extra_family_name";
    private static final String  EXTRA_USER_ICON = "extra_user_icon";
    public static final String PAGE_TYPE = "page_type";
    /**
     * The field starts as TYPE_EDIT, but onCreate overwrites it from the intent with TYPE_WATCH as
     * the fallback, so a caller that omits PAGE_TYPE gets a read-only page.
     */
    private int pageType = TYPE_EDIT;
    /**
     * Starts as the intent's icon path and is replaced only by a non-empty path returned from a
     * finished upload; finish returns whatever it holds at that moment.
     */
    private String  imgPth = "";
    @Override
    protected void initView() {
        user_icon = findViewById(R.id.user_icon);
        rl_family = findViewById(R.id.rl_family);
        tv_tip = findViewById(R.id.tv_family_tip);
        tip_icon = findViewById(R.id.tip_icon);
        tip_name = findViewById(R.id.tip_name);
        tv_family = findViewById(R.id.tv_family);
        tv_user_name = findViewById(R.id.tv_user_name);
        // rl_user_icon and rl_user_name are bound to R.id.fu and R.id.c, and onClick switches on
        // these same ids.
        rl_user_icon = findViewById(R.id.fu);
        rl_user_name = findViewById(R.id.c);
        rl_user_icon.setOnClickListener(this);
        rl_user_name.setOnClickListener(this);
        rl_family.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target Uri saved in onSaveInstanceState. A camera result that
        // arrives after the activity was recreated can then still be shown and uploaded.
        if(savedInstanceState != null){
            imageUri = savedInstanceState.getParcelable("image_uri");
        }
        userName = getIntent().getStringExtra(EXTRA_USER_NAME);
        imgPth = getIntent().getStringExtra(EXTRA_USER_ICON);
        familyName = getIntent().getStringExtra(EXTRA_FAMILY_NAME);
        pageType = getIntent().getIntExtra(PAGE_TYPE, TYPE_WATCH);
        // initPage works on the views bound in initView and on the intent values read just above,
        // so both must be in place before this call.
        initPage();
    }
    private void initPage() {
        //TYPE_EDIT TYPE_WATCH TYPE_ADD
        if(pageType == TYPE_WATCH || pageType == TYPE_EDIT) {
            rl_family.setEnabled(false);
            tv_tip.setEnabled(false);
            tv_family.setEnabled(false);
            if(pageType == TYPE_WATCH) {
                rl_user_icon.setEnabled(false);
                rl_user_name.setEnabled(false);
                tip_icon.setTextColor(getResources().getColor(R.color.color_999999));
                tip_name.setTextColor(getResources().getColor(R.color.color_999999));
                tv_user_name.setTextColor(getResources().getColor(R.color.color_999999));
            }
        }
        // Empty or null extras leave the layout's default avatar, name and family text untouched.
        if(!TextUtils.isEmpty(imgPth)) {
            Glide.with(this).load(imgPth).asBitmap().into(user_icon);
        }
        if(!TextUtils.isEmpty(userName)){
            tv_user_name.setText(userName);
        }
        if(!TextUtils.isEmpty(familyName)){
            tv_family.setText(familyName);
        }
        // Only TYPE_ADD skips the lock above, and this branch enables the family row explicitly
        // and gives it dark text.
        if(pageType == TYPE_ADD){
            tv_family.setTextColor(getResources().getColor(R.color._1D1D26));
            tv_tip.setTextColor(getResources().getColor(R.color._1D1D26));
            rl_family.setEnabled(true);
            tv_tip.setEnabled(true);
            tv_family.setEnabled(true);
        }
    }
    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return new EditMenberPresenter.ONEditListener() {
            @Override
            public void onUPdate(final UpdatFileRes bean) {
                 // The result is posted to handler before the UI is touched. A null bean, a null
                 // object or an empty filePath only hides the loading state and keeps the previous
                 // imgPth.
                 handler.post(new Runnable() {
                     @Override
                     public void run() {
                         dismissLoading();
                         if(bean != null && bean.getObject() != null){
                             final String filePath = bean.getObject().getFilePath();
                             if(!TextUtils.isEmpty(filePath)){
                                 imgPth = filePath;
                             }
                         }
                     }
                 });
            }
        };
    }

    @Override
    protected EditMenberPresenter createPresenter() {
        return new EditMenberPresenter();
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_health_modify_familymenber;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fu:
                //对头像进行操作
                if(pageType == TYPE_WATCH){
                   return ;
                }
                showPhotoChooser();
                break;
            case R.id.c:
                if(pageType == TYPE_WATCH){
                    return;
                }
                showNameEdit();
                break;
            case R.id.rl_family:
                // The family row reacts only on TYPE_ADD. The reply to request code 101 sets
                // familyId and familyName in onActivityResult.
                if(pageType != TYPE_ADD){
                    return;
                }
                startActivityForResult(new Intent(this , SelectFamily.class)
                        .putExtra("string_title_extra" , fitString(R.string.select_family))
                        .putExtra("community_id",communityId)
                        .putExtra("extra_userid",userId)
                        .putExtra("menu_icon_extra" , R.mipmap.health_icon_add),101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 is handled whenever data is present, whatever the result code. Without data
        // it falls through to the photo branches, which do not match 101.
        if(data != null && requestCode == 101){
            familyId = data.getStringExtra("fid");
            familyName = data.getStringExtra("familyName");
             tv_family.setText(familyName);
        }else  if (requestCode == TAKE_PHOTO_REQUEST) {
            // Because of EXTRA_OUTPUT the camera wrote straight to imageUri, so data is not read
            // here. On success the preview is shown, loading starts and the file at the resolved
            // path is uploaded.
            if (resultCode == RESULT_OK) {
                user_icon.setImageURI(imageUri);
                showLoading();
                String path = UriUtils.getPicturePathFromUri(this ,imageUri);
                mPresenter.updateImage(new File(path));
            } else if (imageUri != null) {
                getContentResolver().delete(imageUri, null, null);
                imageUri = null;
            }
        }else if(requestCode == PICK_REQ && resultCode == RESULT_OK ){
           if(data != null){
               imageUri = data.getData();
               user_icon.setImageURI(imageUri);
               showLoading();
               String path = UriUtils.getPicturePathFromUri(this ,imageUri);
               mPresenter.updateImage(new File(path));
           }
        }
    }

    @Override
    protected void onEditValues(String... values) {
        super.onEditValues(values);
        // Only the first value is used; null, an empty array or an empty first string keeps the
        // current name.
        if(values == null || values.length == 0){
            return;
        }
        String name = values[0];
        if(TextUtils.isEmpty(name)){
            return;
        }
        userName = name;
        tv_user_name.setText(userName);
    }
    private void showNameEdit() {
        // Opens the base activity's edit input with two empty strings; the entered values come
        // back through onEditValues.
        showEdit("","");
    }
    private void showPhotoChooser() {
        BottomSelectDialog dialog = new BottomSelectDialog(this);
        dialog.setLayoutParams(620,330, 0,900);
        dialog.setValueSelectedListener(new IDialogListener() {
            @Override
            public void onValues(String... values) {
                // The dialog value "TV1" starts the gallery pick. Any other value takes the camera
                // path, which first checks the camera permission.
                if("TV1".equals(values[0])){
                    pickPhoto();
                }else {
                    takePhoto();
                }
            }

            @Override
            public void onClickCancel() {

            }
        });
        dialog.showDialog();
    }
    /*** Pick photo */
    private static final int PICK_REQ = 102;
    private void pickPhoto() {
        startPick();
    }
    private void startPick() {
        // Uses ACTION_PICK on the external images collection, wrapped in a chooser so the user can
        // choose the app. The answer arrives under PICK_REQ.
        Intent localIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(localIntent,
                getResources().getString(R.string.choose_picture));
        startActivityForResult(chooser, PICK_REQ);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target across recreation; onCreate reads it back under the same key.
        outState.putParcelable("image_uri", imageUri);
    }

    @Override
    public void finish() {
        // Only TYPE_EDIT and TYPE_ADD return a result. familyId is set only after SelectFamily
        // replies, which onClick allows only on TYPE_ADD, so fid is null for TYPE_EDIT.
        if(pageType == TYPE_EDIT || pageType == TYPE_ADD){
            Intent intent = new Intent(this ,  MenberInfo.class);
            intent.putExtra("fname",familyName);
            intent.putExtra("fid",familyId);
            intent.putExtra("userName",userName);
            intent.putExtra("imgPth",imgPth);
            setResult(RESULT_OK,intent);
        }
        super.finish();
    }

    /*** Take photo */
    private Uri imageUri;
    private static final int TAKE_PHOTO_REQUEST = 10011;
    private static final int PERMISSION_REQ = 101;
    private void takePhoto() {
        PermissionUtils utils = PermissionUtils.getInstance();
        // If the camera permission is already granted, the capture starts at once. Otherwise the
        // request goes out under PERMISSION_REQ and onRequestPermissionsResult continues.
        if(utils.cheeckPermission(this,new String[]{ Manifest.permission.CAMERA })){
            startTakePh();
        }else {
            utils.quirePermission(this,new String[]{ Manifest.permission.CAMERA },PERMISSION_REQ);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not compared. Entries are walked in order: a denied one returns, and
        // each granted one calls startTakePh. The single CAMERA request from takePhoto therefore
        // starts the camera once when granted, and an empty result array does nothing.
        for(int i = 0 ; i < permissions.length ; i ++){
             if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                 return;
             }else {
                 startTakePh();
             }
        }
    }


    private void startTakePh(){
        // Each capture gets a fresh MediaStore entry, passed as EXTRA_OUTPUT. The camera app saves
        // the full image there, and onActivityResult reads it through imageUri.
        imageUri = createImageUri(this);
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_PHOTO_REQUEST);
    }

    private Uri createImageUri(Context context) {
        // The current time in milliseconds keeps each capture's title and display name distinct.
        // The row is inserted into external images as image/jpeg and its content Uri is returned.
        String name = "takePhoto" + System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name + ".jpeg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
