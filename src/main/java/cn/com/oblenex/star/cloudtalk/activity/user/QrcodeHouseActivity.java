/*
 * Reuses the device QR scanner screen for house codes, only replacing its title after the parent's
 * onCreate has built the layout.
 */
package cn.com.oblenex.star.cloudtalk.activity.user;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.activity.machine.MachineQrcodeActivity;

/**
 * 扫描房屋（小区）二维码的界面，与设备扫描界面相同，只是标题不同。
 * 扫描结果按IntentIntegrator的方式返回给调用者。
 */
public class QrcodeHouseActivity extends MachineQrcodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.menu_title)).setText(R.string.scan_house_qrcode);
    }
}
