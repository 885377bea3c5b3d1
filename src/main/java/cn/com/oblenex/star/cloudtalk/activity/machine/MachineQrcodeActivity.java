/*
 * Embeds a QR/barcode scanner in a screen that also has a title bar, a back button and torch
 * controls. onCreate binds the views, wraps the scanner view in a CaptureManager configured from
 * the launching intent, and starts decoding. Every later lifecycle callback is forwarded to the
 * manager so the camera follows the activity. The torch flag is written only by the scanner's
 * torch callbacks, and both toggle methods read it to decide whether to switch the light on or
 * off.
 */
package cn.com.oblenex.star.cloudtalk.activity.machine;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class MachineQrcodeActivity extends Activity implements DecoratedBarcodeView.TorchListener {

    private CaptureManager captureManager;
    private DecoratedBarcodeView mDBV;
    /**
     * Holds the torch state the scanner view reported, not the state last requested, so it stays
     * false until onTorchOn actually fires.
     */
    private boolean isLightOn = false;
    private Button swichLight;
    private ImageButton qrcode_light;
    private TextView qrcode_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_qrcode);
        initView();
        // Without this registration isLightOn would never change, and both toggles would always
        // ask for the torch to be switched on.
        mDBV.setTorchListener(this);

        // Must come after initView, because that is where mDBV is looked up; built earlier, the
        // manager would get a null view.
        captureManager = new CaptureManager(this, mDBV);
        // Applies the scan settings carried by the launching intent and, after recreation,
        // restores the state saved in onSaveInstanceState.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();

        initData();
    }

    // top menu
    private TextView menuTitle;
    private LinearLayout menuBackButton;
    private void initView() {
        menuTitle = findViewById(R.id.menu_title);
        menuTitle.setText(R.string.add_machine);
        menuBackButton = findViewById(R.id.menu_back_button);
        menuBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDBV = findViewById(R.id.dbv_custom);
        swichLight = findViewById(R.id.btn_switch);
        swichLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swichLight();
            }
        });

        qrcode_light = (ImageButton) findViewById(R.id.qrcode_light);
        qrcode_text = (TextView) findViewById(R.id.qrcode_text);
    }

    private void initData() {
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
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Both overloads forward to the manager, so its state is saved whichever one the system
        // calls.
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance to consume a key; only keys it leaves unhandled
        // reach the default handling, such as back.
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public void swichLight() {
        if (isLightOn) {
            mDBV.setTorchOff();
        } else {
            mDBV.setTorchOn();
        }
    }

    /**
     * The icon and label are set for the state being switched to, before the change is requested.
     * With the torch off, for example, it shows the lit icon and the close-light text, then turns
     * the torch on.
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
