package cn.com.oblenex.star.cloudtalk.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.language.MultiLanguageUtil;

import java.util.Locale;

/**
 * 设置：选择应用语言。The choice is saved (locale_language / locale_country) and applied at once
 * by reopening the main screen on the user tab; the saved language is applied again on every start.
 */
public class SettingActivity extends BaseActivity {

    private LinearLayout menuBackButton;
    private RadioGroup rgLanguage;

    @Override
    protected void initView() {
        TextView menuTitle = (TextView) findViewById(R.id.menu_title);
        menuTitle.setText(getResources().getString(R.string.setting));
        menuBackButton = (LinearLayout) findViewById(R.id.menu_back_button);
        rgLanguage = (RadioGroup) findViewById(R.id.rg_language);
    }

    @Override
    protected void initData() {
        menuBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The current language is checked before the listener is set, so it does not count as a
        // change.
        if ("zh".equals(MultiLanguageUtil.getAppLocale(this).getLanguage())) {
            rgLanguage.check(R.id.rb_chinese);
        } else {
            rgLanguage.check(R.id.rb_english);
        }
        rgLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Locale locale = checkedId == R.id.rb_chinese ? Locale.SIMPLIFIED_CHINESE : Locale.US;
                MultiLanguageUtil.changeAppLanguage(getApplicationContext(), locale, true);
                // Index 3 opens MainActivity on the user tab; clearing the task rebuilds every
                // screen in the new language.
                Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                intent.putExtra("index", 3);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }
}
