/*
 * Entry screen that offers login or registration and sets the default login mode from the app
 * language. It stores "login_register_type" as 0 for a "zh" locale (phone login) and 1 otherwise
 * (email login), and LoginActivity reads this value. Five quick taps on the logo open
 * SetRouteActivity, and back must be pressed twice within two seconds to exit the app.
 */
package cn.com.oblenex.star.cloudtalk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.oblenex.star.cloudtalk.MainApplication;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.custom.CustomOnClickListener;
import cn.com.oblenex.star.cloudtalk.language.MultiLanguageUtil;
import cn.com.oblenex.star.cloudtalk.language.SpUtil;

public class LoginOrRegisterActivity extends Activity {

    private Context context;
    private Button login;
    private Button register;
    private LinearLayout ll_logo;
    /**
     * Timestamps of the last five logo taps, oldest first; created on the first tap and reset to
     * null after it triggers.
     */
    long[] mHits = null;
    /**
     * Time of the last back press that showed the toast; starting at 0 means the first press never
     * exits.
     */
    protected long exitTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_or_register);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        login = (Button) findViewById(R.id.goto_login);
        register = (Button) findViewById(R.id.goto_register);
        ll_logo = (LinearLayout) findViewById(R.id.ll_logo);

        if (MultiLanguageUtil.getAppLocale(context).getLanguage().equals("zh")) {
            SpUtil.saveInt("login_register_type", 0);
        } else {
            SpUtil.saveInt("login_register_type", 1);
        }

        login.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void OnClickListener(View v) {
                startActivity(new Intent(LoginOrRegisterActivity.this, LoginActivity.class));

            }
        });

        register.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void OnClickListener(View v) {
                startActivity(new Intent(LoginOrRegisterActivity.this, RegisterActivity.class));

            }
        });

        // 1秒内连续点击5次进入线路设置
        ll_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mHits == null) {
                    mHits = new long[5];
                }
                // Shifts the array left, dropping the oldest entry, and stores the newest tap
                // last. The screen opens once the oldest of the five taps is within 1000 ms of
                // now; for example, taps at 0, 200, 400, 600 and 900 ms trigger it, while a slower
                // tap just moves the window forward.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (SystemClock.uptimeMillis() - mHits[0] <= 1000) {
                    mHits = null;
                    startActivity(new Intent(LoginOrRegisterActivity.this, SetRouteActivity.class));
                    finish();
                }

            }
        });

    }

    @Override
    public void onBackPressed() {

        // A second press within 2000 ms of the toast exits; otherwise the press time is stored and
        // the toast is shown again.
        long currentTime = System.currentTimeMillis();
        // 如果2秒内连续点击2次  则退出应用
        if (currentTime - exitTime < 2000) {

            MainApplication.exit();

        } else {

            exitTime = currentTime;

            Toast.makeText(context, context.getResources().getString(R.string.click_one_more_exit), Toast.LENGTH_SHORT).show();
        }

    }

}
