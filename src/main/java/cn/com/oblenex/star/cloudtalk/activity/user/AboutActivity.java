/*
 * Shows the about screen. Two links open AgreementActivity with a type extra, and tapping the
 * contact row opens the phone dialer with the number shown on screen. It fills in BaseActivity's
 * hooks: getLayoutId names the layout, initView looks up views and sets the title and link
 * listeners, and initData sets the remaining listeners. initData reads statement,
 * contact_information, menuBackButton and tvPhone, so it relies on initView having run first.
 */
package cn.com.oblenex.star.cloudtalk.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    private LinearLayout statement, contact_information;

    protected TextView menuTitle;
    protected LinearLayout menuBackButton;
    private TextView tvPhone;

    @Override
    protected void initView() {
        statement = findViewById(R.id.statement);
        contact_information = findViewById(R.id.contact_information);
        menuTitle = (TextView) findViewById(R.id.menu_title);
        menuTitle.setText(getResources().getString(R.string.about_title));
        menuBackButton = (LinearLayout) findViewById(R.id.menu_back_button);
        tvPhone = findViewById(R.id.tv_phone);
        ((TextView)findViewById(R.id.tv_policy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, AgreementActivity.class);
                // Passes type 2 for the policy link, while the agreement link below passes 1, so
                // AgreementActivity can tell the two apart.
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });
        ((TextView)findViewById(R.id.tv_agree)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, AgreementActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        statement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        contact_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the number at tap time, so whatever text tv_phone shows at that moment is
                // dialled.
                callPhone(tvPhone.getText().toString());
            }
        });

        menuBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to press
     * call, so no call permission is needed.
     */
    public void callPhone(String num) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + num);
        intent.setData(data);
        startActivity(intent);
    }
}
