package cn.com.oblenex.star.cloudtalk.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * 扫描房屋（小区）二维码的界面，与设备扫描界面相同，只是标题不同。
 * 扫描结果按IntentIntegrator的方式返回给调用者。
 */
public class QrcodeHouseActivity extends Activity implements DecoratedBarcodeView.TorchListener {

    private CaptureManager captureManager;
    private DecoratedBarcodeView mDBV;
    private boolean isLightOn = false;
    private ImageButton qrcode_light;
    private TextView qrcode_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_qrcode);
        initView();
        mDBV.setTorchListener(this);

        captureManager = new CaptureManager(this, mDBV);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
    }

    private void initView() {
        TextView menuTitle = findViewById(R.id.menu_title);
        menuTitle.setText(R.string.scan_house_qrcode);
        LinearLayout menuBackButton = findViewById(R.id.menu_back_button);
        menuBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDBV = findViewById(R.id.dbv_custom);
        Button swichLight = findViewById(R.id.btn_switch);
        swichLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLightOn) {
                    mDBV.setTorchOff();
                } else {
                    mDBV.setTorchOn();
                }
            }
        });
        qrcode_light = (ImageButton) findViewById(R.id.qrcode_light);
        qrcode_text = (TextView) findViewById(R.id.qrcode_text);
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mDBV.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTorchOn() {
        isLightOn = true;
    }

    @Override
    public void onTorchOff() {
        isLightOn = false;
    }

    /**
     * 布局中闪光灯按钮的点击处理（android:onClick）
     */
    public void openLigth(View v) {
        if (isLightOn) {
            qrcode_light.setImageDrawable(getResources().getDrawable(R.drawable.ic_qrcode_normal));
            qrcode_text.setText(R.string.open_light);
            mDBV.setTorchOff();
        } else {
            qrcode_light.setImageDrawable(getResources().getDrawable(R.drawable.ic_qrcode_icon));
            qrcode_text.setText(R.string.close_light);
            mDBV.setTorchOn();
        }
    }
}
