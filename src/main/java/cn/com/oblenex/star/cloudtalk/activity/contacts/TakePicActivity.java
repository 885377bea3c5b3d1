/*
 * Lets the user pick a face photo from the gallery or take one with the camera, shows a preview,
 * then compresses and uploads it. The bt_ok button opens PicSelectorDialog, which leads to
 * pickPhoto or to takePhoto. takePhoto may wait for camera permission before startTakePh runs.
 * onActivityResult stores the chosen image in imageUri and imagePath and swaps the chooser layout
 * for the preview layout. bt_confirm then passes the file to updateImage. On a successful upload,
 * the returned paths and file id, along with isMenber and houseUserId, go to
 * ShowUpdatePicActivity, and this screen finishes.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.custom.PicSelectorDialog;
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

public class TakePicActivity extends BaseActivity {
    private static final int PERMISSION_REQ=101;
    /**
     * These four views are filled in by TakePicActivity_ViewBinding and are null after it unbinds.
     */
    TextView menuTitle;
    ImageView ivHead;
    LinearLayout llContent;
    RelativeLayout rlShow;
     /**
      * Local file path of the chosen image, resolved from imageUri in onActivityResult; while it
      * is empty, confirm does nothing.
      */
     private String imagePath;
    private final static int PICK_REQ = 105;//图库
    private static final int TAKE_PHOTO_REQUEST = 10011;

    /**
     * For the camera, this is a MediaStore row inserted before capture; for the gallery, it is the
     * URI returned by the picker.
     */
    private Uri imageUri;

    /**
     * Read from the launching intent and passed on unchanged to ShowUpdatePicActivity after a
     * successful upload.
     */
    private String houseUserId;

    private boolean isMenber;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_take_pic;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String path=intent.getStringExtra("path");
        String halfPath=intent.getStringExtra("halfPath");
        // Defaults to false when the launching intent does not carry the extra.
        isMenber = intent.getBooleanExtra("isMenber",false);
        houseUserId=intent.getStringExtra("houseUserId");
        // When a remote image path is supplied, the preview layout is shown at once, loaded
        // through Glide as a bitmap.
        if (!TextUtils.isEmpty(path)){
            llContent.setVisibility(View.GONE);
            rlShow.setVisibility(View.VISIBLE);
            Glide.with(this).load(path).asBitmap().into(ivHead);
        }
    }

    @Override
    protected void initView() {
        menuTitle.setText(getResources().getString(R.string.popular_face));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back_button:
                finish();
                break;
            case R.id.bt_ok:
                final PicSelectorDialog picSelectorDialog = new PicSelectorDialog(this);
                picSelectorDialog.show();
                picSelectorDialog.setListener(new PicSelectorDialog.SelectorValueListener() {
                    @Override
                    public void checkSet(int value) {
                        // A value of 1 opens the gallery; any other value goes to the camera.
                        if (value == 1) {
                            pickPhoto();
                        } else {
                            takePhoto();
                        }
                    }
                });
                break;
            case R.id.bt_confirm:
                // Confirm is ignored until an image has been chosen or captured.
                if (TextUtils.isEmpty(imagePath)) {
                    break;
                }
                // The loading dialog opens before compression and is closed in both upload
                // callbacks.
                CustomDialog.showLoadingProgressDialog(this,getResources().getString(R.string.loading_process_tip));
                // imagePath is replaced by the path that compressImage returns, and that file is
                // what gets uploaded.
                imagePath = NetImageUtil.compressImage(imagePath);
                File file = new File(imagePath);
                updateImage(file);
                break;
            case R.id.bt_cancel:
                // Only the two layouts are swapped back; imagePath and imageUri keep their last
                // values.
                llContent.setVisibility(View.VISIBLE);
                rlShow.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void pickPhoto(){
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(photoPickerIntent, getResources().getString(R.string.choose_picture)), PICK_REQ);
    }

    private void takePhoto(){
        //动态申请权限
        PermissionUtils instance=PermissionUtils.getInstance();
        // If CAMERA is already granted, capture starts now; otherwise it resumes in
        // onRequestPermissionsResult.
        if (instance.cheeckPermission(this,new String[]{Manifest.permission.CAMERA})){
            startTakePh();
        }else{
            instance.quirePermission(this,new String[]{Manifest.permission.CAMERA},PERMISSION_REQ);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only CAMERA is requested in this class, so the loop checks one entry: a denial returns
        // without capturing, and a grant starts the camera. An empty result array starts nothing.
        for (int i=0;i<permissions.length;i++){
            if (grantResults[i]!= PackageManager.PERMISSION_GRANTED){
                return;
            }
            startTakePh();
        }
    }

    private void startTakePh() {
        //创建一个内容解析者解析内容提供者具备的操作外部数据库的能力
        imageUri = createImageUri(this);
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        startActivityForResult(intent,TAKE_PHOTO_REQUEST);
    }

    private Uri createImageUri(Context context) {
        // For example, a timestamp of 123 gives the title takePhoto123 and the display name
        // takePhoto123.jpeg.
        String imageFileName="takePhoto"+System.currentTimeMillis();
        ContentValues values=new ContentValues();
        values.put(MediaStore.Images.Media.TITLE,imageFileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME,imageFileName+".jpeg");
        values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // imageUri is saved in case the activity is recreated while the camera app is in front.
        // Android restores state before delivering onActivityResult, so the URI is back in place
        // when the result arrives.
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
        if (requestCode==TAKE_PHOTO_REQUEST){
            // On success, the preview is shown from the inserted URI and the URI is resolved to a
            // file path for upload.
            if (resultCode==RESULT_OK){
                llContent.setVisibility(View.GONE);
                ivHead.setImageURI(imageUri);
                rlShow.setVisibility(View.VISIBLE);
                imagePath = UriUtils.getPicturePathFromUri(this,imageUri);

            } else if (imageUri != null) {
                getContentResolver().delete(imageUri, null, null);
                imageUri = null;
            }
        }else if (requestCode==PICK_REQ) {
            // A gallery result needs both RESULT_OK and a returned intent, because the picked
            // image's URI comes from data.getData().
            if (resultCode == RESULT_OK && data != null) {
                imageUri = data.getData();
                llContent.setVisibility(View.GONE);
                ivHead.setImageURI(imageUri);
                rlShow.setVisibility(View.VISIBLE);
                imagePath=UriUtils.getPicturePathFromUri(this,imageUri);
            }
        }
    }

    public void updateImage(File file){
        System.out.println("--------file--------"+file.length());
        // Both callbacks use runOnUiThread before touching the dialog, toasts or navigation.
        NetCall.getInstance().uploadFile(file, "2", new NetCall.Callback<UpdatFileRes>() {
            @Override
            public void onResponse(final UpdatFileRes bean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialog.cancelProgressDialog(TakePicActivity.this);
                        // A result code other than CODE_OK only closes the dialog, with no toast,
                        // and the screen stays open.
                        if(AppConstants.CODE_OK.equals(bean.getResultCode())) {
                            ToastUtils.makeText(TakePicActivity.this, getString(R.string.upload_success));
                            String path=bean.getObject().getFilePath();
                            String halfPath=bean.getObject().getHalfPath();
                            String fileId=bean.getObject().getFileId();
                            Intent intent = new Intent(TakePicActivity.this,ShowUpdatePicActivity.class);
                            intent.putExtra("path",path);
                            intent.putExtra("halfPath",halfPath);
                            intent.putExtra("fileId",fileId);
                            intent.putExtra("isMenber",isMenber);
                            intent.putExtra("houseUserId",houseUserId);
                            startActivity(intent);
                            // finish removes this screen, so going back from ShowUpdatePicActivity
                            // does not return here.
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // The failure path always closes the dialog and shows the upload-failure toast.
                super.onFailure(request, e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialog.cancelProgressDialog(TakePicActivity.this);
                        ToastUtils.makeText(TakePicActivity.this, getString(R.string.upload_fail));
                    }
                });
            }
        });
    }
}
