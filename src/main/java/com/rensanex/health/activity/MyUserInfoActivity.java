/*
 * Shows the user's avatar, name and phone number taken from the launching intent, and lets the
 * user replace the avatar or rename. A new avatar comes either from the media picker or from the
 * camera, which writes into a MediaStore row created beforehand. onActivityResult shows the image
 * at once, resolves a file path through UriUtils and asks the presenter to upload that file. The
 * upload callback stores the returned server path in imgpath and then calls updateUserInfo with
 * userId, userName and that path, so renames and avatar changes both go through one update call
 * carrying the latest value of each. imageUri is saved with the instance state so a pending camera
 * result survives recreation of the activity.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.utils.UriUtils;

import com.bumptech.glide.Glide;
import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.bean.netresult.UpdatFileRes;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.presenter.UserInfoPresenter;
import com.rensanex.health.utils.PermissionUtils;
import com.rensanex.health.widget.BottomSelectDialog;
import com.rensanex.health.widget.IDialogListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

/**
 * 用户信息界面
 */
public class MyUserInfoActivity extends BaseActivity<UserInfoPresenter> {

    /**
     * Request codes that route the camera, permission and picker results to the matching branch;
     * they only need to differ from each other within this activity.
     */
    private final static int TAKE_PHOTO_REQUEST = 10011;
    private static final int PERMISSION_REQ = 0x65;
    private static final int PICK_REQ = 0x69;

    private String phoneNo;
    private String userName;
    //flag:默认不可编辑  flag==true可编辑状态
    private boolean mEditable = false;

    private String userId;
    private String imgpath;

    /**
     * onCreate writes the intent values into these views right after super.onCreate, so initView
     * must already have bound them by then.
     */
    CircleImageView iv_user;
    LinearLayout ll_image;
    LinearLayout ll_name;

    TextView tv_name;
    TextView tv_phone;

    /**
     * Holds either the camera output row or the picked image; on a cancelled shot it is also the
     * row that gets deleted.
     */
    private Uri imageUri;//用于接受图片地址 图片上传地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            // Any of these extras may be missing; the emptiness checks below decide what is shown.
            phoneNo = intent.getStringExtra("phoneNo");
            userName = intent.getStringExtra("userName");
            imgpath = intent.getStringExtra("ImgPath");
            userId = intent.getStringExtra("userId");
            if (!TextUtils.isEmpty(imgpath)) {
                // The avatar is loaded only when a path was passed in; otherwise the layout's own
                // image stays.
                Glide.with(this).load(imgpath).asBitmap().into(iv_user);
            }

            // With no name, the phone number fills both fields, e.g. userName null and a phone
            // number given shows that number as name and phone.
            if (!TextUtils.isEmpty(userName)) {
                tv_name.setText(userName);
            } else {
                tv_name.setText(phoneNo);
            }

