/*
 * Displays a face photo and lets the user replace it from the gallery or the camera, or remove it,
 * then reports the outcome when the screen is destroyed. initData reads the starting paths and
 * flags from the intent, and onClick opens one of two dialog chains chosen by isMenber. A chosen
 * image comes back in onActivityResult, is compressed and goes to updateImage, which uploads it
 * and stores the returned path and halfPath. path, halfPath and isUpdatePerson are shared across
 * these steps, and onDestroy posts their last values as an EventPicBean on the default EventBus.
 */
package cn.com.oblenex.star.cloudtalk.activity.contacts;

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
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.bean.EventPicBean;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.custom.DeletePicDialog;
import cn.com.oblenex.star.cloudtalk.custom.PicEditSelectorDialog;
import cn.com.oblenex.star.cloudtalk.custom.PicSelectorDialog;
import cn.com.oblenex.star.cloudtalk.custom.PicUpdateSelectorDialog;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.utils.NetImageUtil;
import cn.com.oblenex.star.cloudtalk.utils.ToastUtils;
import cn.com.oblenex.star.cloudtalk.utils.UriUtils;

import com.bumptech.glide.Glide;
import com.rensanex.health.bean.netresult.UpdatFileRes;
import com.rensanex.health.network.NetCall;
import com.rensanex.health.utils.PermissionUtils;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class ShowUpdatePicActivity extends BaseActivity {

    TextView menuTitle;
    TextView tvEdit;
    ImageView ivHead;

    /**
     * These request codes keep the gallery, camera and permission results apart in the callbacks
     * below.
     */
    private static final int PICK_REQ = 105;
    private static final int TAKE_PHOTO_REQUEST = 10011;       //拍照请求码
    private static final int PERMISSION_REQ = 101;
    /**
     * Either the MediaStore record the camera writes into or the URI returned by the gallery. It
     * is saved and restored with the instance state so the camera result can still be found if the
     * activity is recreated.
     */
    private Uri imageUri;
    /**
     * Full image path that is loaded into ivHead; halfPath holds the second path returned by the
     * upload. Both are emptied on a local delete and posted in onDestroy.
     */
    private String path;
    private String halfPath;
    private String fileId;
    private boolean isDetail;
    private String peopleId;
    /**
     * Posted in onDestroy. Member edits set it to true, while the non-member flow sets it to false
     * before any dialog opens.
     */
    private boolean isUpdatePerson;
    private boolean isMenber;//是房屋成员
    private String houseUserId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_update_pic;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        halfPath = intent.getStringExtra("halfPath");
        fileId = intent.getStringExtra("fileId");
        isDetail = intent.getBooleanExtra("isDetail", false);
        peopleId = intent.getStringExtra("peopleId");
        isMenber = intent.getBooleanExtra("isMenber", false);
        houseUserId = intent.getStringExtra("houseUserId");
        if (!TextUtils.isEmpty(path)) {
            Glide.with(this).load(path).asBitmap().into(ivHead);
        }
    }

    @Override
    protected void initView() {
        menuTitle.setText(getResources().getString(R.string.popular_face));
        tvEdit.setVisibility(View.VISIBLE);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back_button:
                finish();
                break;
            case R.id.tv_edit:
                // In the member branch changes stay local: a delete only clears the paths and an
                // upload only sets isUpdatePerson, and no face endpoint is called. The change
                // reaches other screens only through the onDestroy event.
                if (isMenber) {
                    //编辑头像
                    PicUpdateSelectorDialog picUpdateSelectorDialog = new PicUpdateSelectorDialog(this);
                    picUpdateSelectorDialog.show();
                    picUpdateSelectorDialog.setListener(new PicUpdateSelectorDialog.SelectorValueListener() {
                        @Override
                        public void checkSet(int type) {
                            // A 1 from the first dialog means edit and any other value means
                            // delete. In the nested PicSelectorDialog, 1 picks from the gallery
                            // and any other value opens the camera.
                            if (type == 1)//编辑
                            {
                                //编辑头像
                                PicSelectorDialog picSelectorDialog = new PicSelectorDialog(ShowUpdatePicActivity.this);
                                picSelectorDialog.show();
                                picSelectorDialog.setListener(new PicSelectorDialog.SelectorValueListener() {
                                    @Override
                                    public void checkSet(int type) {
                                        if (type == 1)//选取图片
                                        {
                                            pickPhoto();
                                        } else {
                                            //拍照

                                            takePhoto();
                                        }
                                    }
                                });
                            } else {
                                //先询问是否需要删除
                                DeletePicDialog deletePicDialog = new DeletePicDialog(ShowUpdatePicActivity.this.context, new DeletePicDialog.OnSelectListener() {
                                    @Override
                                    public void onConfirm() {
                                        halfPath = "";
                                        path = "";
                                        isUpdatePerson = true;
                                        // Because path is now empty the load cannot succeed, so
                                        // the iv_user_empty error image is what appears.
                                        Glide.with(ShowUpdatePicActivity.this).load(path).asBitmap().error(R.drawable.iv_user_empty).into(ivHead);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                deletePicDialog.show();

                            }
                        }
                    });
                } else {
                    // isUpdatePerson is reset to false before the non-member dialogs open.
                    isUpdatePerson = false;
                    PicEditSelectorDialog picEditSelectorDialog = new PicEditSelectorDialog(this);
                    picEditSelectorDialog.show();
                    picEditSelectorDialog.setListener(new PicEditSelectorDialog.SelectorValueListener() {
                        @Override
                        public void checkSet(int type) {
                            if (type == 1)//编辑
                            {
                                //编辑头像
                                PicSelectorDialog picSelectorDialog = new PicSelectorDialog(ShowUpdatePicActivity.this);
                                picSelectorDialog.show();
                                picSelectorDialog.setListener(new PicSelectorDialog.SelectorValueListener() {
                                    @Override
                                    public void checkSet(int type) {
                                        if (type == 1)//选取图片
                                        {
                                            pickPhoto();
                                        } else {
                                            //拍照

                                            takePhoto();
                                        }
                                    }
                                });
                            } else {
                                //先询问是否需要删除
                                DeletePicDialog deletePicDialog = new DeletePicDialog(ShowUpdatePicActivity.this.context, new DeletePicDialog.OnSelectListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Picks the server call that removes the face. In detail
                                        // mode with a peopleId, deleteFace removes it by person;
                                        // in detail mode without one, the image is only cleared on
                                        // screen. Outside detail mode, beforeDeleteFace removes it
                                        // by fileId.
                                        if (isDetail) {//调用删除 详情接口
                                            if (TextUtils.isEmpty(peopleId)) {
                                                halfPath = "";
                                                path = "";
                                                Glide.with(ShowUpdatePicActivity.this).load(path).asBitmap().error(R.drawable.iv_user_empty).into(ivHead);
                                                return;
                                            }
                                            CloudServerRequest.deleteFace(peopleId, new ICloudServerRequestCallBack() {
                                                @Override
                                                public void onResult(boolean success, final BaseRet baseRet) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Only CODE_OK shows the toast, opens
                                                            // TakePicActivity and finishes this screen; any
                                                            // other code leaves the screen unchanged without a
                                                            // message.
                                                            if (AppConstants.CODE_OK.equals(baseRet.getResultCode())) {
                                                                ToastUtils.makeText(ShowUpdatePicActivity.this, getString(R.string.detele_success));
                                                                startActivity(new Intent(ShowUpdatePicActivity.this, TakePicActivity.class));
                                                                finish();
                                                            }
                                                        }
                                                    });
                                                }
                                            });


                                        } else {//调用删除 新增接口
                                            CloudServerRequest.beforeDeleteFace(fileId, new ICloudServerRequestCallBack() {
                                                @Override
                                                public void onResult(boolean success, final BaseRet baseRet) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (AppConstants.CODE_OK.equals(baseRet.getResultCode())) {
                                                                ToastUtils.makeText(ShowUpdatePicActivity.this, getString(R.string.detele_success));
                                                                startActivity(new Intent(ShowUpdatePicActivity.this, TakePicActivity.class));
                                                                finish();
                                                            }
                                                        }
                                                    });
                                                }
                                            });

                                        }

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                deletePicDialog.show();

                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }


    /**
     * Opens a chooser over ACTION_PICK for external images; the result comes back under PICK_REQ.
     */
    private void pickPhoto() {
        Intent intent = Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), getResources().getString(R.string.choose_picture));
        startActivityForResult(intent, PICK_REQ);
    }


    /**
     * Opens the camera at once if the camera permission is already held. Otherwise it asks for the
     * permission with PERMISSION_REQ, and onRequestPermissionsResult continues from there.
     */
    private void takePhoto() {

        PermissionUtils permissionUtils = PermissionUtils.getInstance();
        boolean b = permissionUtils.cheeckPermission(this, new String[]{Manifest.permission.CAMERA});
        if (b) {
            startTakePh();
        } else {
            permissionUtils.quirePermission(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQ);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The loop stops at the first denied permission and starts the camera once for each
        // granted one. Since takePhoto asks only for CAMERA, a grant opens the camera once and a
        // denial does nothing.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                startTakePh();
            }
        }
    }

    /**
     * Creates the MediaStore record first, so the camera writes its full-size photo into it
     * through EXTRA_OUTPUT. The result arrives in onActivityResult under TAKE_PHOTO_REQUEST.
     */
    private void startTakePh() {

        //调用系统相机拍照，保存，再展示
        imageUri = createImageUri(this);

        Intent intent = new Intent();
        //指定开启系统相机的Action
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_PHOTO_REQUEST);
    }

    //创建图片路径Uri
    private Uri createImageUri(Context context) {
        //时间戳来命名图片
        String name = "takePhoto" + System.currentTimeMillis();

        ContentValues values = new ContentValues();
        //ContentValues是我们希望这条记录被创建时包含的数据信息
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpeg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        // Inserts an empty JPEG record in external image storage and returns its URI, which
        // becomes the camera's output target.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Needed because the activity can be recreated while the camera is open; without this the
        // result would arrive with no URI to read.
        outState.putParcelable("image_uri", imageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageUri = savedInstanceState.getParcelable("image_uri");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PHOTO_REQUEST:
                // On success, shows the photo, turns the URI into a file path, compresses it and
                // uploads it while the loading dialog is up; updateImage closes the dialog. On
                // cancel, deletes the empty record that startTakePh created.
                if (resultCode == RESULT_OK) {
                    ivHead.setImageURI(imageUri);
                    String filePath = UriUtils.getPicturePathFromUri(this, imageUri);
                    //压缩图片,上传
                    CustomDialog.showLoadingProgressDialog(this, getResources().getString(R.string.loading_process_tip));
                    String compressImage = NetImageUtil.compressImage(filePath);
                    File file = new File(compressImage);
                    updateImage(file);
                } else if (imageUri != null) {
                    getContentResolver().delete(imageUri, null, null);
                    imageUri = null;
                }
                break;
            case PICK_REQ:
                // The picked URI replaces imageUri and follows the same compress and upload path.
                // A cancel or a missing intent changes nothing.
                if (resultCode == RESULT_OK && data != null) {
                    imageUri = data.getData();
                    ivHead.setImageURI(imageUri);

                    //压缩图片,上传
                    String filePath = UriUtils.getPicturePathFromUri(this, imageUri);
                    CustomDialog.showLoadingProgressDialog(this, getResources().getString(R.string.loading_process_tip));
                    String compressImage = NetImageUtil.compressImage(filePath);
                    File file = new File(compressImage);
                    updateImage(file);
                }
                break;
            default:
                break;
        }
    }

    public void updateImage(final File file) {

        // Uploads the compressed file with the fixed type argument "2". The response callback
        // wraps all of its UI work in runOnUiThread, while the field updates happen directly in
        // the callback.
        NetCall.getInstance().uploadFile(file, "2", new NetCall.Callback<UpdatFileRes>() {
            @Override
            public void onResponse(UpdatFileRes response) {
                // Only "10000" updates the paths. On other codes the previous values stay and an
                // error is shown.
                if (AppConstants.CODE_OK.equals(response.getResultCode())) {
                    path = response.getObject().getFilePath();
                    halfPath = response.getObject().getHalfPath();
                } else {
                    ShowUpdatePicActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomDialog.cancelProgressDialog(ShowUpdatePicActivity.this);
                            ToastUtils.makeText(ShowUpdatePicActivity.this, getString(R.string.update_error_again));
                        }
                    });
                    return;
                }
                ShowUpdatePicActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialog.cancelProgressDialog(ShowUpdatePicActivity.this);
                    }
                });

                // After a successful upload a member only sets isUpdatePerson. A non-member in
                // detail mode calls updateFace when there is a peopleId, and without one only
                // redisplays the image and confirms. A non-member outside detail mode only
                // confirms.
                if (isMenber) {
                    isUpdatePerson = true;
                } else {
                    if (isDetail) {
                        isUpdatePerson = false;
                        if (TextUtils.isEmpty(peopleId)) {
                            ShowUpdatePicActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only this branch reloads ivHead from the uploaded path; the
                                    // other branches keep the image that onActivityResult set from
                                    // the URI.
                                    Glide.with(ShowUpdatePicActivity.this).load(path).asBitmap().error(R.drawable.iv_user_empty).into(ivHead);
                                    ToastUtils.makeText(ShowUpdatePicActivity.this, getString(R.string.update_success));
                                }
                            });
                            return;
                        }
                        // Pushes halfPath to the server. The toast reflects success and the
                        // result code.
                        CloudServerRequest.updateFace(peopleId, halfPath, new ICloudServerRequestCallBack() {
                            @Override
                            public void onResult(final boolean success, final BaseRet baseRet) {
                                ShowUpdatePicActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (success && baseRet != null && AppConstants.CODE_OK.equals(baseRet.getResultCode())) {
                                            ToastUtils.makeText(ShowUpdatePicActivity.this, getString(R.string.update_success));
                                        } else {
                                            ToastUtils.makeText(ShowUpdatePicActivity.this, getString(R.string.update_error_again));
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        ShowUpdatePicActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.makeText(ShowUpdatePicActivity.this, getString(R.string.update_success));
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                ShowUpdatePicActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialog.cancelProgressDialog(ShowUpdatePicActivity.this);
                        ToastUtils.makeText(ShowUpdatePicActivity.this, getString(R.string.update_error_again));
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Posts the event every time the screen is destroyed, even if nothing changed. A field
        // that was never set, such as a path missing from the intent, is posted as null.
        super.onDestroy();
        EventPicBean eventPicBean = new EventPicBean();
        eventPicBean.setHalfPath(halfPath);
        eventPicBean.setPath(path);
        eventPicBean.setUpdatePerson(isUpdatePerson);

        EventBus.getDefault().post(eventPicBean);
    }
}
