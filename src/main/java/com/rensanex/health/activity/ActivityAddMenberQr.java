/*
 * Shows a QR code that invites someone to join a family. onCreate builds the invitation text from
 * the intent extras and communityId. It then defers a call that asks the presenter to register the
 * invitation with the server. The callback from getNetCallBack draws the code only when the server
 * answers with the success code. Drawing passes from createQr through encodeQr and encodeSimple to
 * encodeImp, which renders the ZXing matrix into a bitmap sized from the image view. The refresh
 * label redraws the same text without a new server call.
 */
package com.rensanex.health.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.presenter.ActivityAddMenberQrPre;
import com.rensanex.health.presenter.IPresenter;

import java.util.HashMap;
import java.util.Map;

public class ActivityAddMenberQr extends BaseActivity<ActivityAddMenberQrPre> {

    private String familyId;
    private String familyName;
    private ImageView iv_qrcode;
    private TextView tv_refresh;
    /**
     * Invitation payload encoded into the QR code; it is fixed once in onCreate and reused by
     * every redraw.
     */
    private String cont;
    public static final String EXTRA_CREATED_BY="extra_created_by";
    private String createdBy;
    private TextView tv_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        familyId = getIntent().getStringExtra("extra_family_id");
        familyName = getIntent().getStringExtra("extra_family_name");
        createdBy = getIntent().getStringExtra(EXTRA_CREATED_BY);
        // Values are joined as plain text with no escaping, so a missing extra appears in the
        // payload as the literal text null.
        cont = "action=invitation&familyId=" + familyId + "&createBy=" + createdBy + "&communityId=" + communityId + "&familyName=" + familyName;
        // iv_qrcode is assigned only in initView, so this line relies on super.onCreate having
        // already run initView. Posting through the view queues the request until after onCreate
        // returns.
        iv_qrcode.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.sentToServer(userId, familyId, communityId, userId);
            }
        });
    }

    @Override
    protected void initView() {
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        tv_refresh.setOnClickListener(this);
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_health_qrcodel;
    }

    @Override
    protected ActivityAddMenberQrPre createPresenter() {
        return new ActivityAddMenberQrPre();
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {


        return new ActivityAddMenberQrPre.ONInvListener() {
            @Override
            public void onInva(final ResultCodeBean bean) {
                // The result is handed to handler, so the view is read and changed on that
                // handler's thread rather than on the thread that delivered the result.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(bean!=null){
                            // Any other result code, or a null bean, leaves the image empty; the
                            // refresh label can still draw it.
                            if(bean.getResultCode()==AppConstants.HEALTH_RQ_SUC_INT) {
                                // The bitmap follows the size the view has at this moment.
                                createQr(cont, iv_qrcode.getWidth(), iv_qrcode.getHeight());
                            }
                        }
                    }
                });
            }
        };

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_refresh:
                // Redraws from cont at the view's current size; nothing is sent to the server.
                createQr(cont,iv_qrcode.getWidth(),iv_qrcode.getHeight());
                break;
        }
    }

    private void createQr(String cont, int width, int height) {
        Bitmap qrCodeBitmap = encodeQr(cont, width, height);
        // A null bitmap means encoding failed and encodeImp returned its empty map, so the
        // previous image is kept.
        if (qrCodeBitmap == null) {
            return;
        }
        iv_qrcode.setImageBitmap(qrCodeBitmap);
    }

    //根据类型，具体生成二维码的接口
    private Bitmap encodeSimple(String cont, BarcodeFormat format, int width, int height) {

        Map<String, Object> rawResult = encodeImp(cont, format, width, height);
        // Only the bitmap is used; the realWidth and realHeight entries are dropped here.
        return (Bitmap) rawResult.get("bitmap");
    }

    //生成二维码
    public Bitmap encodeQr(String cont, int width, int height) {
        return encodeSimple(cont, BarcodeFormat.QR_CODE, width, height);
    }

    //真正生成二维码图片的地方
    private Map<String, Object> encodeImp(String cont, BarcodeFormat format, int width, int height) {

        if (cont == null) {
            return null;
        }

        // 生成二维码图片的格式，使用utf-8编码
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Map<EncodeHintType, Object> hint = new HashMap<>();
        hint.put(EncodeHintType.CHARACTER_SET, "UTF-8");

        BitMatrix matrix = null;
        int valueWidth = 0;
        int valueHeight = 0;
        Bitmap bitmap = null;
        try {
            // The requested height is raised to at least 50, while the width is passed unchanged.
            // For example, a height of 30 is encoded as 50.
            matrix = new MultiFormatWriter().encode(cont, format, width, height < 50 ? 50 : height, hint);
            int backupWidth = matrix.getWidth();
            int backupHeight = matrix.getHeight();
            // A size of 1 means "take the matrix size". The height is never below the matrix
            // height: a request of 40 with a 50-row matrix gives 50, and a request of 1 with a
            // 41-row matrix gives 50 through the floor.
            valueWidth = width == 1 ? backupWidth : width;
            valueHeight = height == 1 ? (backupHeight < 50 ? 50 : backupHeight) : Math.max(height, backupHeight);
            bitmap = Bitmap.createBitmap(valueWidth, valueHeight, config);
            // 记录最后一个黑点的位置
            valueWidth = 0;
            valueHeight = 0;

            for (int y = 0; y < backupHeight; y++) {
                for (int x = 0; x < backupWidth; x++) {
                    boolean temp = matrix.get(x, y);
                    if (temp) {
                        valueWidth = x;
                        valueHeight = y;
                    }
                    // Light modules are left transparent rather than white, so whatever is behind
                    // the image view shows through. Bitmap pixels outside the matrix are not
                    // touched.
                    bitmap.setPixel(x, y, temp ? Color.BLACK : Color.TRANSPARENT);
                }
            }

        } catch (WriterException e) {
            e.printStackTrace();
            // An empty map makes encodeSimple return null, which createQr treats as failure.
            return new HashMap<>(0);
        }

        Map<String, Object> result = new HashMap<>();
        result.put("bitmap", bitmap);
        // These are the coordinates of the last black pixel, not the bitmap's dimensions; both
        // stay 0 when the matrix has no black module.
        result.put("realWidth", valueWidth);
        result.put("realHeight", valueHeight);
        return result;
    }
}
