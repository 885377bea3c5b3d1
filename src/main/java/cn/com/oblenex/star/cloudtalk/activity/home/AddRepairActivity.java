/*
 * Screen for filing a repair request: the user types a description plus optional contact name,
 * contact number and address, attaches photos from the camera or the gallery into three slots, and
 * submits. Each picked image is resolved to a Uri and a file path, appended in step to uriList and
 * pathList, and initImage redraws the slots from those lists. Submitting sends the text, ids taken
 * from the launching intent and pathList to the cloud server. The callback stores the result code
 * and signals the handler, which closes the progress dialog and reports success or failure.
 */
package cn.com.oblenex.star.cloudtalk.activity.home;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.activity.BigImageActivity;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.custom.SelectorPopupWindow;
import cn.com.oblenex.star.cloudtalk.custom.TextDialog;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 报修
 */

public class AddRepairActivity extends BaseActivity {


    /**
     * Camera or album chooser, created in initData with mOnSelectListener, which acts on the
     * user's choice.
     */
    private SelectorPopupWindow mPopupWindow;
    Intent imgIntent;

    @BindView(R.id.menu_title)
    TextView menu_title;
    @BindView(R.id.et_contants)
    EditText et_contants;
    @BindView(R.id.et_contants_type)
    EditText et_contants_type;
    @BindView(R.id.et_xy)
    EditText et_xy;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.image1)
    ImageView image1;
    @BindView(R.id.image2)
    ImageView image2;
    @BindView(R.id.image3)
    ImageView image3;
    @BindView(R.id.ll_item1)
    LinearLayout ll_item1;
    @BindView(R.id.ll_item2)
    LinearLayout ll_item2;
    @BindView(R.id.ll_item3)
    LinearLayout ll_item3;
    @BindView(R.id.ll_select1)
    LinearLayout ll_select1;
    @BindView(R.id.ll_select2)
    LinearLayout ll_select2;
    @BindView(R.id.ll_select3)
    LinearLayout ll_select3;
    @BindView(R.id.rl_item1)
    FrameLayout rl_item1;
    @BindView(R.id.rl_item2)
    FrameLayout rl_item2;
    @BindView(R.id.rl_item3)
    FrameLayout rl_item3;

    /**
     * Result code from the last server reply, read by the handler and compared with
     * AppConstants.CODE_OK, so null counts as failure.
     */
    private String retCode = null;
    /**
     * Path and Uri of the image being added. openCamea sets both before the camera starts and
     * album results overwrite them, so onActivityResult can append the pair.
     */
    private String imagePath = null;
    private Uri imageUir = null;
    /**
     * Parallel lists: index i of uriList, used for thumbnails and the full view, and index i of
     * pathList, which is uploaded, describe the same image. Every add and remove touches both at
     * the same index.
     */
    private List<Uri> uriList = new ArrayList<>();
    private List<String> pathList = new ArrayList<>();
    /**
     * The only message value the handler acts on; onDestroy removes pending messages by this
     * value.
     */
    private static final int RESULT = 0x01;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_repair;
    }

    @Override
    protected void initData() {
        mPopupWindow = new SelectorPopupWindow(this, mOnSelectListener);
        // Storage permissions are requested up front with request codes 5 and 6, and the camera
        // and album choices reuse these codes.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
        }

    }

    @Override
    protected void initView() {
        menu_title.setText(getResources().getString(R.string.warranty_service));
        //初始化
        initHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending results are dropped and the field is nulled, so a server reply arriving after
        // the screen is gone finds no handler and is ignored.
        if (null != handler) {
            handler.removeMessages(RESULT);
            handler = null;
        }
    }

    @OnClick({R.id.menu_back_button, R.id.ll_select1, R.id.ll_select2, R.id.ll_select3, R.id.iv_detele1, R.id.iv_detele2, R.id.iv_detele3, R.id.image1, R.id.image2, R.id.image3, R.id.bt_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back_button:
                finish();
                break;
            case R.id.ll_select1://选择图片
            case R.id.ll_select2://选择图片
            case R.id.ll_select3://选择图片
                // All three selectors open the same chooser. The slot an image fills is set by its
                // position in uriList, not by which selector was tapped.
                if (null != mPopupWindow && !mPopupWindow.isShowing()) {
                    mPopupWindow.showAtLocation(R.layout.activity_add_repair);
                }
                break;
            case R.id.iv_detele1://删除图 1
                // Removing index 0 shifts later images down; with three images the old second
                // becomes the first. initImage then redraws all slots from the lists.
                uriList.remove(0);
                pathList.remove(0);
                initImage();
                break;
            case R.id.iv_detele2://删除图 2
                uriList.remove(1);
                pathList.remove(1);
                initImage();
                break;
            case R.id.iv_detele3://删除图 3
                uriList.remove(2);
                pathList.remove(2);
                initImage();
                break;
            case R.id.image1:
                // Shows the tapped thumbnail full size, passing type 1 and the Uri string as
                // extras to BigImageActivity.
                imgIntent = new Intent(this, BigImageActivity.class);
                imgIntent.putExtra("type", 1);
                imgIntent.putExtra("imageUri", uriList.get(0).toString());
                startActivity(imgIntent);
                break;
            case R.id.image2:
                imgIntent = new Intent(this, BigImageActivity.class);
                imgIntent.putExtra("type", 1);
                imgIntent.putExtra("imageUri", uriList.get(1).toString());
                startActivity(imgIntent);
                break;
            case R.id.image3:
                imgIntent = new Intent(this, BigImageActivity.class);
                imgIntent.putExtra("type", 1);
                imgIntent.putExtra("imageUri", uriList.get(2).toString());
                startActivity(imgIntent);
                break;
            case R.id.bt_ok:
                // Community id, house id, area and user name come from the launching intent.
                // Without both ids nothing is sent and the user is asked to bind.
                String communityId = getIntent().getStringExtra("communityId");
                String houseId = getIntent().getStringExtra("houseId");
                String communityArea = getIntent().getStringExtra("communityArea");

                String name = getIntent().getStringExtra("userName");
                if (null != communityId && null != houseId) {
                    String content = et_content.getText().toString();
                    // Only the description is required; empty input shows a dialog and stops.
                    if (TextUtils.isEmpty(content)) {
                        showDialog(getResources().getString(R.string.please_input_repair_content));
                        return;
                    }
                    // Defaults are the logged-in account as the contact number and the intent's
                    // values for name and area. Each non-empty form field below replaces its
                    // default; a number typed into et_contants_type is sent instead of the
                    // account.
                    String phoneName = CloudServerManage.getInstance().getLoginInfoBean().getAccount();

                    String contants = et_contants.getText().toString();
                    String contantsType = et_contants_type.getText().toString();
                    String address = et_xy.getText().toString();

                    if (!TextUtils.isEmpty(contants)) {
                        name = et_contants.getText().toString();
                    }
                    if (!TextUtils.isEmpty(contantsType)) {
                        phoneName = et_contants_type.getText().toString();
                    }
                    if (!TextUtils.isEmpty(address)) {
                        communityArea = et_xy.getText().toString();
                    }
                    //提交
                    CustomDialog.showLoadingProgressDialog(AddRepairActivity.this, getResources().getString(R.string.submiting));
                    // pathList, not uriList, is what gets uploaded, so every attached image
                    // depends on its resolved file path.
                    CloudServerRequest.addRepairInfo(communityId, name, phoneName, houseId, communityArea, content, pathList, new ICloudServerRequestCallBack() {
                        @Override
                        public void onResult(boolean isSuccess, BaseRet baseRet) {
                            // The callback only records the code and posts RESULT; dialog, toast
                            // and finish are left to the handler.
                            if (null != baseRet) {
                                retCode = baseRet.getResultCode();
                            }
                            // A null handler means the activity was destroyed, so the result is
                            // dropped.
                            if (null != handler) {
                                handler.sendEmptyMessage(RESULT);
                            }
                        }
                    });
                } else {
                    showDialog(getResources().getString(R.string.please_bind));
                }
                break;
                default:
                    break;
        }
    }

    /**
     * 提示弹出框
     *
     * @param msg
     */
    private void showDialog(String msg) {
        TextDialog dialog = new TextDialog(this, msg);
        dialog.show();
    }

    //拍照和相册回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave both lists unchanged.
        if (resultCode == RESULT_OK) {
            try {
                // Code 100 is the album pick started in OnSelectAlbum.
                if (requestCode == 100) {
                    if (data != null) {
                        // Cleared first so a pick whose path cannot be resolved adds nothing,
                        // rather than appending the previous image again.
                        imagePath = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            handImageOnKit(data);
                        } else {
                            //小于4.4
                            handImageBeforeKit(data);
                        }
                        if (null != imagePath) {
                            uriList.add(imageUir);
                            pathList.add(imagePath);
                            initImage();
                        }
                    }
                }
                // Code 200 is the camera capture. The image was written to the file chosen in
                // openCamea, whose path and Uri are already in imagePath and imageUir, so the
                // result intent's data is not read.
                if (requestCode == 200) {
                    if (null != imagePath) {
                        uriList.add(imageUir);
                        pathList.add(imagePath);
                        initImage();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private SelectorPopupWindow.OnSelectListener mOnSelectListener = new SelectorPopupWindow.OnSelectListener() {
        @Override
        public void OnSelectCamera() {
            // Without the permission only the request is made; the user must choose the camera
            // again once it is granted.
            if (ContextCompat.checkSelfPermission(AddRepairActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AddRepairActivity.this, new String[]{Manifest.permission.CAMERA}, 5);
            } else {
                openCamea();
            }
        }

        @Override
        public void OnSelectAlbum() {
            if (ContextCompat.checkSelfPermission(AddRepairActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AddRepairActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
            } else {
                // ACTION_PICK on the external image collection; the result comes back with request
                // code 100.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 100);
            }
        }
    };

    /**
     * 打开相机
     */
    private void openCamea() {
        try {
            // Names the file after the current time to the second, so captures in different
            // seconds get separate files in the app's external cache directory.
            SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String time = format.format(new Date());
            File file = new File(getExternalCacheDir(), time + ".jpg");
            if (file.exists()) {
                file.delete();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            imagePath = file.getPath();
            if (Build.VERSION.SDK_INT >= 24) {
                imageUir = FileProvider.getUriForFile(AddRepairActivity.this, "cn.com.oblenex.star.cloudtalk.provide", file);
            } else {
                imageUir = Uri.fromFile(file);
            }
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // EXTRA_OUTPUT makes the camera write the full image to that Uri instead of returning
            // a small bitmap in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUir);
            startActivityForResult(intent, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //初始化图片
    private void initImage() {
        try {
            // The list size picks one of four layouts. Each filled slot shows its thumbnail frame,
            // the next empty slot shows its selector, and later slots stay hidden. Size 2 shows
            // frames 1 and 2 plus selector 3, while size 3 shows only frames.
            if (uriList.size() == 0) {
                ll_item1.setVisibility(View.VISIBLE);
                ll_item2.setVisibility(View.GONE);
                ll_item3.setVisibility(View.GONE);
                ll_select1.setVisibility(View.VISIBLE);
                ll_select2.setVisibility(View.GONE);
                ll_select3.setVisibility(View.GONE);
                rl_item1.setVisibility(View.GONE);
                rl_item2.setVisibility(View.GONE);
                rl_item3.setVisibility(View.GONE);

            } else if (uriList.size() == 1) {
                // Each call decodes every shown image again from its Uri, so the slots match the
                // list after any add or delete.
                Bitmap bitmap = decodeUri(uriList.get(0));
                image1.setImageBitmap(bitmap);
                ll_item1.setVisibility(View.VISIBLE);
                ll_item2.setVisibility(View.VISIBLE);
                ll_item3.setVisibility(View.GONE);
                ll_select1.setVisibility(View.GONE);
                ll_select2.setVisibility(View.VISIBLE);
                ll_select3.setVisibility(View.GONE);
                rl_item1.setVisibility(View.VISIBLE);
                rl_item2.setVisibility(View.GONE);
                rl_item3.setVisibility(View.GONE);

            } else if (uriList.size() == 2) {
                Bitmap bitmap = decodeUri(uriList.get(0));
                image1.setImageBitmap(bitmap);
                Bitmap bitmap1 = decodeUri(uriList.get(1));
                image2.setImageBitmap(bitmap1);
                ll_item1.setVisibility(View.VISIBLE);
                ll_item2.setVisibility(View.VISIBLE);
                ll_item3.setVisibility(View.VISIBLE);
                ll_select1.setVisibility(View.GONE);
                ll_select2.setVisibility(View.GONE);
                ll_select3.setVisibility(View.VISIBLE);
                rl_item1.setVisibility(View.VISIBLE);
                rl_item2.setVisibility(View.VISIBLE);
                rl_item3.setVisibility(View.GONE);
            } else if (uriList.size() == 3) {
                Bitmap bitmap = decodeUri(uriList.get(0));
                image1.setImageBitmap(bitmap);
                Bitmap bitmap1 = decodeUri(uriList.get(1));
                image2.setImageBitmap(bitmap1);
                Bitmap bitmap2 = decodeUri(uriList.get(2));
                image3.setImageBitmap(bitmap2);
                ll_item1.setVisibility(View.VISIBLE);
                ll_item2.setVisibility(View.VISIBLE);
                ll_item3.setVisibility(View.VISIBLE);
                ll_select1.setVisibility(View.GONE);
                ll_select2.setVisibility(View.GONE);
                ll_select3.setVisibility(View.GONE);
                rl_item1.setVisibility(View.VISIBLE);
                rl_item2.setVisibility(View.VISIBLE);
                rl_item3.setVisibility(View.VISIBLE);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Decodes the whole image at its stored size, and the stream is closed in finally even when
     * decoding throws. Throws FileNotFoundException when the Uri cannot be opened.
     */
    private Bitmap decodeUri(Uri uri) throws FileNotFoundException {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //小于Android 4.4的做法
    private void handImageBeforeKit(Intent data) {
        // Before KitKat the picker returns a media Uri that can be queried directly for its file
        // path.
        imageUir = data.getData();
        imagePath = getImagePath(imageUir, null);
    }

    //Android 4.4 及以上的做法
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handImageOnKit(Intent data) {
        imageUir = data.getData();
        // Document Uris carry an id rather than a path and are mapped to a queryable Uri by
        // provider authority. Other authorities leave imagePath null.
        if (DocumentsContract.isDocumentUri(this, imageUir)) {
            String docId = DocumentsContract.getDocumentId(imageUir);
            if ("com.android.providers.media.documents".equals(imageUir.getAuthority())) {
                // The id has the form type:number. For example, image:42 gives the selection
                // _id=42 against the external images table.
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(imageUir.getAuthority())) {
                // Download ids are numeric and appended to the public downloads Uri. A non-numeric
                // id throws NumberFormatException, which is caught in onActivityResult.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                imagePath = getImagePath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(imageUir.getScheme())) {
            //content 类型的URI
            imagePath = getImagePath(imageUir, null);
        } else if ("file".equalsIgnoreCase(imageUir.getScheme())) {
            //不是用媒体存储，直接加载图片路径
            imagePath = imageUir.getPath();
        }

    }

    //获取图片路径
    private String getImagePath(Uri imageUir, String selection) {
        // Returns the DATA column of the first matching row, or null when the query yields no
        // cursor or no rows.
        String path = null;
        //通过URI和selection来获取位置的图片路径
        Cursor cursor = getContentResolver().query(imageUir, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            // The cursor is closed whenever the query returned one, whether or not a row was
            // found.
            cursor.close();
        }
        return path;
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        // Created in initView on that thread's looper, so messages are handled where the dialog,
        // toasts and finish can run.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == RESULT) {
                    CustomDialog.cancelProgressDialog(AddRepairActivity.this);
                    // Comparing from the constant side means a null retCode counts as failure
                    // rather than throwing.
                    if (AppConstants.CODE_OK.equals(retCode)) {
                        Toast.makeText(context, getResources().getString(R.string.submit_successfully), Toast.LENGTH_SHORT).show();
                        //发出通知
                        EventBus.getDefault().post("3");
                        finish();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.failure_to_submit), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        };
    }
}