            if (!TextUtils.isEmpty(phoneNo)) {
                tv_phone.setText(phoneNo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Click listeners are attached only when mEditable is true at this point.
        if (mEditable) {
            iv_user.setOnClickListener(this);
            ll_image.setOnClickListener(this);
            ll_name.setOnClickListener(this);
        }
        // Restores the pending camera URI so onActivityResult can still display and upload the
        // shot after the activity was recreated.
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
        iv_user=(CircleImageView)findViewById( R.id.iv_user );
        ll_image=(LinearLayout)findViewById( R.id.ll_image );
        ll_name=(LinearLayout)findViewById( R.id.ll_name );
        tv_name=(TextView) findViewById(R.id.tv_name);
        tv_phone=(TextView) findViewById(R.id.tv_phone);


    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        // Presenter results arrive here; each one is posted to handler before dismissing the
        // loading indicator or touching fields.
        return new UserInfoPresenter.UserInfoListener() {
            @Override
            public void updateImage(final UpdatFileRes bean) {
                //上传图片

                handler.post( new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // Only a non-empty filePath in the response triggers the profile update;
                        // otherwise imgpath keeps its old value and only the loading indicator
                        // goes away.
                        if (null != bean &&null!=bean.getObject()){
                            String filePath = bean.getObject().getFilePath();
                            if (!TextUtils.isEmpty(filePath)) {
                                // 去更新用户头像
                                imgpath = filePath;
                                // Sends the current userName along with the new path, so a name
                                // changed earlier is kept in the same update.
                                mPresenter.updateUserInfo( userId, userName, imgpath );
                            }
                        }
                    }
                } );
            }

            @Override
            public void onUpdate(ResultCodeBean bean) {
                // Dismisses loading for any update result, success or not; the result code is not
                // inspected.
                handler.post( new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                } );
            }
        };
    }

    @Override
    protected UserInfoPresenter createPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // ll_image falls through to iv_user, so the row and the avatar open the same dialog.
            case R.id.ll_image:

            case R.id.iv_user:
                final BottomSelectDialog bottomSelectDialog = new BottomSelectDialog( this );
                bottomSelectDialog.setLayoutParams( 620,330,0,900 );
                bottomSelectDialog.setValueSelectedListener( new IDialogListener() {
                    @Override
                    public void onClickCancel() {
                    }

                    @Override
                    public void onValues(String... values) {
                        // TV1 opens the gallery; any other value starts the camera path.
                        if ("TV1".equals( values[0] )) {
                            //选择图片
                            pickPhoto();
                        } else {
                            takePhoto();
                        }
                    }
                } );
                bottomSelectDialog.showDialog();
                break;
            case R.id.ll_name:
                // The entered text comes back through onEditValues.
                showEdit("","");
                break;
        }

    }



    @Override
    protected void onEditValues(String... values) {
        super.onEditValues( values );
        // Null or empty input is ignored; an empty name stops before the view and the server are
        // updated.
        if (values == null || values.length == 0) return;
        userName = values[0];
        if (TextUtils.isEmpty( userName )) {
            return;
        }
        tv_name.setText( userName );
        showLoading();
        mPresenter.updateUserInfo( userId, userName, imgpath );
    }

    /**
     * 选择图片
     */
    private void pickPhoto() {
        startPick();
    }

    private void startPick() {
        // The chosen image's URI comes back in data.getData() under PICK_REQ.
        Intent intent = new Intent( Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
        Intent wrapperIntent = Intent.createChooser( intent, getResources().getString( R.string.choose_picture ) );
        startActivityForResult( wrapperIntent, PICK_REQ );
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        PermissionUtils permissionUtils = PermissionUtils.getInstance();
        // With the camera permission the camera opens now; otherwise the request's answer
        // continues in onRequestPermissionsResult.
        if (permissionUtils.cheeckPermission( this, new String[]{Manifest.permission.CAMERA} )) {
            startTakePh();
        } else {
            permissionUtils.quirePermission( this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQ );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        // Stops at the first permission not granted; with the single CAMERA permission requested
        // here, one grant opens the camera once.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            startTakePh();
        }

    }

    private void startTakePh() {
        // A fresh MediaStore row is made for every shot, and the camera writes the picture into it
        // through EXTRA_OUTPUT.
        imageUri = createImageUri( this );
        // 启动系统相机程序(隐式intent调用系统相机功能进行拍照)
        Intent intent = new Intent();
        intent.setAction( MediaStore.ACTION_IMAGE_CAPTURE );
        intent.putExtra( MediaStore.EXTRA_OUTPUT, imageUri );// 把拍照得到的图片输出到imageUri所表示的文件中
        startActivityForResult( intent, TAKE_PHOTO_REQUEST );
    }

    /**
     * 通过上下文对象创建图片Uri对象
     * 自适应存储图片为下面这种类型:content://media/external/images/media/189
     */
    private Uri createImageUri(Context context) {
        // 生成图片的文件名。要求唯一性。
        final String fileName = "takePhoto" + System.currentTimeMillis();

        // The millisecond timestamp makes each name distinct, e.g. TITLE takePhoto plus the time
        // and DISPLAY_NAME the same with .jpeg.
        ContentValues values = new ContentValues();
        // MediaColumns.TITLE ==title
        values.put( MediaStore.MediaColumns.TITLE, fileName );
        //MediaColumns.DISPLAY_NAME ==_display_name
        values.put( MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".jpeg" );
        //MediaColumns.MIME_TYPE == mime_type
        values.put( MediaStore.MediaColumns.MIME_TYPE, "image/jpeg" );

        // insert returns the content URI of the new, still empty image row that the camera will
        // fill.
        return context.getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );

        if (requestCode == TAKE_PHOTO_REQUEST) {
            if (resultCode == RESULT_OK) {
                //更新界面图片
                iv_user.setImageURI( imageUri );
                showLoading();
                // The upload needs a file, so the content URI is turned into a filesystem path by
                // UriUtils.
                String picturePathFromUri = UriUtils.getPicturePathFromUri( this, imageUri );
                /*上传图片*/
                mPresenter.updateImage(new File( picturePathFromUri ));
            } else if (imageUri != null) {
                // A cancelled or failed shot removes the empty row created before the camera
                // started, and clears the URI so it is not reused.
                getContentResolver().delete( imageUri, null, null );
                imageUri = null;
            }
        } else if (requestCode == PICK_REQ) {
            if (resultCode == RESULT_OK) {
                // Only a successful pick reads data; the picked URI replaces any earlier camera
                // URI.
                imageUri = data.getData();
                //更新界面图片
                iv_user.setImageURI( imageUri );
                showLoading();
                String picturePathFromUri = UriUtils.getPicturePathFromUri( this, imageUri );
                /*上传图片*/
                mPresenter.updateImage(new File( picturePathFromUri ));

            }
        }
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_myuserinfo;
    }
}
