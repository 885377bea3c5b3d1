/*
 * Shows and edits the user's profile: avatar, name and phone. Initial values come from the intent
 * extras, and userId comes from shared preferences. A new avatar is picked from the gallery or
 * taken with the camera, shown at once and uploaded through UserInfoPresenter.updateImage. When
 * the upload returns a file path, the profile is updated with that path and the current name.
 * Renaming goes through the edit dialog to onEditValues, which sends the new name with the current
 * image path.
 */
package cn.com.oblenex.star.cloudtalk.activity;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;
import cn.com.oblenex.star.cloudtalk.utils.UriUtils;

import com.bumptech.glide.Glide;
import com.rensanex.health.activity.BaseActivity;
import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.bean.netresult.UpdatFileRes;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.presenter.UserInfoPresenter;
import com.rensanex.health.utils.PermissionUtils;
import com.rensanex.health.widget.BottomSelectDialog;
import com.rensanex.health.widget.IDialogListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class UserInfoActivity extends BaseActivity<UserInfoPresenter>  {

    CircleImageView iv_user;
    LinearLayout ll_image;
    LinearLayout ll_name;
    TextView tv_name;
    TextView tv_phone;
    private String phoneNo;
    private String userName;
    /**
     * Image path sent with every profile update. It starts as the ImgPath extra and is replaced by
     * the path returned from an upload.
     */
    private String imgpath;

    private static final int PICK_REQ = 105;
    private static final int TAKE_PHOTO_REQUEST = 10011;
    /**
     * URI of the current camera capture or picked image, kept across recreation by
     * onSaveInstanceState.
     */
    private Uri imageUri;
    private static final int PERMISSION_REQ = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra is optional, and an empty value leaves its view as the layout defines it.
        // Glide shows the default icon if the path cannot be loaded. Any exception here is only
        // printed.
        try {
            Intent intent = getIntent();
            phoneNo = intent.getStringExtra("phoneNo");
            userName = intent.getStringExtra("userName");
            imgpath = intent.getStringExtra("ImgPath");
            if (!TextUtils.isEmpty(imgpath)){
                Glide.with(this).load(imgpath).asBitmap().error(R.mipmap.health_icon_default). into(iv_user);
            }
            if (!TextUtils.isEmpty(userName)){
                tv_name.setText(userName);
            }
            if (!TextUtils.isEmpty(phoneNo)){
                tv_phone.setText(phoneNo);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // userId falls back to an empty string when no health_userId is stored.
        userId = SharedPreferencesTool.getString("health_userId","");
    }

    @Override
    protected void initView() {
        iv_user = (CircleImageView) findViewById(R.id.iv_user);
        iv_user.setOnClickListener(this);
        ll_image = (LinearLayout) findViewById(R.id.ll_image);
        ll_image.setOnClickListener(this);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_name.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
    }
    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        // Both callbacks post to handler before touching the UI, so the loading indicator is
        // dismissed on the handler's thread.
        return new UserInfoPresenter.UserInfoListener() {
            @Override
            public void updateImage(UpdatFileRes bean) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // Upload is the first of two steps: a non-empty returned path becomes
                        // imgpath and is sent with userName in a profile update, whose reply
                        // arrives in onUpdate. A missing path ends the flow after the indicator
                        // closes.
                        if (bean != null && bean.getObject() != null) {
                            String filePath = bean.getObject().getFilePath();
                            if (TextUtils.isEmpty(filePath)) {
                                return;
                            }
                            imgpath = filePath;
                            mPresenter.updateUserInfo(userId,userName,imgpath);
                        }

                    }
                });
            }

            @Override
            public void onUpdate(ResultCodeBean bean) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();

                    }
                });
            }
        };
    }

    @Override
    protected UserInfoPresenter createPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_userinfo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The avatar and its row open the same dialog. The TV1 value picks from the gallery,
            // and any other value takes a photo.
            case R.id.iv_user:
            case R.id.ll_image:
                BottomSelectDialog bottomSelectDialog = new BottomSelectDialog(this);
                bottomSelectDialog.setLayoutParams(620,330,0,900);
                bottomSelectDialog.setValueSelectedListener(new IDialogListener() {
                    @Override
                    public void onValues(String... values) {
                        if ("TV1".equals(values[0])) { //从相册中选择
                            pickPhoto();
                        } else { //拍摄照片
                            takePhoto();
                        }
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                bottomSelectDialog.showDialog();
                break;
            case R.id.ll_name:
                // The edited name comes back through onEditValues.
                showEdit("","");
                break;
        }
    }

    @Override
    protected void onEditValues(String... values) {
        super.onEditValues(values);
        // A null or empty result, or an empty first value, is ignored, so the name is never set to
        // empty.
        if (values==null || values.length==0) {
            return;
        }
        if (TextUtils.isEmpty(values[0])){
            return;
        }
        userName = values[0];
        tv_name.setText(userName);
        showLoading();
        mPresenter.updateUserInfo(userId,userName,imgpath);
    }
    /**
     * 选择照片
     */
    private void pickPhoto(){
        startPick();
    }

    /**
     * 使用相机拍摄照片
     */
    private void takePhoto() {
        PermissionUtils permissionUtils = PermissionUtils.getInstance();
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        // Without camera permission it requests it, and onRequestPermissionsResult starts the
        // capture once granted.
        if (permissionUtils.cheeckPermission(this, permissions)) { //已经获得权限，直接开启拍照
            startTakePh();
        } else {
            permissionUtils.quirePermission(this, permissions, PERMISSION_REQ);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any request code is handled as the camera request; a denial returns without taking a
        // photo.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                startTakePh();
            } else {
                return;
            }
        }
    }
    private void startTakePh() {
        // The MediaStore row is created first so the camera app writes its JPEG to imageUri
        // through EXTRA_OUTPUT.
        imageUri = createImageUri(this);
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_PHOTO_REQUEST);
    }

    /**
     * 将拍摄的照片保存到uri
     */
    private Uri createImageUri(Context context) {
        // The entry is named from the current time, so a time of 1000 gives the title
        // "takePhoto1000" and the display name "takePhoto1000.jpeg".
        long time = System.currentTimeMillis();
        String name = "takePhoto" + time;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpeg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void startPick() {
        // Picks from the external image collection through a chooser titled choose_picture. The
        // picked URI comes back as the result data.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(pickIntent, getResources().getString(R.string.choose_picture));
        startActivityForResult(chooser, PICK_REQ);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful capture shows and uploads the file behind imageUri. A cancelled or failed
        // capture deletes the MediaStore row made by createImageUri and forgets its URI.
        if (requestCode == TAKE_PHOTO_REQUEST) {
            //拍照图片的Uri
            if(resultCode==RESULT_OK){
                iv_user.setImageURI(imageUri);
                showLoading();
                String picturePathFromUri = UriUtils.getPicturePathFromUri(this, imageUri);
                mPresenter.updateImage(new File(picturePathFromUri));
            } else if (imageUri != null) {
                getContentResolver().delete(imageUri, null, null);
                imageUri = null;
            }
        } else if (requestCode == PICK_REQ) { //选择图片
            // The picked URI replaces imageUri and is uploaded the same way, through the file path
            // UriUtils resolves.
            if (resultCode == RESULT_OK && data != null) {
                imageUri = data.getData();
                iv_user.setImageURI(imageUri);
                //调接口上传图片

                showLoading();
                //使用绝对地址得到File数据
                String picturePathFromUri = UriUtils.getPicturePathFromUri(this, imageUri);
                mPresenter.updateImage(new File(picturePathFromUri));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The activity can be recreated while the camera app is in front, so imageUri is saved
        // here and restored below for onActivityResult.
        outState.putParcelable("image_uri", imageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageUri = savedInstanceState.getParcelable("image_uri");
    }

}
